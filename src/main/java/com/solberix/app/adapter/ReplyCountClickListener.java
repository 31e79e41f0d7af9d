/*
 * Handles a tap on the reply counter the same way a tap on the content is handled. With no parent
 * comment set, it opens the reply popup for this comment; otherwise it starts a keyboard reply
 * aimed at the tapped comment itself.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.CommentsListBean;

class ReplyCountClickListener implements View.OnClickListener{
        final ShortVideoCommonsAdapter adapter;

        final CommentsListBean.ListBean listBean;

        ReplyCountClickListener(ShortVideoCommonsAdapter shortVideoCommonsAdapter, CommentsListBean.ListBean listBean) {
            super();
            this.adapter = shortVideoCommonsAdapter;
            this.listBean = listBean;
        }

        @Override
        public void onClick(View v) {
            if(adapter.replay == null){
                //调起回复对话框
                adapter.openReply(listBean);
            }else{
                adapter.execReplay(listBean,listBean);
            }
        }
    }

/*
 * One instance is built for each nested reply row in buildReplay. On tap it passes the top-level
 * comment first and the tapped reply second to execReplay, which addresses the new reply using the
 * tapped bean's id and user name.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.CommentsListBean;

class ReplyItemClickListener implements View.OnClickListener{
        final ShortVideoCommonsAdapter adapter;

        final CommentsListBean.ListBean listBean;

        final CommentsListBean.ListBean oriItem;

        ReplyItemClickListener(ShortVideoCommonsAdapter shortVideoCommonsAdapter, CommentsListBean.ListBean oriItem, CommentsListBean.ListBean listBean) {
            super();
            this.adapter = shortVideoCommonsAdapter;
            this.oriItem = oriItem;
            this.listBean = listBean;
        }

        @Override
        public void onClick(View v) {
            //回复的回复，要回复给回复者listBean
            //回复的所属则是oriItem
            adapter.execReplay(oriItem, listBean);
        }
    }

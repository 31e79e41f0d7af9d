/*
 * Handles a tap on a comment's text. In the top-level list it opens the reply popup for that
 * comment. In reply mode it opens the keyboard to reply to the tapped bean directly.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.CommentsListBean;

class ReplyClickListener implements View.OnClickListener {
    final ShortVideoCommonsAdapter adapter;

    final CommentsListBean.ListBean listBean;

    ReplyClickListener(ShortVideoCommonsAdapter shortVideoCommonsAdapter, CommentsListBean.ListBean listBean) {
        super();
        this.adapter = shortVideoCommonsAdapter;
        this.listBean = listBean;

    }

    @Override
    public void onClick(View v) {
        if (adapter.replay == null) {
            //调起回复对话框
            adapter.openReply(listBean);
        } else {
            adapter.execReplay(listBean, listBean);
        }
    }
}

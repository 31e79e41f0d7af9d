/*
 * Handles a tap on a comment's delete icon. Once the login check passes, it opens a confirmation
 * popup. The confirm listener keeps a reference to this object, so the later steps can reach both
 * the adapter and the comment being removed.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.CommentsListBean;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.view.CommentsReplyPopuwindow;

 class DeleteClickListener implements View.OnClickListener {
        final ShortVideoCommonsAdapter adapter;

        final CommentsListBean.ListBean listBean;

     DeleteClickListener(ShortVideoCommonsAdapter shortVideoCommonsAdapter, CommentsListBean.ListBean listBean) {
            super();
            this.adapter = shortVideoCommonsAdapter;
            this.listBean = listBean;
        }

        @Override
        public void onClick(View v) {
            if(ViewFliter.checkLogin(adapter.activity)){
                CommentsReplyPopuwindow.showConfrim(new DeleteConfirmListener(DeleteClickListener.this));
            }
        }
    }

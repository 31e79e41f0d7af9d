/*
 * Runs when the delete confirmation is accepted. It sends the comment's id, turned into a string,
 * to the delete request and chains a result listener that holds this object.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.util.ViewStateBindUtil;

 class DeleteConfirmListener implements View.OnClickListener {
        final DeleteClickListener clickListener;

     DeleteConfirmListener(DeleteClickListener deleteClickListener) {
            super();
            this.clickListener = deleteClickListener;
        }

        @Override
        public void onClick(View v) {
            ViewStateBindUtil.requestDeleteCommons("" + clickListener.listBean.id,new DeleteResultListener(DeleteConfirmListener.this));
        }
    }

/*
 * Applies a successful delete to local state by walking back through the confirm and click
 * listeners to reach the adapter and the comment bean; a failed request leaves everything
 * unchanged.
 */
package com.solberix.app.adapter;

import com.solberix.app.util.ViewStateBindUtil;

class DeleteResultListener implements ViewStateBindUtil.OnOperateListener{
        final DeleteConfirmListener confirmListener;

        DeleteResultListener(DeleteConfirmListener confirmListener) {
            super();
            this.confirmListener = confirmListener;
        }

        @Override
        public void onSuccess(String content, int type) {
            confirmListener.clickListener.adapter.listBeans.list.remove(confirmListener.clickListener.listBean);
            confirmListener.clickListener.adapter.notifyCommentsCount(2); //减少评论
            confirmListener.clickListener.adapter.notifyDataSetChanged();


            // Only in reply mode, where the adapter was built around a parent comment: the
            // parent's reply count drops by one and the owner is told, so it can redraw that
            // count.
            if (confirmListener.clickListener.adapter.replay != null) {//删除成功，回复数量减一  跟数据接口的回调
                confirmListener.clickListener.adapter.replay.replyCount--;
                if (confirmListener.clickListener.adapter.onDataChangeListener != null) {
                    confirmListener.clickListener.adapter.onDataChangeListener.onDataChange();
                }
            }
        }

        @Override
        public void onFailer(String message) {

        }
    }

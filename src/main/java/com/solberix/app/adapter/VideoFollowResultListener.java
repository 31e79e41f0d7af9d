/*
 * Applies the reply to a video follow request. On success it stores the returned state in the
 * bean, redraws and re-enables the button, then has the adapter spread the state to every row by
 * the same author. On failure it shows the error text and re-enables the button.
 */
package com.solberix.app.adapter;

import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewStateBindUtil;

class VideoFollowResultListener implements ViewStateBindUtil.OnOperateListener {
    final VideoFollowClickListener listener;

    VideoFollowResultListener(VideoFollowClickListener listener) {
        this.listener = listener;
    }

    public void onSuccess(String optUrl, int isFollow) {
        this.listener.listBean.isFollow = isFollow;
        ViewStateBindUtil.bindFollowTextView(this.listener.holder.tv_follow_item, this.listener.listBean.isFollow);
        this.listener.holder.tv_follow_item.setClickable(true);
        this.listener.adapter.delCommonFollowStates(this.listener.listBean.releaseOperator, this.listener.listBean.isFollow);
    }

    public void onFailer(String errorMsg) {
        ToastManager.getInstance(this.listener.adapter.context).showToastTop(errorMsg);
        this.listener.holder.tv_follow_item.setClickable(true);
    }
}

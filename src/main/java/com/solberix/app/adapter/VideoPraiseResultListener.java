/*
 * Applies the reply to a video praise request. On success it moves the count by one, stores the
 * returned state and redraws the icon and count. On failure it shows the error text at the top and
 * re-enables the icon.
 */
package com.solberix.app.adapter;

import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewStateBindUtil;

class VideoPraiseResultListener implements ViewStateBindUtil.OnOperateListener {
    final VideoPraiseClickListener listener;

    VideoPraiseResultListener(VideoPraiseClickListener listener) {
        this.listener = listener;
    }

    public void onSuccess(String optUrl, int state) {
        // State 1 adds one and any other value subtracts one, so a count of 5 becomes 6 on praise
        // and 4 on removal; the count is not fetched from the reply.
        if (state == 1) {
            this.listener.listBean.agreeCount = this.listener.listBean.agreeCount + 1;
        } else {
            this.listener.listBean.agreeCount = this.listener.listBean.agreeCount - 1;
        }
        this.listener.listBean.agreeStates = state;
        ViewStateBindUtil.bindPraiseImage(this.listener.holder.iv_praise_item, this.listener.listBean.agreeStates, true);
        ViewStateBindUtil.bindPraiseTextView(this.listener.holder.tv_praise_count_item, this.listener.listBean.agreeCount);
        // Re-enables the button that VideoPraiseClickListener disabled before sending; the failure
        // path does the same.
        this.listener.holder.iv_praise_item.setClickable(true);
    }

    public void onFailer(String errorMsg) {
        ToastManager.getInstance(this.listener.adapter.context).showToastTop(errorMsg);
        this.listener.holder.iv_praise_item.setClickable(true);
    }
}

/*
 * Opens the article detail screen when a push toast is tapped, using the fields of the
 * PushToastBean it was built with, and then removes the toast view at once. A tap that comes
 * within 150 ms of the last accepted click, tracked in AspectApp, is ignored.
 */
package com.solberix.moudle.promptbox.view;

import android.view.View;

import com.solberix.app.bean.PushToastBean;
import com.solberix.app.util.ViewRouter;
import com.solberix.sdk.AspectApp;

/**
 * 点击跳转
 *
 */

class ArticleToastClickListener implements View.OnClickListener {


    final PushPrompBox promptBox;
    final PushToastBean pushMsgBean;

    ArticleToastClickListener(PushPrompBox popovePromoBox, PushToastBean pushMsgBean) {
        this.promptBox=popovePromoBox;
        this.pushMsgBean=pushMsgBean;
    }

    @Override
    public void onClick(View v) {
        //150ms内的重复点击忽略
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }

        // type must be a decimal integer string. A null or non-numeric value throws
        // NumberFormatException before navigation and before the click time is updated.
        int  type =Integer.parseInt(pushMsgBean.type);
        ViewRouter.toArticleDetail(promptBox.mActivity, pushMsgBean.aid, pushMsgBean.image, type,
                null, pushMsgBean.title, pushMsgBean.content, false);

        promptBox.dismiss(v);

        // The time is stamped only after a handled click, so a rejected tap does not push the 150
        // ms window forward.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
}

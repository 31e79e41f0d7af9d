/*
 * Opens the customer chat from a customer-message toast and removes that toast. It shares the 150
 * ms tap filter kept in AspectApp with the other toast listeners.
 */
package com.solberix.moudle.promptbox.view;

import android.view.View;

import com.solberix.sdk.AspectApp;
import com.solberix.sdk.webview.OverrideJsFeature;

class CustomerToastClickListener implements View.OnClickListener {


    final PushPrompBox promptBox;

    CustomerToastClickListener(PushPrompBox pushPrompBox) {
        promptBox=pushPrompBox;
    }

    @Override
    public void onClick(View v) {
        //150ms内的重复点击忽略
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        //打开聊天
        OverrideJsFeature.openChat(promptBox.mActivity);
        // dismiss removes the view at once, with no exit animation, so when the 3 s timer later
        // runs the slide-out its end handler finds no parent.
        promptBox.dismiss(v);

        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }
}

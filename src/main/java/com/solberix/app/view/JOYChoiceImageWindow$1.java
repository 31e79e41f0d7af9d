package com.solberix.app.view;

import android.view.View;

import com.solberix.sdk.AspectApp;

/**
 * Closes the window when the area outside the buttons is tapped. It uses the same shared 150 ms
 * click throttle as the buttons.
 */
class JOYChoiceImageWindow$1 implements View.OnClickListener {
    final JOYChoiceImageWindow window;

    @Override
    public void onClick(View view) {
        // 忽略距上次点击不足150毫秒的点击
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        this.window.dismiss();
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    JOYChoiceImageWindow$1(JOYChoiceImageWindow window) {
        this.window = window;
    }
}

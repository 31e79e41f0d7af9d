package com.solberix.app.view;

import android.view.View;

import com.solberix.sdk.AspectApp;

/**
 * Close button handler, using the same shared 150 ms guard.
 */
class CommentsPopuwindow$2 implements View.OnClickListener {

    final CommentsPopuwindow popup;

    @Override
    public void onClick(View v) {
        // ignore clicks within 150 ms of the previous one
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        // The panel hides before the time is stamped. Dropped taps leave the stamp unchanged.
        popup.hide();
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    CommentsPopuwindow$2(CommentsPopuwindow popup) {
        this.popup = popup;
    }
}

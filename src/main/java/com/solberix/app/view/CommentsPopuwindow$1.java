package com.solberix.app.view;

import android.view.View;

import com.solberix.sdk.AspectApp;

/**
 * A tap on the panel background closes it. The timestamp is shared with the other panel handlers,
 * so taps on any of them debounce each other.
 */
class CommentsPopuwindow$1 implements View.OnClickListener {

    final CommentsPopuwindow popup;

    @Override
    public void onClick(View v) {
        // ignore clicks within 150 ms of the previous one
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        // The time is recorded only for taps that pass the guard, so rapid tapping does not
        // stretch the 150 ms window.
        popup.hide();
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    CommentsPopuwindow$1(CommentsPopuwindow popup) {
        this.popup = popup;
    }
}

package com.solberix.app.view;

import android.app.Activity;
import android.view.View;

import com.solberix.app.util.ViewFliter;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.KeyboardControl;

/**
 * The input bar opens the keyboard on et only after the login check passes.
 */
class CommentsPopuwindow$4 implements View.OnClickListener {

    final CommentsPopuwindow popup;
    final Activity activity;

    @Override
    public void onClick(View v) {
        // ignore clicks within 150 ms of the previous one
        if (System.currentTimeMillis()
                - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
                < 150L) {
            return;
        }
        if (ViewFliter.checkLogin(activity)) {
            KeyboardControl.showInputMethod(popup.et, activity);
        }
        // The time is recorded even when the login check fails, so that tap still blocks the next
        // tap on any panel handler for 150 ms.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    CommentsPopuwindow$4(CommentsPopuwindow popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }
}

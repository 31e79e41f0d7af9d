/*
 * Runnable posted by LaunchMiniProUtils two seconds after a payment page launch. If isVisiable()
 * is true when it runs, it builds a notify_dialog styled dialog, inflates the notification layout
 * and wires both buttons to listeners that close it.
 */
package com.solberix.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.solberix.app.util.CurrentActivityManager;
import com.solberix.joy.R;

final class MiniProNotifyTask implements Runnable {
    final Activity currentActivity;

    MiniProNotifyTask(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void run() {
        if (CurrentActivityManager.getInstance().isVisiable()) {
            final AlertDialog alertDialog = new AlertDialog
                    .Builder(currentActivity, R.style.
                    notify_dialog).
                    create();
            View contentView = View.inflate(currentActivity,
                    R.layout.dialog_mini_notification,
                    null);

            TextView confirmTV = (TextView) contentView.findViewById(R.id.tv_confirm);
            confirmTV.setOnClickListener(new MiniProNotifyConfirmListener(this, alertDialog));

            TextView offTV = (TextView) contentView.findViewById(R.id.tv_off);
            offTV.setOnClickListener(new MiniProNotifyOffListener(this, alertDialog));
            alertDialog.show();
            // Set after show(), because the dialog's own layout is installed when it is first
            // created and would replace a view set earlier.
            alertDialog.setContentView(contentView);
        }
    }

}

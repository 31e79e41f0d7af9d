/*
 * Click handler for the notification dialog's confirm button; it only cancels the dialog and never
 * reads the stored task.
 */
package com.solberix.sdk.utils;

import android.app.AlertDialog;
import android.view.View;

import com.solberix.sdk.AspectApp;

class MiniProNotifyConfirmListener implements View.OnClickListener {
    final MiniProNotifyTask task;
    final AlertDialog dialog;

    MiniProNotifyConfirmListener(MiniProNotifyTask task, AlertDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    @AspectApp.ClickBehavior()
    public void onClick(View v) {
        dialog.cancel();
    }

}

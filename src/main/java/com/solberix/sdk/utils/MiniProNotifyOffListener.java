/*
 * Click handler for the notification dialog's off button, created by MiniProNotifyTask; like the
 * confirm handler it only cancels the dialog.
 */
package com.solberix.sdk.utils;

import android.app.AlertDialog;
import android.view.View;

import com.solberix.sdk.AspectApp;

class MiniProNotifyOffListener implements View.OnClickListener {
    final MiniProNotifyTask task;
    final AlertDialog dialog;

    MiniProNotifyOffListener(MiniProNotifyTask miniProNotifyTask, AlertDialog alertDialog) {
        task = miniProNotifyTask;
        dialog = alertDialog;
    }

    @Override
    @AspectApp.ClickBehavior()
    public void onClick(View v) {
        dialog.cancel();
    }

}

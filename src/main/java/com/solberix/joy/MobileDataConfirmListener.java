/*
 * Confirm button of the mobile-data warning dialog. It closes the dialog, starts the update
 * through the owner's activity, then shows a top toast saying the update runs in the background.
 */
package com.solberix.joy;

import android.app.AlertDialog;
import android.view.View;

import com.solberix.app.util.ToastManager;

class MobileDataConfirmListener implements View.OnClickListener {
    final UpdateButtonClickListener owner;
    final AlertDialog dialog;

    MobileDataConfirmListener(UpdateButtonClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        this.owner.activity.toUpdate(this.owner.downloadAddress, this.owner.appVersion);
        ToastManager.getInstance(this.owner.activity).showToastTop("后台更新中,请查看通知栏");
    }
}

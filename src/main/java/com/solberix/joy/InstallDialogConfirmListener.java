/*
 * Confirm button of the install-ready dialog. It closes the dialog, then asks the owner's activity
 * to start the update with the owner's stored address and version.
 */
package com.solberix.joy;

import android.app.AlertDialog;
import android.view.View;

class InstallDialogConfirmListener implements View.OnClickListener {
    final UpdateButtonClickListener owner;
    final AlertDialog dialog;

    InstallDialogConfirmListener(UpdateButtonClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        this.owner.activity.toUpdate(this.owner.downloadAddress, this.owner.appVersion);
    }
}

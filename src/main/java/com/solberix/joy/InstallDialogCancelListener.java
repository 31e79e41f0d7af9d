/*
 * Cancel button of the install-ready dialog built by UpdateButtonClickListener: it only closes the
 * dialog and starts nothing.
 */
package com.solberix.joy;

import android.app.AlertDialog;
import android.view.View;

class InstallDialogCancelListener implements View.OnClickListener {
    final UpdateButtonClickListener owner;
    final AlertDialog dialog;

    InstallDialogCancelListener(UpdateButtonClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
    }
}

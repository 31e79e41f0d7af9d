/*
 * Cancel button of the mobile-data warning dialog: it only closes the dialog, so no download
 * starts while off WIFI.
 */
package com.solberix.joy;

import android.app.AlertDialog;
import android.view.View;

class MobileDataCancelListener implements View.OnClickListener {
    final UpdateButtonClickListener owner;
    final AlertDialog dialog;

    MobileDataCancelListener(UpdateButtonClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
    }
}

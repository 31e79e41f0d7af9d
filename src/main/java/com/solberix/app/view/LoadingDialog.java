/*
 * Keeps at most one loading dialog in a static field. show dismisses the previous dialog before
 * opening a spinner dialog on the given activity. dismiss closes the dialog if it is still showing
 * and clears the field in every case.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.solberix.app.util.DisplayUtil;
import com.solberix.joy.R;

/**
 * One spinner dialog for the whole app; show replaces a dialog still open on another activity.
 */
public class LoadingDialog {

    private static Dialog dialog;

    public static void show(Activity activity) {
        // A finishing activity cannot host a new dialog window, so the call is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        Dialog d = new Dialog(activity, R.style.loading_dialog);
        FrameLayout content = new FrameLayout(activity);
        int padding = DisplayUtil.dip2px(activity, 16);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        d.setContentView(content);
        d.setCancelable(true);
        // The back key cancels the dialog, but a touch outside it does not.
        d.setCanceledOnTouchOutside(false);
        d.show();
        dialog = d;
    }

    public static void dismiss() {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // The activity may already be gone.
            e.printStackTrace();
        }
        dialog = null;
    }
}

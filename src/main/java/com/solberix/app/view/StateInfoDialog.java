/*
 * Keeps at most one blocking status dialog, held in a static field. show() replaces any open
 * dialog with a new one on the current activity, and dismiss() closes it and clears the field.
 */
package com.solberix.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solberix.app.util.CurrentActivityManager;
import com.solberix.joy.R;

public class StateInfoDialog {


    /**
     * The only tracked dialog; null means none is showing.
     */
    private static AlertDialog alertDialog;
    public static final String LOADING="请求中";
    public static final String LOADING_LOGIN="登录中";
    public static final String LOADING_LOGIN_ThIRD="第三方登录中";

    public static void show(String waningInfo) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        Activity activity= CurrentActivityManager.getInstance().getCurrentActivity();
        // Built on whichever activity CurrentActivityManager reports as current. Touches outside
        // the dialog do not cancel it.
        alertDialog = new AlertDialog.Builder(activity,R.style.loading_dialog).create();
        alertDialog.setCanceledOnTouchOutside(false);
        View inflate = View.inflate(activity, R.layout.dialog_state_info, null);
        TextView tvInfo = (TextView) inflate.findViewById(R.id.tv_info);
        // String concatenation turns a null message into the text "null".
        tvInfo.setText(""+waningInfo);
        alertDialog.show();
        // Runs after show(), replacing the content the dialog set up when it was shown.
        alertDialog.setContentView(inflate);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截所有按键，返回键不会取消对话框
                return true;
            }
        });
    }

    public static void dismiss() {
        try {
            if (alertDialog==null){
                return;
            }
            alertDialog.dismiss();
            alertDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
            alertDialog = null;
        }
    }
}

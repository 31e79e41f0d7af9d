/*
 * Shows a short or long system toast, using either the caller's context, where a null context
 * shows nothing, or the application instance.
 */
package com.solberix.app.util;

import android.content.Context;
import android.widget.Toast;

import com.solberix.joy.JoyApplication;

public class ToastUtil {
    public static void toast(Context context, String msg) {
        if (context==null)return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    public static void toast(String msg) {
        Toast.makeText(JoyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
    public static void toastLong(String msg) {
        Toast.makeText(JoyApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
    
}

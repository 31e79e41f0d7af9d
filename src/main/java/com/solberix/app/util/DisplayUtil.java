package com.solberix.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solberix.joy.JoyApplication;

/**
 * dp/px conversion and screen sizes. Results are rounded to the nearest pixel. A null context (a
 * field initialised before its owner's context is set) converts with the system's density.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = resources(context).getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = resources(context).getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private static Resources resources(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    /**
     * Colour resource resolved against the application context.
     */
    public static int getColor(int resId) {
        return ContextCompat.getColor(JoyApplication.getJoyApplicaiton(), resId);
    }

    /**
     * Height of the status bar in px, 0 if the system does not declare one.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getWindowWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }
}

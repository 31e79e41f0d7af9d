package com.solberix.app.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; the one-argument form logs under TAG.
 */
public class LogUtils {

    private static final String TAG = "solberix";

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}

// Stand-in for AppUtils of the ShanYan SDK's base library (com.sdk.base), not served by any
// registry: reads the app's version code from the package manager.
package com.sdk.base.framework.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** 0 when the package info cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}

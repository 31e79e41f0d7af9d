// Stand-in for DCloud's HTML5 runtime AndroidResources (not served by any registry).
package io.dcloud.common.adapter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.dcloud.common.util.ReflectUtils;

public class AndroidResources {
    // Whether the soft keyboard is up (the runtime's root view layout watches it).
    public static boolean sIMEAlive = false;

    // A <meta-data> value of the app's manifest, "" when absent.
    public static String getMetaValue(String name) {
        try {
            Context context = ReflectUtils.getApplicationContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}

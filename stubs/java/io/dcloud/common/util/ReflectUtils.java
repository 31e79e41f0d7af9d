// Stand-in for DCloud's HTML5 runtime ReflectUtils (not served by any registry).
package io.dcloud.common.util;

import android.app.Application;
import android.content.Context;

import io.dcloud.application.DCloudApplication;

public class ReflectUtils {
    // The running Application, also before DCloudApplication.onCreate (through ActivityThread).
    public static Context getApplicationContext() {
        Context context = DCloudApplication.getInstance();
        if (context != null) {
            return context;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

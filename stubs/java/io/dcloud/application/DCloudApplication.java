// Stand-in for DCloud's HTML5 runtime DCloudApplication (not served by any registry): the runtime's Application.
package io.dcloud.application;

import android.app.Application;
import android.content.Context;

public class DCloudApplication extends Application {
    private static Context sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getInstance() {
        return sInstance;
    }
}

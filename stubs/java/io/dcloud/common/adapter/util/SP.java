// Stand-in for DCloud's HTML5 runtime SP (not served by any registry): named SharedPreferences.
package io.dcloud.common.adapter.util;

import android.content.SharedPreferences;

public class SP {
    public static SharedPreferences getOrCreateBundle(String name) {
        return PlatformUtil.getOrCreateBundle(name);
    }

    public static void setBundleData(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}

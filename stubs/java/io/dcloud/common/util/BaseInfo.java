// Stand-in for DCloud's HTML5 runtime BaseInfo (not served by any registry).
package io.dcloud.common.util;

import android.content.Context;

public class BaseInfo {
    // Id of the app the runtime boots by default; none is configured in this host.
    public static String sDefaultBootApp = null;

    // The 360 helper build is not this host.
    public static boolean isForQihooHelper(Context context) {
        return false;
    }

    // The runtime draws no native title bar in this host.
    public static boolean isShowTitleBar(Context context) {
        return false;
    }
}

// Stand-in for DCloud's HTML5 runtime QQApiManager (not served by any registry): plus.share to QQ. The
// runtime's own QQ share is not part of this host; without QQ installed the page hears an error.
package io.dcloud.share.qq;

import android.app.Activity;
import android.util.Log;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.util.JSUtil;

public class QQApiManager {
    protected String APPID;

    public void initConfig() {
        APPID = AndroidResources.getMetaValue("QQ_APPID");
    }

    public void send(IWebview webview, String callbackId, String msg) {
        Activity activity = webview.getActivity();
        if (!PlatformUtil.hasAppInstalled(activity, "com.tencent.mobileqq")) {
            JSUtil.execCallback(webview, callbackId, "{\"code\":-8,\"message\":\"QQ not installed\"}", JSUtil.ERROR, true, false);
            return;
        }
        send(activity, msg);
    }

    public void send(Activity activity, String msg) {
        Log.w("QQApiManager", "QQ share is not part of this runtime");
    }
}

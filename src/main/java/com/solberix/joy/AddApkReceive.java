/*
 * Listens for package-installed broadcasts and, when the installed package name equals the one
 * held by AdDownLoadAppInfo for the downloaded ad app, reports the finish_install_urls status
 * through DownloadApkUtil.
 */
package com.solberix.joy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.solberix.download_apk.AdDownLoadAppInfo;
import com.solberix.download_apk.DownloadApkUtil;

/**
 * 安装/卸载广播：广告下载的应用装好后上报 finish_install_urls
 */
public class AddApkReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        // For a package URI such as package:com.example.app, the scheme-specific part is the bare
        // package name com.example.app.
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        Log.d("download---", "安装完成 " + packageName);
        String adPackage = AdDownLoadAppInfo.getInstance().getPackageName();
        // A missing or empty package name never matches, so no report is sent.
        if (!TextUtils.isEmpty(packageName) && packageName.equals(adPackage)) {
            DownloadApkUtil.upLoadAdStatus("finish_install_urls");
        }
    }
}

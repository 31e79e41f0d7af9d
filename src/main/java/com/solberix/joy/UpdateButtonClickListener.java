/*
 * Handles the update button of the update popup. Each click creates a download manager for the
 * address, stores it on the activity, then takes one of three paths. If the package is already
 * downloaded, a dialog offers to install it. Otherwise, on WIFI the update starts at once with a
 * toast, and on any other network a dialog asks before downloading. The four dialog listeners read
 * activity, address and version back from this object.
 */
package com.solberix.joy;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.solberix.app.util.ToastManager;
import com.solberix.download_apk.DownloadApkUtil;

import io.dcloud.common.util.NetworkTypeUtil;

// 点击防抖由织入 onClick 的 AspectApp 切面处理
class UpdateButtonClickListener implements View.OnClickListener {

    final WebViewContainerActivity activity;
    final String downloadAddress;
    final String appVersion;

    UpdateButtonClickListener(WebViewContainerActivity activity, String downloadAddress, String version) {
        this.activity = activity;
        this.downloadAddress = downloadAddress;
        this.appVersion = version;
    }

    @Override
    public void onClick(View view) {
        // Stored on the activity because toUpdate starts a download only while this field is
        // non-null, and onDestroy unregisters it.
        activity.instance = DownloadApkUtil.getDownloadManager(activity.getApplicationContext(), downloadAddress, "示例应用", "update.apk");
        if (DownloadApkUtil.isLoadedApk(activity.instance)) {
            final AlertDialog dialog2 = new AlertDialog.Builder(activity, R.style.notify_dialog).create();
            View mDes = View.inflate(activity, R.layout.dialog_notification, null);
            TextView textView = (TextView) mDes.findViewById(R.id.tv_dialog_context);
            textView.setText("已WIFI下载安装包,是否安装？");
            TextView con = (TextView) mDes.findViewById(R.id.tv_confirm);
            con.setText("确定");
            con.setOnClickListener(new InstallDialogConfirmListener(this, dialog2));
            ((TextView) mDes.findViewById(R.id.tv_off)).setOnClickListener(new InstallDialogCancelListener(this, dialog2));
            dialog2.show();
            // Set after show() so that the dialog's own layout, installed when the dialog is first
            // shown, does not replace the inflated view.
            dialog2.setContentView(mDes);
        } else {
            int netType = NetworkTypeUtil.getNetworkType(activity.getApplicationContext());
            // 3 为 WIFI 网络
            if (netType == 3) {
                ToastManager.getInstance(activity).showToastTop("后台更新中,请查看通知栏");
                activity.toUpdate(downloadAddress, appVersion);
            } else {

                final AlertDialog dialog2 = new AlertDialog.Builder(activity, R.style.notify_dialog).create();
                View mDes = View.inflate(activity, R.layout.dialog_notification, null);
                TextView textView = (TextView) mDes.findViewById(R.id.tv_dialog_context);
                textView.setText("当前不是WIFI网络,是否继续下载？");
                TextView con = (TextView) mDes.findViewById(R.id.tv_confirm);
                con.setText("确定");
                con.setOnClickListener(new MobileDataConfirmListener(this, dialog2));
                ((TextView) mDes.findViewById(R.id.tv_off)).setOnClickListener(new MobileDataCancelListener(this, dialog2));
                dialog2.show();
                dialog2.setContentView(mDes);


            }
        }
    }
}

/*
 * Handles the confirm tap of the update popup. It creates a download manager for the update
 * package, stores it on the fragment and then takes one of three paths. A package that is already
 * downloaded opens an install prompt, and network type 3 starts the download at once with a toast.
 * Any other network type opens a prompt asking whether to download anyway. Both prompts get their
 * own confirm and cancel listeners, which hold this object to reach the fragment, address and
 * version. The tap is throttled by the same shared 150 ms click time as the other handlers.
 */
package com.solberix.app.ui.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.download_apk.DownloadApkUtil;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

import io.dcloud.common.util.NetworkTypeUtil;
import io.dcloud.common.util.ReflectUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm handler of the update popup. It either prompts to install, starts the download at once,
 * or asks first.
 */
class UpdateButtonClickListener implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0 = null;
   /**
    * Fragment that owns the instance field and toUpdate; the prompt listeners reach it through
    * this object.
    */
   final MineFragment fragment;
   final String downloadAddress;
   final String appVersion;

   UpdateButtonClickListener(MineFragment fragment, String downloadAddress, String appVersion) {
      this.fragment = fragment;
      this.downloadAddress = downloadAddress;
      this.appVersion = appVersion;
   }

   @Override
   public void onClick(View view) {
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
      onClick_aroundBody1$advice(this, view, point, AspectApp.aspectOf(), (ProceedingJoinPoint) point);
   }

   // 距上次点击不足150毫秒时不处理
   private static final void onClick_aroundBody1$advice(UpdateButtonClickListener listener, View view, JoinPoint point, AspectApp app, ProceedingJoinPoint proceedingPoint) {
      // The same shared 150 ms check as the other click handlers.
      if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150L) {
         return;
      }
      onClick_aroundBody0(listener, (View) proceedingPoint.getArgs()[0], proceedingPoint);
      AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
   }

   private static final void onClick_aroundBody0(UpdateButtonClickListener listener, View view, JoinPoint point) {
      // Records the tap for statistics before any branch, so it is counted even when a prompt is
      // later cancelled.
      AppStatisticsUtil.trackJoyLinkClick("软件更新", "v3.8.4");
      // The manager is stored on the fragment so toUpdate can start it and onDestroy can
      // unregister it. Every tap replaces it.
      listener.fragment.instance = DownloadApkUtil.getDownloadManager(ReflectUtils.getApplicationContext(), listener.downloadAddress, "查悦社保", "update.apk");
      // A package already on disk leads to an install prompt instead of a new download.
      if(DownloadApkUtil.isLoadedApk(listener.fragment.instance)) {
         // The builder's style sets the dialog's look; the text and buttons come from
         // dialog_notification, which is inflated without a parent.
         AlertDialog dialog = (new AlertDialog.Builder(listener.fragment.getActivity(), R.style.notify_dialog)).create();
         View content = View.inflate(listener.fragment.getActivity(), R.layout.dialog_notification, null);
         TextView contextView = (TextView)content.findViewById(R.id.tv_dialog_context);
         contextView.setText("已WIFI下载安装包,是否安装？");
         TextView confirmView = (TextView)content.findViewById(R.id.tv_confirm);
         confirmView.setText("确定");
         // Each prompt listener is given the dialog so it can close it when tapped.
         confirmView.setOnClickListener(new InstallDialogConfirmListener(listener, dialog));
         ((TextView)content.findViewById(R.id.tv_off)).setOnClickListener(new InstallDialogCancelListener(listener, dialog));
         // The content view is set after show(), replacing the default layout the AlertDialog
         // installs when it is first created.
         dialog.show();
         dialog.setContentView(content);
      } else if(NetworkTypeUtil.getNetworkType(ReflectUtils.getApplicationContext()) == 3) {
         ToastManager.getInstance(listener.fragment.getActivity()).showToastTop("后台更新中,请查看通知栏");
         // The toast is shown before toUpdate starts the stored manager; MobileDataConfirmListener
         // runs the same two steps in the other order.
         listener.fragment.toUpdate(listener.downloadAddress, listener.appVersion);
      } else {
         AlertDialog dialog = (new AlertDialog.Builder(listener.fragment.getActivity(), R.style.notify_dialog)).create();
         View content = View.inflate(listener.fragment.getActivity(), R.layout.dialog_notification, null);
         TextView contextView = (TextView)content.findViewById(R.id.tv_dialog_context);
         contextView.setText("当前不是WIFI网络,是否继续下载？");
         TextView confirmView = (TextView)content.findViewById(R.id.tv_confirm);
         confirmView.setText("确定");
         confirmView.setOnClickListener(new MobileDataConfirmListener(listener, dialog));
         ((TextView)content.findViewById(R.id.tv_off)).setOnClickListener(new MobileDataCancelListener(listener, dialog));
         // Same show-then-setContentView order as the install prompt.
         dialog.show();
         dialog.setContentView(content);
      }

   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("MineFragment.java", UpdateButtonClickListener.class);
      // Builds the static join-point part once at class load; onClick reuses it for every tap.
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.MineFragment$9", "android.view.View", "v", "", "void"), 938);
   }

   static {
      ajc$preClinit();
   }
}

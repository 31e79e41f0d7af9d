/*
 * Reopens the update popup when the version label is tapped after a newer version was found.
 * haveUpdate builds it with the fragment and four strings from the version response. After the
 * shared 150 ms debounce, it passes those strings unchanged to showUpdateToast, which builds the
 * popup again and shows it 700 ms later. Like the dialog listeners, onClick turns a static part
 * prepared when the class loads into a join point for the advice method.
 */
package com.solberix.app.ui.fragment;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VersionLabelClickListener implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0 = null;
   final MineFragment fragment;
   final String downloadAddress;
   final String appVersion;
   final String desc;
   /**
    * In haveUpdate this arrives already converted to a string by concatenating the bean's minimum
    * version with "".
    */
   final String lowestVersion;

   VersionLabelClickListener(MineFragment fragment, String downloadAddress, String appVersion, String desc, String lowestVersion) {
      this.fragment = fragment;
      this.downloadAddress = downloadAddress;
      this.appVersion = appVersion;
      this.desc = desc;
      this.lowestVersion = lowestVersion;
   }

   @Override
   public void onClick(View view) {
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
      onClick_aroundBody1$advice(this, view, point, AspectApp.aspectOf(), (ProceedingJoinPoint) point);
   }

   // 距上次点击不足150毫秒时不处理
   private static final void onClick_aroundBody1$advice(VersionLabelClickListener listener, View view, JoinPoint point, AspectApp app, ProceedingJoinPoint proceedingPoint) {
      // A tap within 150 ms of the last recorded click anywhere is ignored. Example: 1300 ms
      // against 1200 ms gives 100 < 150.
      if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150L) {
         return;
      }
      onClick_aroundBody0(listener, (View) proceedingPoint.getArgs()[0], proceedingPoint);
      // Recorded after showUpdateToast returns, which happens before its delayed show runs.
      AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
   }

   private static final void onClick_aroundBody0(VersionLabelClickListener listener, View view, JoinPoint point) {
      // Every tap that passes the debounce builds a new popup, even if an earlier one is still
      // showing.
      listener.fragment.showUpdateToast(listener.downloadAddress, listener.appVersion, listener.desc, listener.lowestVersion);
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("MineFragment.java", VersionLabelClickListener.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.MineFragment$8", "android.view.View", "v", "", "void"), 920);
   }

   static {
      ajc$preClinit();
   }
}

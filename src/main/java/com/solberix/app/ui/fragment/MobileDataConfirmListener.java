/*
 * Closes the prompt and starts the update download once the user agrees, using the address and
 * version held by the update popup handler. The tap passes through the shared 150 ms throttle:
 * onClick builds a join point, and the advice compares the current time with AspectApp's
 * last-click time, runs the body and then stamps the time.
 */
package com.solberix.app.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.solberix.app.util.ToastManager;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm button of the prompt shown when the network type is not 3, meaning the user has agreed
 * to download anyway.
 */
class MobileDataConfirmListener implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0 = null;
   /**
    * The popup handler that opened this prompt; the fragment, download address and version are
    * read from it when the button is tapped.
    */
   final UpdateButtonClickListener owner;
   final AlertDialog dialog;

   MobileDataConfirmListener(UpdateButtonClickListener owner, AlertDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
      onClick_aroundBody1$advice(this, view, point, AspectApp.aspectOf(), (ProceedingJoinPoint) point);
   }

   // 距上次点击不足150毫秒时不处理
   private static final void onClick_aroundBody1$advice(MobileDataConfirmListener listener, View view, JoinPoint point, AspectApp app, ProceedingJoinPoint proceedingPoint) {
      // Shares the 150 ms click window with all other handlers.
      if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150L) {
         return;
      }
      onClick_aroundBody0(listener, (View) proceedingPoint.getArgs()[0], proceedingPoint);
      // Stamped after the body, so the 150 ms window is counted from the end of this click's work.
      AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
   }

   private static final void onClick_aroundBody0(MobileDataConfirmListener listener, View view, JoinPoint point) {
      // cancel() on an AlertDialog also dismisses it, so the prompt is gone before the download
      // starts.
      listener.dialog.cancel();
      // Starts the update, then shows the same background-update toast the type-3 path shows.
      listener.owner.fragment.toUpdate(listener.owner.downloadAddress, listener.owner.appVersion);
      // Needs the fragment to still be attached, since the toast is built on getActivity().
      ToastManager.getInstance(listener.owner.fragment.getActivity()).showToastTop("后台更新中,请查看通知栏");
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("MineFragment.java", MobileDataConfirmListener.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.MineFragment$9$3", "android.view.View", "v", "", "void"), 989);
   }

   static {
      ajc$preClinit();
   }
}

/*
 * Closes the install prompt without installing when its cancel button is tapped, behind the
 * app-wide click throttle. onClick wraps the tap in a join point and hands it to the around
 * advice, which checks the shared last-click time, runs the body and then records the new time.
 */
package com.solberix.app.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Cancel button of the already-downloaded prompt. It only closes the dialog; the stored download
 * manager stays on the fragment.
 */
class InstallDialogCancelListener implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0 = null;
   final UpdateButtonClickListener owner;
   final AlertDialog dialog;

   InstallDialogCancelListener(UpdateButtonClickListener owner, AlertDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // The join point carries this listener and the tapped view, so the advice can read the view
      // back from its arguments.
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
      onClick_aroundBody1$advice(this, view, point, AspectApp.aspectOf(), (ProceedingJoinPoint) point);
   }

   // 距上次点击不足150毫秒时不处理
   private static final void onClick_aroundBody1$advice(InstallDialogCancelListener listener, View view, JoinPoint point, AspectApp app, ProceedingJoinPoint proceedingPoint) {
      // A tap within 150 ms of any handled click, in this or another handler, is ignored.
      if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150L) {
         return;
      }
      onClick_aroundBody0(listener, (View) proceedingPoint.getArgs()[0], proceedingPoint);
      // The time is stored only after the body returns, so a body that throws leaves the previous
      // time in place and the next tap is not held back by it.
      AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
   }

   private static final void onClick_aroundBody0(InstallDialogCancelListener listener, View view, JoinPoint point) {
      listener.dialog.cancel();
   }

   /**
    * Runs from the static initializer, so ajc$tjp_0 is set before any onClick can build a join
    * point from it.
    */
   private static void ajc$preClinit() {
      Factory factory = new Factory("MineFragment.java", InstallDialogCancelListener.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.MineFragment$9$2", "android.view.View", "v", "", "void"), 965);
   }

   static {
      ajc$preClinit();
   }
}

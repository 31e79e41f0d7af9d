/*
 * Handles the confirm button of an install dialog: after a click debounce it closes the dialog and
 * has the owner's fragment start the update with the owner's download address and version. Each
 * click builds a join point from the static part set up when the class loads, then hands it to the
 * advice method. The advice either drops the click or runs the body and records the click time.
 */
package com.solberix.app.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class InstallDialogConfirmListener implements View.OnClickListener {
   /**
    * Set once by ajc$preClinit from the static initializer, so it exists before any click; onClick
    * passes it to Factory.makeJP for every click.
    */
   private static JoinPoint.StaticPart ajc$tjp_0 = null;
   final UpdateButtonClickListener owner;
   final AlertDialog dialog;

   InstallDialogConfirmListener(UpdateButtonClickListener owner, AlertDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
      onClick_aroundBody1$advice(this, view, point, AspectApp.aspectOf(), (ProceedingJoinPoint) point);
   }

   // 距上次点击不足150毫秒时不处理
   private static final void onClick_aroundBody1$advice(InstallDialogConfirmListener listener, View view, JoinPoint point, AspectApp app, ProceedingJoinPoint proceedingPoint) {
      // The last-click time lives in AspectApp, so a recent click on any listener that records it
      // also blocks this one. Example: last click at 1000 ms, now 1100 ms gives 100 < 150, and the
      // click is dropped.
      if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150L) {
         return;
      }
      onClick_aroundBody0(listener, (View) proceedingPoint.getArgs()[0], proceedingPoint);
      // The time is stored only after the body returns, so a body that throws leaves the previous
      // timestamp in place.
      AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
   }

   private static final void onClick_aroundBody0(InstallDialogConfirmListener listener, View view, JoinPoint point) {
      listener.dialog.cancel();
      // The dialog is cancelled before the update is started.
      listener.owner.fragment.toUpdate(listener.owner.downloadAddress, listener.owner.appVersion);
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("MineFragment.java", InstallDialogConfirmListener.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.MineFragment$9$1", "android.view.View", "v", "", "void"), 957);
   }

   static {
      ajc$preClinit();
   }
}

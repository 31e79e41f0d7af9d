package com.solberix.app.view;

import android.view.View;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for fp_linear_sharetoWeixin that reports share type 1 to the listener given to
 * addCompleteShareLayout. It uses the same 150 ms clickLastTime check as the controller.
 */
class CustomVideoPlayerControl$1 implements View.OnClickListener {
  final CustomVideoPlayerControl control;
  final CustomVideoPlayerControl.OnClickShareListener listener;

  CustomVideoPlayerControl$1(CustomVideoPlayerControl control, CustomVideoPlayerControl.OnClickShareListener listener) {
    this.control = control;
    this.listener = listener;
  }
  
  private static JoinPoint.StaticPart clickJoinPoint = null;

  static {
    preClinit();
  }
  
  private static void preClinit(){
    // Built once at class load, so every click has a static join point.
    Factory factory = new Factory("CustomVideoPlayerControl.java", CustomVideoPlayerControl$1.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.view.CustomVideoPlayerControl$1", "android.view.View", "v", "", "void"), 106);
  }
  
  @Override
  public void onClick(View v) {
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    onClickAdvice(this, v, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }
  
  private static final void onClickBody(CustomVideoPlayerControl$1 clickListener, View v, JoinPoint jp) {
    // The listener is never null here, because addCompleteShareLayout returns early on null.
    clickListener.listener.onClickShare(1);
  }
  
  private static final void onClickAdvice(CustomVideoPlayerControl$1 clickListener, View v, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint point) {
    // A click within 150 ms of any click handled through clickLastTime is dropped without updating
    // the time.
    if(System.currentTimeMillis()- AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()<150) return;
    onClickBody(clickListener,(View) point.getArgs()[0],point);
    AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
  }
}

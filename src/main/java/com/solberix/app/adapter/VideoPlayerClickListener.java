/*
 * Forwards a tap on a video row's player area to the adapter's onVideoClick callback, with the
 * position and bean captured when the row was bound. onClick builds an AspectJ join point from the
 * static part prepared by the class initializer. It passes that join point to the advice method,
 * which runs the body only if 150 ms have passed since the last handled click in any listener
 * here.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VideoPlayerClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final YueSheContentAdapter adapter;
    final FollowDocumentClassBean.ListBean listBean;
    final int position;

    VideoPlayerClickListener(YueSheContentAdapter adapter, int i, FollowDocumentClassBean.ListBean listBean) {
        this.adapter = adapter;
        this.position = i;
        this.listBean = listBean;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody0(VideoPlayerClickListener listener, View view, JoinPoint joinPoint) {
        if (listener.adapter.mOnItemClickListener != null) {
            // With no callback set, the tap still counts as handled and restarts the 150 ms
            // window.
            listener.adapter.mOnItemClickListener.onVideoClick(listener.position, listener.listBean);
        }
    }

    // ignores clicks that come within 150 ms of the last handled click
    private static final void onClick_aroundBody1$advice(VideoPlayerClickListener listener, View view, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint proceedingJoinPoint) {
        // Example with an old stored time and an instant body: a tap at t=0 runs, a second tap at
        // t=120 is dropped, and a third at t=150 runs.
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150) {
            onClick_aroundBody0(listener, (View) proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }
    }

    static {
        // Sets ajc$tjp_0 when the class loads, ahead of the first onClick.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("YueSheContentAdapter.java", VideoPlayerClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.adapter.YueSheContentAdapter$1", "android.view.View", "v", "", "void"), 93);
    }
}

/*
 * Sends a follow or unfollow request for a video row's author when its follow button is tapped,
 * provided the shared 150 ms throttle lets the tap through and the user is logged in. The button
 * is disabled, and ViewStateBindUtil.requestFollowMan gets the author id as a string, the bean
 * type and its isFollow. It also gets a VideoFollowResultListener wrapping this listener, so the
 * reply can update the same bean, holder and adapter.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VideoFollowClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final YueSheContentAdapter adapter;
    final YueSheContentAdapter.VideoTypeViewHolder holder;
    final FollowDocumentClassBean.ListBean listBean;

    VideoFollowClickListener(YueSheContentAdapter yueSheContentAdapter, YueSheContentAdapter.VideoTypeViewHolder videoTypeViewHolder, FollowDocumentClassBean.ListBean listBean) {
        this.adapter = yueSheContentAdapter;
        this.holder = videoTypeViewHolder;
        this.listBean = listBean;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody0(VideoFollowClickListener listener, View view, JoinPoint joinPoint) {
        // A failed login check sends nothing and leaves the button clickable.
        if (ViewFliter.checkLogin(listener.adapter.context)) {
            // The button stays disabled until the reply, so repeated taps cannot send overlapping
            // requests. VideoFollowResultListener re-enables it either way.
            listener.holder.tv_follow_item.setClickable(false);
            // isFollow is used as stored in the bean: onBindViewHolder copied it from
            // followStateMap, each successful reply overwrites it, and it is not re-read from the
            // map here.
            ViewStateBindUtil.requestFollowMan("" + listener.listBean.releaseOperator, listener.listBean.type, listener.listBean.isFollow, new VideoFollowResultListener(listener));
        }
    }

    // ignores clicks that come within 150 ms of the last handled click
    private static final void onClick_aroundBody1$advice(VideoFollowClickListener listener, View view, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint proceedingJoinPoint) {
        // The stored click time is shared with every other listener in this package.
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150) {
            onClick_aroundBody0(listener, (View) proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("YueSheContentAdapter.java", VideoFollowClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.adapter.YueSheContentAdapter$2", "android.view.View", "v", "", "void"), 136);
    }
}

/*
 * Handles a tap on a video item's praise button for YueSheContentAdapter, with AspectApp's click
 * throttle built in. onClick wraps the call in a join point made from the static part that the
 * static initializer prepares, then hands it to the advice method. The advice runs the body only
 * when enough time has passed since AspectApp's last click time, and then updates that time. The
 * body reports the praise event with "0" when agreeStates is 1 and "1" otherwise. For a logged-in
 * user it also disables the button and sends the praise request, whose reply goes to
 * VideoPraiseResultListener.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VideoPraiseClickListener implements View.OnClickListener {
    /**
     * Filled in by ajc$preClinit from the static block before any onClick can run, so makeJP
     * always gets a static part.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final YueSheContentAdapter adapter;
    final YueSheContentAdapter.VideoTypeViewHolder holder;
    final FollowDocumentClassBean.ListBean listBean;

    VideoPraiseClickListener(YueSheContentAdapter yueSheContentAdapter, FollowDocumentClassBean.ListBean listBean, YueSheContentAdapter.VideoTypeViewHolder videoTypeViewHolder) {
        this.adapter = yueSheContentAdapter;
        this.listBean = listBean;
        this.holder = videoTypeViewHolder;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody0(VideoPraiseClickListener listener, View view, JoinPoint joinPoint) {
        if (listener.listBean.agreeStates == 1) {
            AppStatisticsUtil.trackJoyPraise(listener.listBean.title, "2", "" + listener.listBean.id, "0");
        } else {
            AppStatisticsUtil.trackJoyPraise(listener.listBean.title, "2", "" + listener.listBean.id, "1");
        }
        if (ViewFliter.checkLogin(listener.adapter.context)) {
            // The button stays disabled until the reply, so repeated taps cannot send overlapping
            // requests. VideoPraiseResultListener re-enables it on both success and failure.
            listener.holder.iv_praise_item.setClickable(false);
            ViewStateBindUtil.reqeustPraiseType1("" + listener.listBean.id, listener.listBean.agreeStates, new VideoPraiseResultListener(listener));
        }
    }

    // ignores clicks that come within 150 ms of the last handled click
    private static final void onClick_aroundBody1$advice(VideoPraiseClickListener listener, View view, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint proceedingJoinPoint) {
        // The last click time is read from AspectApp, not kept per listener. Example: with it at
        // 1000, a tap at 1120 is dropped (120 < 150), while a tap at 1150 runs.
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150) {
            onClick_aroundBody0(listener, (View) proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
            // Stamped only after the body returns, so a body that throws leaves the old time in
            // place.
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("YueSheContentAdapter.java", VideoPraiseClickListener.class);
        // The signature names YueSheContentAdapter$4 and YueSheContentAdapter.java, so the join
        // point describes that class's onClick rather than this one.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.adapter.YueSheContentAdapter$4", "android.view.View", "v", "", "void"), 189);
    }
}

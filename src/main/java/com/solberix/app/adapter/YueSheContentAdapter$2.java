package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Follow tap handler for video cards. The state it sends is the bean's isFollow, which
 * onBindViewHolder copied from the shared map.
 */
class YueSheContentAdapter$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final YueSheContentAdapter adapter;
    final YueSheContentAdapter.VideoTypeViewHolder holder;
    final FollowDocumentClassBean.ListBean listBean;

    YueSheContentAdapter$2(YueSheContentAdapter yueSheContentAdapter, YueSheContentAdapter.VideoTypeViewHolder videoTypeViewHolder, FollowDocumentClassBean.ListBean listBean) {
        this.adapter = yueSheContentAdapter;
        this.holder = videoTypeViewHolder;
        this.listBean = listBean;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        // The body runs only through AspectApp's around advice, which applies the shared click
        // throttle.
        onClick_aroundBody1$advice(this, view, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody0(YueSheContentAdapter$2 yueSheContentAdapter$2, View view, JoinPoint joinPoint) {
        // Without login nothing is sent, and the button stays enabled.
        if (ViewFliter.checkLogin(yueSheContentAdapter$2.adapter.context)) {
            // The button stays disabled until the reply, so repeated taps cannot send overlapping
            // requests. YueSheContentAdapter$2$1 re-enables it either way.
            yueSheContentAdapter$2.holder.tv_follow_item.setClickable(false);
            // Sends the current follow state together with the item type; the state in the reply
            // becomes the new one.
            ViewStateBindUtil.requestFollowMan("" + yueSheContentAdapter$2.listBean.releaseOperator, yueSheContentAdapter$2.listBean.type, yueSheContentAdapter$2.listBean.isFollow, new YueSheContentAdapter$2$1(yueSheContentAdapter$2));
        }
    }

    // ignores clicks that come within 150 ms of the last handled click
    private static final void onClick_aroundBody1$advice(YueSheContentAdapter$2 yueSheContentAdapter$2, View view, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint proceedingJoinPoint) {
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150) {
            onClick_aroundBody0(yueSheContentAdapter$2, (View) proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("YueSheContentAdapter.java", YueSheContentAdapter$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.adapter.YueSheContentAdapter$2", "android.view.View", "v", "", "void"), 136);
    }
}

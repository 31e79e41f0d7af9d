package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.app.ui.fragment.YueSheContentFragment;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Follow tap handler for article cards. It reads the follow state from the shared map at click
 * time instead of trusting the bean.
 */
class YueSheContentAdapter$9 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final YueSheContentAdapter adapter;
    final YueSheContentAdapter.ArticleTypeViewHolder holder;
    final FollowDocumentClassBean.ListBean listBean;

    YueSheContentAdapter$9(YueSheContentAdapter yueSheContentAdapter, FollowDocumentClassBean.ListBean listBean, YueSheContentAdapter.ArticleTypeViewHolder articleTypeViewHolder) {
        this.adapter = yueSheContentAdapter;
        this.listBean = listBean;
        this.holder = articleTypeViewHolder;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        // The body runs only through AspectApp's around advice, which applies the shared click
        // throttle.
        onClick_aroundBody1$advice(this, view, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody0(YueSheContentAdapter$9 yueSheContentAdapter$9, View view, JoinPoint joinPoint) {
        if (ViewFliter.checkLogin(yueSheContentAdapter$9.adapter.context)) {
            // Re-reading the map picks up a change made on another card by the same author since
            // this card was bound.
            Integer integer = YueSheContentFragment.followStateMap.get(yueSheContentAdapter$9.listBean.releaseOperator);
            yueSheContentAdapter$9.listBean.isFollow = integer;
            // The button stays disabled until the reply, so repeated taps cannot send overlapping
            // requests. YueSheContentAdapter$9$1 re-enables it either way.
            yueSheContentAdapter$9.holder.tv_follow_item.setClickable(false);
            // Sends the current follow state together with the item type; the state in the reply
            // becomes the new one.
            ViewStateBindUtil.requestFollowMan("" + yueSheContentAdapter$9.listBean.releaseOperator, yueSheContentAdapter$9.listBean.type, yueSheContentAdapter$9.listBean.isFollow, new YueSheContentAdapter$9$1(yueSheContentAdapter$9));
        }
    }

    // ignores clicks that come within 150 ms of the last handled click
    private static final void onClick_aroundBody1$advice(YueSheContentAdapter$9 yueSheContentAdapter$9, View view, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint proceedingJoinPoint) {
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150) {
            // The shared timestamp is set only after a handled tap; dropped taps do not push the
            // window forward.
            onClick_aroundBody0(yueSheContentAdapter$9, (View) proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("YueSheContentAdapter.java", YueSheContentAdapter$9.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.adapter.YueSheContentAdapter$9", "android.view.View", "v", "", "void"), 312);
    }
}

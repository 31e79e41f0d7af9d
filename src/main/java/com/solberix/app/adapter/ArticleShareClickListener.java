/*
 * Opens the share panel for an article when its share icon is tapped, behind the shared 150 ms
 * click throttle. The listener keeps only the adapter: the bean comes from the tapped view's tag,
 * which onBindViewHolder replaces on every rebind, so a recycled icon shares the row it currently
 * shows. toShare is called with index -1, which shows the panel instead of calling execuShare.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ArticleShareClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final YueSheContentAdapter adapter;

    ArticleShareClickListener(YueSheContentAdapter yueSheContentAdapter) {
        this.adapter = yueSheContentAdapter;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody0(ArticleShareClickListener listener, View view, JoinPoint joinPoint) {
        // The tag must be a FollowDocumentClassBean.ListBean or the cast throws; a view with no
        // tag passes null to toShare.
        FollowDocumentClassBean.ListBean listBean = (FollowDocumentClassBean.ListBean) view.getTag();

        listener.adapter.toShare( listBean, -1);

    }

    // ignores clicks that come within 150 ms of the last handled click
    private static final void onClick_aroundBody1$advice(ArticleShareClickListener listener, View view, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint proceedingJoinPoint) {
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150) {
            // The view handed to the body is taken back out of the join point's arguments, so it
            // is the view that was tapped.
            onClick_aroundBody0(listener, (View) proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("YueSheContentAdapter.java", ArticleShareClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.adapter.YueSheContentAdapter$11", "android.view.View", "v", "", "void"), 404);
    }
}

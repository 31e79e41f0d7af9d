/*
 * Forwards a tap on an article row's comment icon to the adapter's onItemClick callback, once the
 * shared 150 ms click throttle in the advice method lets it through. The join point passed to the
 * advice is built from the static part that the class initializer prepares.
 */
package com.solberix.app.adapter;

import android.view.View;

import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ArticleCommentClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final YueSheContentAdapter adapter;
    final FollowDocumentClassBean.ListBean listBean;
    final int position;

    ArticleCommentClickListener(YueSheContentAdapter yueSheContentAdapter, int i, FollowDocumentClassBean.ListBean listBean) {
        this.adapter = yueSheContentAdapter;
        this.position = i;
        this.listBean = listBean;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody0(ArticleCommentClickListener listener, View view, JoinPoint joinPoint) {
        if (listener.adapter.mOnItemClickListener != null) {
            // These are the same arguments ArticleBannerClickListener passes, so the callback
            // cannot tell a comment tap from a banner tap on the same row.
            listener.adapter.mOnItemClickListener.onItemClick(listener.position, listener.listBean, null);
        }
    }

    // ignores clicks that come within 150 ms of the last handled click
    private static final void onClick_aroundBody1$advice(ArticleCommentClickListener listener, View view, JoinPoint joinPoint, AspectApp aspectApp, ProceedingJoinPoint proceedingJoinPoint) {
        // Example with an old stored time, an instant body and taps every 100 ms from t=0: the tap
        // at 0 runs and stores 0, the tap at 100 is dropped, and the tap at 200 runs because 200 -
        // 0 >= 150.
        if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150) {
            onClick_aroundBody0(listener, (View) proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }
    }

    static {
        // Fills ajc$tjp_0 at class load, so it is ready before the first onClick.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("YueSheContentAdapter.java", ArticleCommentClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.app.adapter.YueSheContentAdapter$8", "android.view.View", "v", "", "void"), 280);
    }
}

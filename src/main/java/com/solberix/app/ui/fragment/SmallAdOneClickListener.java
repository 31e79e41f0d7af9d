/*
 * Opens the first small ad when its view is tapped. onClick wraps the tap in a join point for the
 * static advice method. That method skips the tap when the timestamp shared through AspectApp
 * shows a handled click less than 150 ms ago. Otherwise it sends two tracking events with the ad's
 * location, game and info ids, routes the fragment's activity to the ad's target path, and then
 * records the new time.
 */
package com.solberix.app.ui.fragment;

import android.view.View;

import com.solberix.app.bean.AdvBean;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SmallAdOneClickListener implements View.OnClickListener {
    final AdvBean.AdInfoListBean adInfo;
    final AdvBean adData;
    final SmallAdOneCallback parent;

    SmallAdOneClickListener(SmallAdOneCallback parent, AdvBean.AdInfoListBean adInfo, AdvBean adData) {
        this.parent = parent;
        this.adInfo = adInfo;
        this.adData = adData;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        onClickAdvice(this, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 150ms 内的重复点击不处理
    private static void onClickAdvice(SmallAdOneClickListener listener, AspectApp aspect, ProceedingJoinPoint joinPoint) {
        long currentTime = System.currentTimeMillis();
        // Example: the last handled click was at 2000 ms and this one is at 2140 ms, so 140 < 150
        // and it is ignored; at 2150 ms the difference is 150 and it passes. A tap on any other
        // handler sharing this timestamp counts too.
        if (currentTime - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
            return;
        }
        AdvBean.AdInfoListBean adInfo = listener.adInfo;
        AdvBean adData = listener.adData;
        AppStatisticsUtil.trackAdToJoyService(adInfo.adLocationId, adData.gameId + "", adInfo.adInfoId + "", "1");
        AppStatisticsUtil.trackJoyAdClick(adInfo.adTitle, adInfo.adInfoId + "", adData.gameId + "", adInfo.adTargetPath, adInfo.adLocationId);
        // The activity is reached through the callback that created this listener, so a tap after
        // the fragment has lost its activity passes null to the router.
        ViewRouter.toByUrl(listener.parent.fragment.getActivity(), adInfo.adTargetPath, adInfo.adTitle);
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    private static JoinPoint.StaticPart clickPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs once from the static block, so clickPoint is built before onClick first uses it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("NewHealthStoreFragment.java", SmallAdOneClickListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solberix.app.ui.fragment.NewHealthStoreFragment$6$1", "android.view.View", "v", "", "void"), 651);
    }
}

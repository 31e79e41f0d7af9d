/*
 * Click listener that PermissionFeature passes to PermissionUtil.requestPermission. When clicked,
 * it checks through PermissionX whether the one or two requested permissions now report state 1,
 * and answers the page's callback with OK or ERROR. onClick does not run that check directly. It
 * builds a JoinPoint from the static part prepared at class load and routes it through
 * onClickAdvice, which applies the click-time window kept in AspectApp before calling onClickBody.
 */
package com.solberix.sdk.webview;

import android.app.Activity;
import android.view.View;

import com.solberix.sdk.AspectApp;
import com.solberix.zpj.PermissionX;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PermissionClickListener implements View.OnClickListener {
    /**
     * Created once by the static initializer and shared by all instances, since the descriptor
     * depends only on the class and not on a particular click.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final  PermissionFeature feature;
    final int len;
    final Activity activity;
    final String [] permissions;
    final IWebview webview;
    final String callBackId;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PermissionFeature.java", PermissionClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.sdk.webview.PermissionFeature$1", "android.view.View", "v", "", "void"), 55);
    }

    @Override
    public void onClick(View v) {

        JoinPoint point = Factory.makeJP(joinPoint, (Object)this, (Object)this, (Object)v);
        // The same JoinPoint object serves as both the plain and the proceeding join point, so
        // onClickAdvice reads the clicked view back from its arguments.
        onClickAdvice((PermissionClickListener) this,(View)v,(JoinPoint)point,AspectApp.aspectOf(),(ProceedingJoinPoint)point);


    }

    PermissionClickListener(final  PermissionFeature feature,
                            final int len,
                            final Activity activity,
                            final String [] permissions,
                            final IWebview webview,
                            final String callBackId) {
        this.feature = feature;
        this.len = len;
        this.activity = activity;
        this.permissions = permissions;
        this.webview = webview;
        this.callBackId = callBackId;
    }

    private static final void onClickBody(PermissionClickListener thisObject,View v,JoinPoint point) {
        // A len of 1 checks only permissions[0]; any other len is treated as two permissions, and
        // both must be in state 1 to count as granted.
        if (thisObject.len == 1) {
            int state = PermissionX.getPermissionState(thisObject.activity, thisObject.permissions[0]);
            if (state == 1) {
                // Both outcomes send code 0; only the JSUtil status, OK or ERROR, and the message
                // distinguish a grant from a refusal.
                JSUtil.execCallback(thisObject.webview, thisObject.callBackId, "{\"code\":0,\"message\":\"用户同意\"}", JSUtil.OK, false);
            } else {
                JSUtil.execCallback(thisObject.webview, thisObject.callBackId, "{\"code\":0,\"message\":\"用户拒绝\"}", JSUtil.ERROR, false);
            }
        } else {
            int state1 = PermissionX.getPermissionState(thisObject.activity, thisObject.permissions[0]);
            int state2 = PermissionX.getPermissionState(thisObject.activity, thisObject.permissions[1]);
            if (state1 == 1 && state2 == 1) {
                JSUtil.execCallback(thisObject.webview, thisObject.callBackId, "{\"code\":0,\"message\":\"用户同意\"}", JSUtil.OK, false);
            } else {
                JSUtil.execCallback(thisObject.webview, thisObject.callBackId, "{\"code\":0,\"message\":\"用户拒绝\"}", JSUtil.ERROR, false);

            }
        }
    }

    // Ignores clicks that come within 150 ms of the previous one
    private static final  void onClickAdvice(PermissionClickListener thisObject,View v,JoinPoint point,AspectApp aspectApp,ProceedingJoinPoint proceedingJoinPoint) {
        long currentTimeMillis = System.currentTimeMillis();
        // The window is measured from the time stored after the last handled click, and ignored
        // clicks do not move it: if a click is handled at 1000, a click at 1100 is ignored and one
        // at 1160 runs.
        if (currentTimeMillis - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150) {
            return;
        }
        onClickBody(thisObject,(View) proceedingJoinPoint.getArgs()[0],(JoinPoint)proceedingJoinPoint);
        // Stored after onClickBody returns, so the window starts when the handled click finishes;
        // the time is kept in AspectApp, not in this listener.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());

    }
}

/*
 * Turns a tap on a push prompt into either a reload of the open detail page or a "msgclick" local
 * broadcast. onClick builds a join point and routes it through onClickAdvice, which keeps the last
 * handled click time in AspectApp. RedPackageClickListener uses that same timestamp. onClickBody
 * then parses the payload and checks the current activity's URL. On the sbk-info or gjj-info pages
 * it hands the account comparison to SbkInfoCallback or GjjInfoCallback. Those run asynchronously,
 * once evalJS returns the page value.
 */
package com.solberix.sdk.webview;

import android.app.Activity;
import android.view.View;

import com.solberix.app.util.CurrentActivityManager;
import com.solberix.joy.WebViewContainerActivity;
import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.IWebview;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class MsgClickListener implements View.OnClickListener {
    /**
     * This is the raw JSON string given by showMsgView. It is parsed again on every click, and a
     * malformed string is caught in onClickBody, so nothing is sent.
     */
    final String payload;
    final OverrideJsFeature feature;
    final IWebview webview;

    MsgClickListener(OverrideJsFeature overrideJsFeature, String payload, IWebview pWebview) {

        this.feature = overrideJsFeature;
        this.payload = payload;
        this.webview = pWebview;

    }

    static {
        // Runs during class initialisation, so joinPointStatic is set before the first onClick
        // passes it to Factory.makeJP.
        preClinit();
    }

    @Override
    public void onClick(View view) {
        // The same object is passed both as a JoinPoint and as a ProceedingJoinPoint. Its argument
        // list carries the clicked view into the advice.
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic,this,this,view);
        onClickAdvice(this,view,joinPoint, AspectApp.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 150ms内的重复点击被忽略
    private static final void onClickAdvice(MsgClickListener listener, View view, JoinPoint joinPoint, AspectApp aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The stored time is shared with RedPackageClickListener. If the last handled click was at
        // 1000 ms and this one is at 1100 ms, the gap is 100, which is under 150, so this click is
        // dropped.
        if(System.currentTimeMillis()-AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()<150){
            return;
        }
        Object[] args = proceedingJoinPoint.getArgs();
        // args[0] is the view that makeJP received in onClick.
        View clickedView = (View)args[0];
        onClickBody(listener,clickedView,proceedingJoinPoint);
        // The time is stored only after the body has run. Dropped clicks never move it, so rapid
        // taps cannot keep extending the quiet window.
        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
    }

    private static final void onClickBody(MsgClickListener clickListener, View view, JoinPoint joinPoint) {
        try {
            JSONObject object = new JSONObject(clickListener.payload);
            JSONObject wrapper = new JSONObject();
            // Both the detail-page callbacks and the broadcasts send this {"payload": ...} object
            // as the "msg" value.
            wrapper.put("payload",object);

            // 当前在社保卡或公积金详情页时，消息对应同一账户则直接刷新页面
            Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
            if(activity instanceof WebViewContainerActivity){

                WebViewContainerActivity webViewContainerActivity = (WebViewContainerActivity) activity;
                // The page's original URL decides which account field is compared. Any exception
                // thrown here or later is caught below.
                String url = webViewContainerActivity.webView.obtainWebview().getOriginalUrl();
                if(url.contains("/sbk-info.html")){
                    SbkInfoCallback sbkInfoCallback = new SbkInfoCallback(clickListener, object, webViewContainerActivity,wrapper);

                    // evalJS returns immediately. The reload-or-broadcast decision happens later
                    // inside SbkInfoCallback once the value arrives.
                    webViewContainerActivity.webView.evalJS("sbkInfo.securityAcctId", sbkInfoCallback);

                }else if(url.contains("/gjj-info.html")){

                    GjjInfoCallback callback = new GjjInfoCallback(clickListener,object,webViewContainerActivity,wrapper);
                    webViewContainerActivity.webView.evalJS("gjjInfo.fundAcctId",callback);

                }else {
                    // Any other container page gets the broadcast at once, with no account check.
                    String extra = "{\"msg\":" + wrapper.toString() + "}";
                    OverrideJsFeature.sendLocalBroadcast(clickListener.webview.getActivity(), "msgclick", extra);
                }
            }else{
                // The broadcast is sent from the activity of the webview that opened the prompt,
                // not from the current activity.
                String extra = "{\"msg\":" + wrapper.toString() + "}";
                OverrideJsFeature.sendLocalBroadcast(clickListener.webview.getActivity(),"msgclick",extra);
            }
        } catch (Exception e) {
            // A bad payload or a JSON put failure is only printed, and the tap then has no effect.
            e.printStackTrace();
        }
    }

    /** Aspect
     * The joinpoint wrapper static members.
     */
    private  static org.aspectj.lang.JoinPoint.StaticPart joinPointStatic;

    private static void preClinit() { Factory factory = new Factory("OverrideJsFeature.java", MsgClickListener.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.sdk.webview.OverrideJsFeature$4", "android.view.View", "v", "", "void"), 397);
    }
}

/*
 * Launches a WeChat mini program and relays its reply to the page. launchMiniPro keeps the webview
 * and registers a one-shot listener on the "wx_event" channel. The first event that arrives
 * unregisters that listener, and if the event is a WXLaunchMiniProgram.Resp, its extMsg is
 * dispatched to the page as a 'miniPayBack' event.
 */
package com.solberix.sdk.webview;

import android.app.Activity;

import com.solberix.moudle.login.EventBus;
import com.solberix.sdk.utils.LaunchMiniProUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.json.JSONObject;

public class LaunchMiniProFeature extends StandardFeature {
    private IWebview iWebview;
    public void launchMiniPro(IWebview pWebview, JSONArray pArgs) {
        String userName = pArgs.optString(0);
        String path = pArgs.optString(1);
        Activity activity = pWebview.getActivity();
        iWebview = pWebview;
        EventBus.getInstance().regisiEvent(event);
        LaunchMiniProUtils.lanuchMiniPro(activity.getApplicationContext(),userName,path);
    }

    final EventBus.Event event = new EventBus.Event("wx_event", "") {
        @Override
        public void onReciveEvent(Object data) {
            if (data instanceof WXLaunchMiniProgram.Resp) {
                WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) data;
                if (iWebview != null) {

                    // JSONObject.quote turns extMsg into an escaped JavaScript string literal; a
                    // null extMsg becomes the text "null".
                    String js = "plus.JOYUser.dispatchEvent('miniPayBack',{data:"+JSONObject.quote(String.valueOf(resp.extMsg))+"});";
                    iWebview.evalJS(js);
                }
            }
            iWebview = null;
            EventBus.getInstance().unregisiEvent(event);

        }
    };
}

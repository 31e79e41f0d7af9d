// Stand-in for DCloud's HTML5 runtime SinaWeiboApiManager (not served by any registry): plus.share to Weibo over
// the Weibo SDK's share handler. authorize runs AspectApp's @Before/@After advice as the woven runtime does;
// with no Weibo client to sign in with, the listener hears cancel().
package io.dcloud.share.sina;

import android.app.Activity;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.util.JSUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class SinaWeiboApiManager {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("SinaWeiboApiManager.java", SinaWeiboApiManager.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "authorize",
                "io.dcloud.share.sina.SinaWeiboApiManager", "android.app.Activity:com.sina.weibo.sdk.auth.WbAuthListener",
                "activity:listener", "", "void"), 0);
    }

    protected String APP_KEY;
    protected String REDIRECT_URL;

    public void initConfig() {
        APP_KEY = AndroidResources.getMetaValue("SINA_APPKEY");
        REDIRECT_URL = AndroidResources.getMetaValue("SINA_REDIRECT_URI");
    }

    public void authorize(Activity activity, WbAuthListener listener) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, activity, listener);
        AspectApp.aspectOf().onExecSinaShare(joinPoint);
        try {
            // This stub never starts a Weibo sign-in: the listener always hears cancel(), even
            // with the Weibo client installed, whereas the runtime's authorize signs in through
            // the Weibo SDK. The finally block still runs the after advice if the listener throws.
            listener.cancel();
        } finally {
            AspectApp.aspectOf().onExecSinaShareAfter(joinPoint);
        }
    }

    public void send(IWebview webview, String callbackId, String msg) {
        Activity activity = webview.getActivity();
        if (!PlatformUtil.hasAppInstalled(activity, "com.sina.weibo")) {
            JSUtil.execCallback(webview, callbackId, "{\"code\":-8,\"message\":\"Weibo not installed\"}", JSUtil.ERROR, true, false);
            return;
        }
        send(activity, msg);
    }

    // msg: {title, content}; shared as text.
    public void send(Activity activity, String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            TextObject text = new TextObject();
            text.title = json.optString("title");
            text.text = json.optString("content");
            WeiboMultiMessage message = new WeiboMultiMessage();
            message.textObject = text;
            startWebShare(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startWebShare(Activity activity, WeiboMultiMessage message) {
        WbShareHandler handler = new WbShareHandler(activity);
        handler.registerApp();
        handler.shareMessage(message, false);
    }
}

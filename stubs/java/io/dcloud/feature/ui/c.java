// Stand-in for DCloud's HTML5 runtime window code, plus.webview (not served by any registry): a page's
// plus.webview.open/create/show/hide/close/currentWebview/opener reach it through the JS bridge as feature
// "webview". a(webview, action, args) does a window's action; AspectApp.onUIShow runs after it, as in the woven
// runtime (it moves a shown page into WebViewContainerActivity, and finishes that screen on hide/close).
package io.dcloud.feature.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c implements IFeature {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("c.java", c.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "a", "io.dcloud.feature.ui.c",
                "io.dcloud.common.DHInterface.IWebview:java.lang.String:org.json.JSONArray", "webview:action:args", "",
                "void"), 0);
    }

    // plus.webview for the page: a window is known by its uuid; show/hide/close/opener/getTitle name one
    // (an id, a window object, or none for the page's own).
    public static final String PLUS_WEBVIEW_JS = "(function(w){var p=w.plus,b=p.bridge;if(p.webview)return;"
            + "function v(o){if(!o)return null;var x={id:o.id,__uuid__:o.uuid};"
            + "['show','hide','close'].forEach(function(a){x[a]=function(){b.exec('webview',a,[o.uuid]);};});"
            + "x.opener=function(){return v(b.exec('webview','opener',[o.uuid]));};"
            + "x.getTitle=function(){return b.exec('webview','getTitle',[o.uuid]);};"
            + "x.getURL=function(){return o.url;};return x;}"
            + "function t(x){return typeof x=='string'?x:(x&&x.__uuid__)||'';}"
            + "p.webview={open:function(u,i,s,a){return v(b.exec('webview','open',[u,i,s,a]));},"
            + "create:function(u,i,s){return v(b.exec('webview','create',[u,i,s]));},"
            + "show:function(x){b.exec('webview','show',[t(x)]);},hide:function(x){b.exec('webview','hide',[t(x)]);},"
            + "close:function(x){b.exec('webview','close',[t(x)]);},"
            + "currentWebview:function(){return v(b.exec('webview','currentWebview',[]));},"
            + "getWebviewById:function(i){return v(b.exec('webview','getWebviewById',[i]));}};})(window);";

    @Override
    public void init(AbsMgr featureMgr, String featureName) {
    }

    @Override
    public String execute(IWebview caller, String action, String[] jsArgs) {
        JSONArray args = new JSONArray();
        for (String arg : jsArgs) {
            args.put(arg);
        }
        String first = args.optString(0);
        if ("open".equals(action) || "create".equals(action)) {
            IWebview webview = SDK.openWindow(caller, first, value(args.optString(1)));
            try {
                webview.obtainFrameView().setStyles(new JSONObject(args.optString(2)));
            } catch (JSONException e) {
                // no styles: the window keeps the runtime's defaults
            }
            if ("open".equals(action)) {
                a(webview, "show", args);
            }
            return describe(webview);
        }
        if ("currentWebview".equals(action)) {
            return describe(caller);
        }
        IWebview webview = find(caller, value(first));
        if (webview == null || "getWebviewById".equals(action)) {
            return describe(webview);
        }
        if ("getTitle".equals(action)) {
            return JSONObject.quote(String.valueOf(webview.obtainWebview().getTitle()));
        }
        // Any other action reaches a(), which acts only on show, hide and close; this stub's
        // plus.webview also lacks methods the HTML5+ runtime offers, such as all and
        // getLaunchWebview.
        a(webview, action, args);
        return "opener".equals(action) ? describe(webview.getOpener()) : null;
    }

    // The window's action; AspectApp.onUIShow (@After) follows.
    public void a(IWebview webview, String action, JSONArray args) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{webview, action, args});
        try {
            View view = webview.obtainFrameView().obtainMainView();
            if ("show".equals(action)) {
                if (view.getParent() == null) {
                    ((ViewGroup) webview.obtainApp().obtainWebAppRootView().obtainMainView()).addView(view);
                }
                webview.show(null);
            } else if ("hide".equals(action)) {
                view.setVisibility(View.GONE);
            } else if ("close".equals(action)) {
                SDK.popWebView(webview);
            }
        } finally {
            AspectApp.aspectOf().onUIShow(joinPoint);
        }
    }

    // An id or uuid of an open window; none names the caller.
    private static IWebview find(IWebview caller, String id) {
        if (id == null) {
            return caller;
        }
        for (IWebview webview : SDK.obtainAllIWebview()) {
            if (id.equals(webview.getWebviewUUID()) || id.equals(webview.obtainFrameId())) {
                return webview;
            }
        }
        return null;
    }

    private static String value(String arg) {
        return TextUtils.isEmpty(arg) || "null".equals(arg) ? null : arg;
    }

    private static String describe(IWebview webview) {
        if (webview == null) {
            return null;
        }
        try {
            return new JSONObject().put("id", webview.obtainFrameId()).put("uuid", webview.getWebviewUUID())
                    .put("url", webview.obtainUrl()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void dispose(String appid) {
    }
}

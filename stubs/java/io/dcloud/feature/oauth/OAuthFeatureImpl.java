// Stand-in for DCloud's HTML5 runtime sign-in feature, plus.oauth (not served by any registry): the services and the
// class of each come from the app's data/dcloud_properties.xml (feature "OAuth"), made once each; a page's
// service.login(success, error, options) reaches that class's login(webview, callbackId, options).
package io.dcloud.feature.oauth;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;
import io.dcloud.share.ShareFeatureImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OAuthFeatureImpl extends StandardFeature {
    // plus.oauth for the page: getServices(success, error) lists the services; service.login(success, error, options).
    public static final String PLUS_OAUTH_JS = "(function(w){var p=w.plus,b=p.bridge;if(p.oauth)return;"
            + "function S(id){this.id=id;}"
            + "S.prototype.login=function(s,e,o){b.exec('OAuth','login',[b.callbackId(s,e),this.id,o||{}]);};"
            + "p.oauth={getServices:function(s,e){var l=b.exec('OAuth','getServices',[]);"
            + "if(l){if(s)s(l.map(function(o){return new S(o.id);}));}else if(e)e({code:-1,message:'no services'});}};"
            + "})(window);";

    private final Map<String, Object> services = new HashMap<>();

    public String getServices(IWebview webview, JSONArray args) {
        JSONArray list = new JSONArray();
        try {
            for (String id : ShareFeatureImpl.modules(webview.getActivity(), "OAuth").keySet()) {
                list.put(new JSONObject().put("id", id));
            }
        } catch (Exception e) {
            return null;
        }
        return list.toString();
    }

    // args: [callbackId, service id, options]
    public void login(IWebview webview, JSONArray args) {
        String callbackId = args.optString(0);
        String id = args.optString(1);
        JSONObject options = args.optJSONObject(2) == null ? new JSONObject() : args.optJSONObject(2);
        try {
            Object service = services.get(id);
            if (service == null) {
                service = Class.forName(ShareFeatureImpl.modules(webview.getActivity(), "OAuth").get(id)).newInstance();
                services.put(id, service);
            }
            service.getClass().getMethod("login", IWebview.class, String.class, JSONObject.class)
                    .invoke(service, webview, callbackId, options);
        } catch (Exception e) {
            fail(webview, callbackId, -1, "no oauth service " + id);
        }
    }

    // The page's error callback: {code, message}.
    public static void fail(IWebview webview, String callbackId, Object code, String message) {
        try {
            JSUtil.execCallback(webview, callbackId, new JSONObject().put("code", code).put("message", message), JSUtil.ERROR, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

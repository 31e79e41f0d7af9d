// Stand-in for DCloud's HTML5 runtime share feature, plus.share (not served by any registry): the services and
// the class that shares to each come from the app's data/dcloud_properties.xml (feature "Share", one module per
// service); a page's service.send(msg) reaches that class's send(webview, callbackId, msg).
package io.dcloud.share;

import android.content.Context;
import android.util.Xml;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareFeatureImpl extends StandardFeature {
    private static final String CONFIG = "data/dcloud_properties.xml";

    // plus.share for the page: getServices(success, error) lists the services; service.send(msg, success, error).
    public static final String PLUS_SHARE_JS = "(function(w){var p=w.plus,b=p.bridge;if(p.share)return;"
            + "function S(id){this.id=id;}"
            + "S.prototype.send=function(m,s,e){b.exec('Share','send',[b.callbackId(s,e),this.id,m]);};"
            + "p.share={getServices:function(s,e){var l=b.exec('Share','getServices',[]);"
            + "if(l){if(s)s(l.map(function(o){return new S(o.id);}));}else if(e)e({code:-1,message:'no services'});}};"
            + "})(window);";

    private Map<String, String> services;

    public String getServices(IWebview webview, JSONArray args) {
        JSONArray list = new JSONArray();
        try {
            for (String id : services(webview).keySet()) {
                list.put(new JSONObject().put("id", id));
            }
        } catch (Exception e) {
            return null;
        }
        return list.toString();
    }

    // args: [callbackId, service id, message]
    public void send(IWebview webview, JSONArray args) {
        String callbackId = args.optString(0);
        String id = args.optString(1);
        try {
            Object manager = Class.forName(services(webview).get(id)).newInstance();
            manager.getClass().getMethod("initConfig").invoke(manager);
            manager.getClass().getMethod("send", IWebview.class, String.class, String.class)
                    .invoke(manager, webview, callbackId, args.optString(2));
        } catch (Exception e) {
            JSUtil.execCallback(webview, callbackId, "{\"code\":-1,\"message\":" + JSONObject.quote("no share service " + id) + "}",
                    JSUtil.ERROR, true, false);
        }
    }

    private synchronized Map<String, String> services(IWebview webview) throws Exception {
        if (services == null) {
            services = modules(webview.getActivity(), "Share");
        }
        return services;
    }

    // The modules (service id -> class) of a feature in the app's data/dcloud_properties.xml.
    public static Map<String, String> modules(Context context, String feature) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        InputStream in = context.getAssets().open(CONFIG);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            boolean named = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "feature".equals(parser.getName())) {
                    named = feature.equals(parser.getAttributeValue(null, "name"));
                } else if (event == XmlPullParser.START_TAG && named && "module".equals(parser.getName())) {
                    map.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                }
            }
        } finally {
            in.close();
        }
        return map;
    }
}

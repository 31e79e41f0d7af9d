// Stand-in for DCloud's HTML5 runtime ReceiveJSValue (not served by any registry): the value of an evaluated
// script comes back as [type, value].
package io.dcloud.common.adapter.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveJSValue {

    public interface ReceiveJSValueCallback {
        String callback(JSONArray arr);
    }

    // value is what WebView.evaluateJavascript reports: the result as JSON text.
    static JSONArray toArray(String value) {
        JSONArray arr = new JSONArray();
        Object parsed = null;
        if (value != null && !"null".equals(value)) {
            try {
                parsed = new JSONArray("[" + value + "]").opt(0);
            } catch (JSONException e) {
                parsed = value;
            }
        }
        String type;
        if (parsed == null) {
            type = "undefined";
        } else if (parsed instanceof String) {
            type = "string";
        } else if (parsed instanceof Number) {
            type = "number";
        } else if (parsed instanceof Boolean) {
            type = "boolean";
        } else {
            type = "object";
        }
        arr.put(type);
        arr.put(parsed == null ? JSONObject.NULL : parsed);
        return arr;
    }
}

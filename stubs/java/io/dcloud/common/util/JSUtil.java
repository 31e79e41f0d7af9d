// Stand-in for DCloud's HTML5 runtime JSUtil (not served by any registry): results handed to the page.
// execCallback lands in IWebview.evalJS as plus.bridge.callbackFromNative(id, {status, message, keepCallback}).
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 9;

    // message goes to the page as a string.
    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        execCallback(webview, callbackId, message, status, false, keepCallback);
    }

    // isJson: message is JSON text handed to the page as a value.
    public static void execCallback(IWebview webview, String callbackId, String message, int status,
                                    boolean isJson, boolean keepCallback) {
        if (webview == null || callbackId == null) {
            return;
        }
        String value = isJson ? (isEmpty(message) ? "null" : message) : JSONObject.quote(message == null ? "" : message);
        webview.evalJS("window.plus&&window.plus.bridge&&window.plus.bridge.callbackFromNative("
                + JSONObject.quote(callbackId) + ",{status:" + status + ",message:" + value
                + ",keepCallback:" + keepCallback + "});");
    }

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
        execCallback(webview, callbackId, message == null ? null : message.toString(), status, true, keepCallback);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // Values returned to a page's synchronous call, as JSON text.
    public static String wrapJsVar(String value) {
        return JSONObject.quote(value == null ? "" : value);
    }

    public static String wrapJsVar(int value) {
        return String.valueOf(value);
    }

    public static String wrapJsVar(boolean value) {
        return String.valueOf(value);
    }

    public static String wrapJsVar(JSONObject value) {
        return value == null ? "null" : value.toString();
    }
}

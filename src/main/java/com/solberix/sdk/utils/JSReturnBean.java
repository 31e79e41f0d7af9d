/*
 * Shared singleton that parses JSON text for synchronous replies to the page.
 */
package com.solberix.sdk.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步返回给页面的 JSON 数据
 */
public class JSReturnBean {

    private static final JSReturnBean INSTANCE = new JSReturnBean();

    public static JSReturnBean instance() {
        return INSTANCE;
    }

    /**
     * 解析失败时返回空对象
     */
    public JSONObject getJsonObject(String json) {
        try {
            // Malformed text logs the error and yields a new empty object instead of throwing.
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.e("JSReturnBean", "getJsonObject: " + e.getMessage());
            return new JSONObject();
        }
    }
}

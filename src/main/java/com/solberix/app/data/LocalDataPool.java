/*
 * Thin static front over SpUtil for string preferences, plus a helper that writes into the main
 * webview's localStorage; getString(key) defaults to "", which GeoDataPool's emptiness checks rely
 * on.
 */
package com.solberix.app.data;

import com.solberix.app.util.SpUtil;
import com.solberix.app.util.ViewRouter;

import org.json.JSONObject;

public class LocalDataPool {

    public static final String CITY_NAME = "city_name";
    public static final String CITY_CODE = "city_code";
    public static final String SPLASH_AD = "splash_ad";
    public static final String SPLASH_AD_CACHE_TAG = "splash_ad_cache_tag";

    public static void putString(String key, String value) {
        SpUtil.put(key, value);
    }


    public static String getString(String key) {
        return SpUtil.getString(key, "");
    }


    public static String getString(String key, String defValue) {
        return SpUtil.getString(key, defValue);
    }


    /**
     * 最新数据同步至h5的window.localStorage
     *
     * @param storageKey
     * @param jsonString
     */
    public static void synWebviewLocalStorage(String storageKey, String jsonString) {
        // Both arguments are quoted, so key city with value {"a":1} yields
        // window.localStorage.setItem("city","{\"a\":1}");.
        ViewRouter.evalMainWebviewJs("window.localStorage.setItem(" + JSONObject.quote(storageKey) + "," + JSONObject.quote(jsonString) + ");");
    }
}

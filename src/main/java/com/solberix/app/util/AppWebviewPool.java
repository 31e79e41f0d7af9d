/*
 * Keeps webviews reachable by a string id in one static, insertion-ordered map, so any part of the
 * app can register a webview, look it up exactly or by partial id, list all ids, or remove it.
 * Insertion order decides both the order of ids returned by obtainAllWebview and which entry a
 * partial lookup finds first.
 */
package com.solberix.app.util;

import io.dcloud.common.DHInterface.IWebview;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * webview缓存池，按id存取webview
 */
public class AppWebviewPool {

    //存储Webview信息的pool
    private static LinkedHashMap<String, WebviewWrapper> iWebviewPool
            = new LinkedHashMap<String, WebviewWrapper>();

    /**
     * A fresh wrapper is stored on each call. Reusing an id replaces its wrapper but keeps that
     * id's original position, since LinkedHashMap orders keys by first insertion.
     */
    public static void putWebview(String id, IWebview webview) {
        WebviewWrapper wrapper = new WebviewWrapper();
        wrapper.id = id;
        wrapper.iWebview = webview;
        iWebviewPool.put(id, wrapper);
    }

    public static WebviewWrapper getWebview(String id) {
        return iWebviewPool.get(id);
    }

    //模糊返回id获得对应的页面
    public static WebviewWrapper getWebviewByLike(String id) {
        // An exact id match is always preferred over a partial one.
        if (iWebviewPool.get(id) != null) {
            return iWebviewPool.get(id);
        }
        //查找与id互相包含的键
        Iterator<Map.Entry<String, WebviewWrapper>> iterator = iWebviewPool.entrySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().getKey();
            if (key.contains(id) || id.contains(key)) {
                return iWebviewPool.get(key);
            }
        }

        // Reached only when nothing matched; the exact lookup already missed, so this returns
        // null.
        return iWebviewPool.get(id);
    }

    public static boolean isHasWebviewById(String id) {
        return iWebviewPool.get(id) != null;
    }

    /**
     * 返回所有webview的信息
     */
    public static JSONArray obtainAllWebview() {
        // Collects only the ids, in insertion order, not the wrapped webviews.
        JSONArray result = new JSONArray();

        Iterator<Map.Entry<String, WebviewWrapper>> iterator = iWebviewPool.entrySet().iterator();
        while (iterator.hasNext()) {
                String key = iterator.next().getKey();
                result.put(key);
        }
        return result;
    }

    public static void removeWebview(String id) {
        iWebviewPool.remove(id);
    }

    //外层封装wrapper
    public static class WebviewWrapper {
        /**
         * The same id as the map key, kept so that a wrapper returned by a partial match tells
         * which entry was found.
         */
        public IWebview iWebview;
        public String id;
    }
}

/*
 * Registers the app's custom JavaScript plugin APIs with the DCloud SDK. For each API name, the
 * matching script is loaded from assets through AssetsUtil and passed to SDK.registerJsApi,
 * together with the native class name that implements it.
 */
package com.solberix.sdk.utils;

import android.content.res.AssetManager;

import io.dcloud.feature.internal.sdk.SDK;

public class PluginUtils {

    /**
     * <p>JS 本地化接口
     * <p>注册应用自定义 js 本地化接口
     * <P>项目内接口使用：“内部类型” = "com.solberix.sdk.webview.PermissionFeature";
     * @param am AssetManager
     * @param classType 插件内部类型
     * @param apiInsideName JS 接口名称，同时也是插件 js 文件名称
     * */
    public static void regPluginApi(AssetManager am, String classType, String apiInsideName){
        // The API name doubles as the asset script name, so renaming an API also needs a renamed
        // script file.
        String js = AssetsUtil.getJsContent(am, apiInsideName);
        SDK.registerJsApi(apiInsideName, classType, js);
    }

    /**
     * <p>JS 本地化接口
     * <p>注册应用自定义 js 本地化接口
     * <P>项目内接口使用：“内部类型” = "com.solberix.sdk.webview.PermissionFeature";
     * */
    public static void requestAllCustomFeature(AssetManager am){

        // Registers ten plugins. Each call pairs a native class name with a JS API name, and that
        // name must match an asset script.
        regPluginApi(am, "com.solberix.sdk.webview.SDAnalytices", "SDAnalytics");
        regPluginApi(am, "com.solberix.sdk.webview.PermissionFeature", "PermissionUtil");
        regPluginApi(am, "com.solberix.sdk.webview.AlipayLoginFeature", "AlipayLoginUtil");
        regPluginApi(am, "com.solberix.sdk.webview.LaunchMiniProFeature", "LaunchMiniPro");
        regPluginApi(am, "com.solberix.sdk.webview.IDCardOCRFeature", "IDCardOCR");
        regPluginApi(am, "com.solberix.sdk.webview.UnionPayFeature", "UnionPayUtil");
        regPluginApi(am, "com.solberix.sdk.webview.WXPayFeature", "WXPayUtil");
        regPluginApi(am, "com.solberix.sdk.webview.AliPayFeature", "AliPayUtil");
        regPluginApi(am,"com.solberix.sdk.webview.OverrideJsFeature","OverrideJs");
        regPluginApi(am,"com.solberix.sdk.webview.NativeJsOverrideFeature","NativeJsOverride");

    }
}

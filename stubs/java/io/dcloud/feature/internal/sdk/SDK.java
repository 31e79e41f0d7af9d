// Stand-in for DCloud's HTML5 runtime SDK entry (not served by any registry): starts web apps and webviews over
// android.webkit.WebView, keeps the registered JS APIs (feature name -> class) and the open webviews.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.adapter.ui.AdaWebview;
import io.dcloud.common.adapter.ui.JsBridge;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SDK {
    private static final String TAG = "SDK";
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public enum IntegratedMode {
        WEBAPP, WEBVIEW
    }

    private static ICore sCore;
    // feature name -> class name, and the plug-in script of each feature
    private static final Map<String, String> sJsApiClasses = new LinkedHashMap<>();
    private static final Map<String, String> sJsApiScripts = new LinkedHashMap<>();
    private static final Map<String, WebApp> sApps = new HashMap<>();
    private static final ArrayList<IWebview> sWebviews = new ArrayList<>();
    private static WebApp sCurrentApp;

    // The runtime's own features that the app's pages call (plus.webview, ...): feature name, class, page script.
    static {
        registerJsApi("webview", "io.dcloud.feature.ui.c", io.dcloud.feature.ui.c.PLUS_WEBVIEW_JS);
        registerJsApi("runtime", "io.dcloud.feature.pdr.RuntimeFeatureImpl", io.dcloud.feature.pdr.RuntimeFeatureImpl.PLUS_RUNTIME_JS);
        registerJsApi("geolocation", "io.dcloud.js.geolocation.amap.AMapGeoManager",
                io.dcloud.js.geolocation.amap.AMapGeoManager.PLUS_GEOLOCATION_JS);
        registerJsApi("camera", "io.dcloud.js.camera.CameraFeatureImpl", io.dcloud.js.camera.CameraFeatureImpl.PLUS_CAMERA_JS);
        registerJsApi("gallery", "io.dcloud.js.gallery.GalleryFeatureImpl", io.dcloud.js.gallery.GalleryFeatureImpl.PLUS_GALLERY_JS);
        registerJsApi("nativeUI", "io.dcloud.feature.ui.nativeui.NativeUIFeatureImpl",
                io.dcloud.feature.ui.nativeui.NativeUIFeatureImpl.PLUS_NATIVEUI_JS);
        registerJsApi("navigator", "io.dcloud.common.a.e", io.dcloud.common.a.e.PLUS_SCREEN_JS);
        registerJsApi("screen", "io.dcloud.common.a.e", "");
        registerJsApi("Share", "io.dcloud.share.ShareFeatureImpl", io.dcloud.share.ShareFeatureImpl.PLUS_SHARE_JS);
        registerJsApi("OAuth", "io.dcloud.feature.oauth.OAuthFeatureImpl", io.dcloud.feature.oauth.OAuthFeatureImpl.PLUS_OAUTH_JS);
    }

    public static void initSDK(ICore core) {
        sCore = core;
    }

    // The runtime's own features are registered above; the app's come through registerJsApi.
    public static void requestAllFeature() {
        Log.d(TAG, "requestAllFeature: " + sJsApiClasses.keySet());
    }

    public static synchronized void registerJsApi(String featureName, String className, String js) {
        sJsApiClasses.put(featureName, className);
        sJsApiScripts.put(featureName, js == null ? "" : js);
    }

    static synchronized String obtainFeatureClass(String featureName) {
        return sJsApiClasses.get(featureName);
    }

    // plus.bridge, the plug-in scripts, then the page's plusready event.
    private static synchronized String obtainPageScript() {
        StringBuilder sb = new StringBuilder(JsBridge.PLUS_BRIDGE_JS);
        for (String js : sJsApiScripts.values()) {
            sb.append("\ntry{").append(js).append("\n}catch(e){console.log(e);}");
        }
        sb.append("\ndocument.dispatchEvent(new Event('plusready'));");
        return sb.toString();
    }

    // Starts the app under appBasePath (e.g. file:///android_asset/apps/<appid>) at the launch_path of its
    // www/manifest.json (index.html without one). The app's root view holds its first webview.
    public static IApp startWebApp(Activity activity, String appBasePath, String args,
                                   IWebviewStateListener listener, final IOnCreateSplashView splashView) {
        String base = appBasePath.endsWith("/") ? appBasePath.substring(0, appBasePath.length() - 1) : appBasePath;
        String appid = Uri.parse(base).getLastPathSegment();
        synchronized (SDK.class) {
            WebApp running = sApps.get(appid);
            if (running != null && running.getActivity() == activity) {
                // the app already runs in this activity: the runtime hands it back as it is
                return running;
            }
        }
        WebApp app = new WebApp(activity, appid, base);
        synchronized (SDK.class) {
            sApps.put(appid, app);
            sCurrentApp = app;
        }
        if (splashView != null) {
            splashView.onCreateSplash(activity);
        }
        String url = base + "/www/" + readLaunchPath(activity, base);
        AdaWebview webview = newWebview(activity, app, lastWebview(), url, appid);
        ((FrameLayout) app.obtainWebAppRootView().obtainMainView()).addView(webview.obtainMainView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (splashView != null) {
            webview.addStateListener(new IWebviewStateListener() {
                @Override
                public Object onCallBack(int state, Object pArgs) {
                    if (state == 1) {
                        splashView.onCloseSplash();
                    }
                    return null;
                }
            });
        }
        start(webview, listener);
        app.onStart();
        return app;
    }

    private static String readLaunchPath(Activity activity, String base) {
        if (base.startsWith(ASSET_PREFIX)) {
            try {
                InputStream in = activity.getAssets().open(base.substring(ASSET_PREFIX.length()) + "/www/manifest.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                String launchPath = new JSONObject(out.toString("UTF-8")).optString("launch_path");
                if (!TextUtils.isEmpty(launchPath)) {
                    return launchPath;
                }
            } catch (Exception e) {
                Log.w(TAG, "no manifest.json under " + base);
            }
        }
        return "index.html";
    }

    // A webview of the app appid (created when it is not running); the caller attaches its view.
    public static IWebview createWebview(Activity activity, String url, String appid, IWebviewStateListener listener) {
        WebApp app;
        synchronized (SDK.class) {
            app = sApps.get(appid);
            if (app == null) {
                app = sCurrentApp != null ? sCurrentApp
                        : new WebApp(activity, appid, url.contains("/www/") ? url.substring(0, url.indexOf("/www/")) : url);
                sApps.put(appid, app);
                if (sCurrentApp == null) {
                    sCurrentApp = app;
                }
            }
        }
        AdaWebview webview = newWebview(activity, app, lastWebview(), url, appid);
        start(webview, listener);
        return webview;
    }

    // A window that a page of the app opens (plus.webview.open/create): its url is resolved against the
    // opener's page, its id is the url when none is given; it loads on the main thread.
    public static IWebview openWindow(IWebview opener, String url, String id) {
        WebApp app = (WebApp) opener.obtainApp();
        if (Uri.parse(url).getScheme() == null) {
            String base = opener.obtainUrl();
            url = java.net.URI.create(base).resolve(url).toString();
            if (base.startsWith("file:///") && !url.startsWith("file:///")) {
                url = "file://" + url.substring(5);     // java.net.URI drops the empty authority
            }
        }
        AdaWebview webview = newWebview(app.getActivity(), app, opener, url, TextUtils.isEmpty(id) ? url : id);
        start(webview, null);
        return webview;
    }

    private static synchronized IWebview lastWebview() {
        return sWebviews.isEmpty() ? null : sWebviews.get(sWebviews.size() - 1);
    }

    private static AdaWebview newWebview(Activity activity, IApp app, IWebview opener, String url, String frameId) {
        AdaWebview webview = new AdaWebview(activity, app, opener, url, frameId, obtainPageScript());
        webview.addJsInterface(JsBridge.NAME, new JsApiRouter(webview));
        synchronized (SDK.class) {
            sWebviews.add(webview);
        }
        return webview;
    }

    // The caller gets the webview first; -1 and the page load follow on the main thread.
    private static void start(final AdaWebview webview, final IWebviewStateListener listener) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(listener);
            }
        });
    }

    public static void attach(ViewGroup parent, IWebview webview) {
        View view = webview.obtainFrameView().obtainMainView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static synchronized ArrayList<IWebview> obtainAllIWebview() {
        return new ArrayList<>(sWebviews);
    }

    public static synchronized ArrayList<IWebview> obtainAllIWebview(String appid) {
        ArrayList<IWebview> list = new ArrayList<>();
        for (IWebview webview : sWebviews) {
            if (webview.obtainApp() != null && TextUtils.equals(appid, webview.obtainApp().obtainAppId())) {
                list.add(webview);
            }
        }
        return list;
    }

    public static synchronized IApp obtainCurrentApp() {
        return sCurrentApp;
    }

    public static void popWebView(IWebview webview) {
        synchronized (SDK.class) {
            if (!sWebviews.remove(webview)) {
                return;
            }
        }
        if (webview instanceof AdaWebview) {
            ((AdaWebview) webview).close();
        }
    }

    public static void closeWebView(AdaWebview webview) {
        popWebView(webview);
    }

    // Called by EntryProxy.onStop: the apps started in that activity stop, their webviews close.
    public static void stopApps(Activity activity) {
        Set<WebApp> stopped = new LinkedHashSet<>();
        synchronized (SDK.class) {
            Iterator<Map.Entry<String, WebApp>> it = sApps.entrySet().iterator();
            while (it.hasNext()) {
                WebApp app = it.next().getValue();
                if (app.getActivity() == activity) {
                    it.remove();
                    stopped.add(app);
                }
            }
            if (stopped.contains(sCurrentApp)) {
                sCurrentApp = null;
            }
        }
        for (WebApp app : stopped) {
            for (IWebview webview : obtainAllIWebview(app.obtainAppId())) {
                popWebView(webview);
            }
            app.onStop();
        }
    }
}

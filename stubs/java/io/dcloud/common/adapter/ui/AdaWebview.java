// Stand-in for DCloud's HTML5 runtime AdaWebview (not served by any registry): an IWebview over a real
// android.webkit.WebView, inside its own frame. State listeners get -1 (created, args: this), 0 (page started),
// 3 (progress, args: Integer), 4 (title received, args: the title) and 1 (page loaded).
package io.dcloud.common.adapter.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IJsInterface;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdaWebview extends AdaFrameItem implements IWebview {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final AdaFrameView mFrameView;
    private final WebView mWebView;
    private final IApp mApp;
    private final IWebview mOpener;
    private final String mFrameId;
    private final String mOriginalUrl;
    private final String mUUID = UUID.randomUUID().toString();
    private final List<IWebviewStateListener> mStateListeners = new ArrayList<>();
    // Scripts run on every loaded page before the listeners hear state 1 (plus.bridge, plug-in APIs).
    private final String mPageScript;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public AdaWebview(Activity activity, IApp app, IWebview opener, String url, String frameId, String pageScript) {
        super(activity, null);
        mApp = app;
        mOpener = opener;
        mOriginalUrl = url;
        mFrameId = frameId;
        mPageScript = pageScript;
        mFrameView = new AdaFrameView(activity);
        // as the runtime's frames, it carries LinearLayout params until a parent gives it its own
        mFrameView.obtainMainView().setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setMainView(mFrameView.obtainMainView());

        WebView webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                fireState(0, pageUrl);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                view.evaluateJavascript(mPageScript, null);
                fireState(1, pageUrl);
            }
        });
        webView.setWebChromeClient(new WebJsEvent(this));
        ((FrameLayout) mFrameView.obtainMainView()).addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView = webView;
        setWebView(webView);
    }

    // Tells the listener the webview exists (-1), then loads the page.
    public void loadUrl(IWebviewStateListener listener) {
        if (listener != null) {
            mStateListeners.add(listener);
        }
        fireState(-1, this);
        mWebView.loadUrl(mOriginalUrl);
    }

    void fireState(int state, Object args) {
        for (IWebviewStateListener listener : new ArrayList<>(mStateListeners)) {
            listener.onCallBack(state, args);
        }
    }

    public void addStateListener(IWebviewStateListener listener) {
        mStateListeners.add(listener);
    }

    // The page reaches jsInterface as window.<name>.exec(feature, action, argsJson).
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsInterface(String name, IJsInterface jsInterface) {
        mWebView.addJavascriptInterface(new JsBridge(jsInterface), name);
    }

    @Override
    public void evalJS(final String js) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public void evalJS(final String js, final ReceiveJSValue.ReceiveJSValueCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (callback != null) {
                            callback.callback(ReceiveJSValue.toArray(value));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void executeScript(String js) {
        evalJS(js);
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public IWebview getOpener() {
        return mOpener;
    }

    @Override
    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    @Override
    public String getWebviewUUID() {
        return mUUID;
    }

    @Override
    public IApp obtainApp() {
        return mApp;
    }

    @Override
    public String obtainFrameId() {
        return mFrameId;
    }

    @Override
    public AdaFrameView obtainFrameView() {
        return mFrameView;
    }

    @Override
    public String obtainFullUrl() {
        return obtainUrl();
    }

    // The page now shown; the url it was created with until a page has loaded.
    @Override
    public String obtainUrl() {
        String url = mWebView.getUrl();
        return url != null ? url : mOriginalUrl;
    }

    @Override
    public WebView obtainWebview() {
        return mWebView;
    }

    // The WebView follows its root view's size by itself, so nothing more is done here.
    @Override
    public void onRootViewGlobalLayout(View rootView) {
    }

    @Override
    public void show(Object animation) {
        obtainMainView().setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
    }

    // Takes the frame off the screen and frees the WebView.
    public void close() {
        View mainView = obtainMainView();
        if (mainView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mainView.getParent()).removeView(mainView);
        }
        mStateListeners.clear();
        mWebView.destroy();
    }
}

// Stand-in for DCloud's HTML5 runtime IWebview (not served by any registry): a page of the app over android.webkit.WebView.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import io.dcloud.common.adapter.ui.AdaFrameView;
import io.dcloud.common.adapter.ui.ReceiveJSValue;

public interface IWebview {
    void evalJS(String js);

    void evalJS(String js, ReceiveJSValue.ReceiveJSValueCallback callback);

    void executeScript(String js);

    Activity getActivity();

    Context getContext();

    IWebview getOpener();

    String getOriginalUrl();

    String getWebviewUUID();

    IApp obtainApp();

    String obtainFrameId();

    AdaFrameView obtainFrameView();

    String obtainFullUrl();

    String obtainUrl();

    WebView obtainWebview();

    void onRootViewGlobalLayout(View rootView);

    void show(Object animation);
}

// Stand-in for DCloud's HTML5 runtime WebJsEvent (not served by any registry): the WebChromeClient of an
// AdaWebview. It reports progress (3) and title (4) to the webview's listeners and shows the page's alert() and
// confirm() as dialogs; AspectApp's onJsAlert/onJsConfirm advice runs around them, as in the woven runtime, so
// they show on the screen on top (AdaFrameItem.getActivity).
package io.dcloud.common.adapter.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solberix.sdk.AspectApp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WebJsEvent extends WebChromeClient {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        Factory factory = new Factory("WebJsEvent.java", WebJsEvent.class);
        String params = "android.webkit.WebView:java.lang.String:java.lang.String:android.webkit.JsResult";
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJsAlert",
                "io.dcloud.common.adapter.ui.WebJsEvent", params, "view:url:message:result", "", "boolean"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJsConfirm",
                "io.dcloud.common.adapter.ui.WebJsEvent", params, "view:url:message:result", "", "boolean"), 0);
    }

    private final AdaWebview mWebview;

    WebJsEvent(AdaWebview webview) {
        mWebview = webview;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mWebview.fireState(3, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mWebview.fireState(4, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{view, url, message, result});
        AspectApp.aspectOf().onJsAlert(joinPoint);
        try {
            return show(message, result, false);
        } finally {
            AspectApp.aspectOf().onJsAlertAfter(joinPoint);
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{view, url, message, result});
        AspectApp.aspectOf().onJsConfirm(joinPoint);
        try {
            return show(message, result, true);
        } finally {
            AspectApp.aspectOf().onJsConfirmAfter(joinPoint);
        }
    }

    private boolean show(String message, final JsResult result, boolean withCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mWebview.getActivity()).setMessage(message)
                .setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
        }
        builder.show();
        return true;
    }
}

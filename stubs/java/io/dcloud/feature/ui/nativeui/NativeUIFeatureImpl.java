// Stand-in for DCloud's HTML5 runtime NativeUIFeatureImpl (not served by any registry): plus.nativeUI.alert and
// confirm, feature "nativeUI" ([callbackId, message, title, buttons]). a() shows the dialog on the screen
// RuningAcitvityUtil names and hands the page {index} of the tapped button; AspectApp.onMuiAlert/onMuiAlertAfter
// run around a(), as in the woven runtime.
package io.dcloud.feature.ui.nativeui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solberix.sdk.AspectApp;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.common.util.RuningAcitvityUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeUIFeatureImpl implements IFeature {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("NativeUIFeatureImpl.java", NativeUIFeatureImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "a", "io.dcloud.feature.ui.nativeui.NativeUIFeatureImpl",
                "java.lang.String:java.lang.String:java.lang.String:java.lang.String:[Ljava.lang.String;:int:io.dcloud.common.DHInterface.IWebview:boolean:org.json.JSONObject",
                "type:callbackId:title:message:buttons:cancelIndex:webview:cancelable:options", "", "void"), 0);
    }

    public static final String PLUS_NATIVEUI_JS = "(function(p){function d(a){return function(m,c,t,b){"
            + "p.bridge.exec('nativeUI',a,[p.bridge.callbackId(c),m,t,b]);};}"
            + "p.nativeUI={alert:d('alert'),confirm:d('confirm')};})(window.plus);";

    @Override
    public void init(AbsMgr featureMgr, String featureName) {
    }

    @Override
    public String execute(IWebview webview, String action, String[] args) {
        if ("alert".equals(action) || "confirm".equals(action)) {
            String[] buttons = "alert".equals(action) ? new String[]{"确定"} : new String[]{"确定", "取消"};
            try {
                JSONArray given = new JSONArray(args[3]);
                buttons = new String[given.length()];
                for (int i = 0; i < buttons.length; i++) {
                    buttons[i] = given.optString(i);
                }
            } catch (JSONException e) {
                // the default buttons
            }
            a(action, args[0], "null".equals(args[2]) ? "" : args[2], args[1], buttons, buttons.length - 1, webview, false, null);
        }
        return null;
    }

    public void a(String type, final String callbackId, String title, String message, String[] buttons, int cancelIndex,
                  final IWebview webview, boolean cancelable, JSONObject options) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                new Object[]{type, callbackId, title, message, buttons, cancelIndex, webview, cancelable, options});
        AspectApp.aspectOf().onMuiAlert(joinPoint);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(RuningAcitvityUtil.getTopRuningActivity(webview.getActivity()))
                    .setTitle(title).setMessage(message).setCancelable(cancelable);
            DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int index = which == DialogInterface.BUTTON_POSITIVE ? 0 : 1;
                    JSUtil.execCallback(webview, callbackId, "{\"index\":" + index + "}", JSUtil.OK, true, false);
                }
            };
            builder.setPositiveButton(buttons[0], answer);
            if (buttons.length > 1) {
                // This stub gives a button to the first two labels only, and any button that is
                // not positive reports index 1; plus.nativeUI.confirm in the HTML5+ runtime shows
                // every label given and reports the tapped one's own index.
                builder.setNegativeButton(buttons[1], answer);
            }
            builder.show();
        } finally {
            AspectApp.aspectOf().onMuiAlertAfter(joinPoint);
        }
    }

    @Override
    public void dispose(String appid) {
    }
}

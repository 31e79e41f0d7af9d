// Stand-in for the QQ open SDK's Tencent entry point (com.tencent.tauth), not served by any registry. On a phone
// without QQ (package com.tencent.mobileqq) login and share report an error through IUiListener.onError. With QQ,
// login starts QQ's login screen for a result; the screen that started it hands its activity result to
// onActivityResultData, which passes QQ's answer (its JSON: openid, access_token, expires_in) to the login's
// listener (the one given there, else the login's own): onComplete, onCancel when the user backed out, onError when
// the answer can't be read. Share answers as without QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** QQ's login screen, started for a result; the result's extra EXTRA_RESPONSE holds QQ's answer. */
    public static final String ACTION_LOGIN = QQ_PACKAGE + ".action.LOGIN";
    public static final String EXTRA_RESPONSE = "response";
    public static final int REQUEST_LOGIN = 5101;

    private static final int ERROR_NO_QQ = -1;
    private static final String MSG_NO_QQ = "QQ not available (no QQ SDK/app)";
    private static final int ERROR_ANSWER = -4;

    /** The listener of the login QQ has not answered yet. */
    private static IUiListener pendingLogin;

    private final String appId;
    private final QQToken qqToken = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_NO_QQ, MSG_NO_QQ, null));
            }
            return;
        }
        pendingLogin = listener;
        activity.startActivityForResult(new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtra("scope", scope), REQUEST_LOGIN);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NO_QQ, MSG_NO_QQ, null));
        }
    }

    /** True when the result is QQ's answer to a pending login, which then goes to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || pendingLogin == null) {
            return false;
        }
        IUiListener to = listener != null ? listener : pendingLogin;
        pendingLogin = null;
        String answer = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        if (resultCode != Activity.RESULT_OK) {
            to.onCancel();
        } else if (answer == null) {
            to.onError(new UiError(ERROR_ANSWER, "no answer from QQ", null));
        } else {
            try {
                to.onComplete(new JSONObject(answer));
            } catch (JSONException e) {
                to.onError(new UiError(ERROR_ANSWER, "QQ's answer is not JSON", answer));
            }
        }
        return true;
    }
}

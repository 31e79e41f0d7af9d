// Stand-in for the QQ open SDK's Tencent entry point (com.tencent.tauth), not served by any
// registry: answers as on a phone without QQ, so login and share report an error through
// IUiListener.onError and no activity result is ever pending.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private static final int ERROR_NO_QQ = -1;
    private static final String MSG_NO_QQ = "QQ not available (no QQ SDK/app)";

    private final QQToken qqToken = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NO_QQ, MSG_NO_QQ, null));
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NO_QQ, MSG_NO_QQ, null));
        }
    }

    /** No login or share is ever pending, so the result is not ours: false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}

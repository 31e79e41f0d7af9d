// Stand-in for the ShanYan one-key login SDK's OneKeyLoginManager (com.chuanglan.shanyan_sdk),
// not served by any registry: without the carrier SDK no number can be fetched, so every request
// answers with a failure code and the app falls back to its SMS login. No auth page is shown.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    private static final String TAG = "OneKeyLoginManager";

    /** Failure code: not the success codes the app checks (1022 init/prefetch, 1000 auth page). */
    private static final int CODE_FAILED = 1023;
    private static final String MSG_FAILED = "one-key login not available (no carrier SDK)";

    private static OneKeyLoginManager instance;

    private OneKeyLoginManager() {
    }

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        Log.d(TAG, "init: " + MSG_FAILED);
        if (listener != null) {
            listener.getInitStatus(CODE_FAILED, MSG_FAILED);
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (listener != null) {
            listener.getPhoneInfoStatus(CODE_FAILED, MSG_FAILED);
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    /** The auth page never opens, so only the open listener is called; the login listener is not. */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openLoginAuthListener,
                              OneKeyLoginListener oneKeyLoginListener) {
        if (openLoginAuthListener != null) {
            openLoginAuthListener.getOpenLoginAuthStatus(CODE_FAILED, MSG_FAILED);
        }
    }

    /** Never called back: there is no auth page whose actions could be reported. */
    public void setActionListener(ActionListener actionListener) {
    }

    public void setLoadingVisibility(boolean visible) {
    }

    /** No auth page is ever open, so nothing to finish. */
    public void finishAuthActivity() {
    }
}

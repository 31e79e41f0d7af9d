// Stand-in for DCloud's HTML5 runtime PushMessage (not served by any registry): one push message for the app.
package io.dcloud.feature.aps;

import android.os.Bundle;

import org.json.JSONObject;

public class PushMessage {
    private static int sNId = 0;
    private final String mAppId;
    private final String mTitle;
    private final String mContent;
    private final String mPayload;
    private final int mNId;

    // msg is JSON ({"title","content","payload"}) or plain text used as content and payload.
    public PushMessage(String msg, String appid, String appName) {
        JSONObject json = null;
        try {
            json = new JSONObject(msg);
        } catch (Exception e) {
            // plain text
        }
        mAppId = appid;
        String title = json == null ? null : json.optString("title", null);
        mTitle = title == null || title.length() == 0 ? appName : title;
        mContent = json == null ? msg : json.optString("content", msg);
        mPayload = json == null ? msg : json.optString("payload", msg);
        mNId = ++sNId;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("appid", mAppId);
        bundle.putString("title", mTitle);
        bundle.putString("content", mContent);
        bundle.putString("payload", mPayload);
        bundle.putInt("nId", mNId);
        bundle.putLong("when", 0);
        bundle.putString("sound", "system");
        return bundle;
    }
}

// Stand-in for the old (4.x) Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk), not served by any
// registry: the values Weibo's answer at the app's redirect URL carries (access_token, uid, expires_in,
// refresh_token); valid while it has a token and its expires_in (seconds from the answer) has not run out.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final Bundle values;
    private final long expiresAt;

    public Oauth2AccessToken(Bundle values) {
        this.values = values;
        long in = 0;
        try {
            in = Long.parseLong(values.getString("expires_in", "0"));
        } catch (NumberFormatException ignored) {
            // no lifetime: not valid
        }
        expiresAt = System.currentTimeMillis() + in * 1000;
    }

    /** The answer's value of that name, or null. */
    public String getValue(String name) {
        return values.getString(name);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(getValue("access_token")) && System.currentTimeMillis() < expiresAt;
    }
}

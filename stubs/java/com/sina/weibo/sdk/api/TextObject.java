// Stand-in for the old (4.x) Weibo SDK's TextObject (com.sina.weibo.sdk), not served by any
// registry: a text share.
package com.sina.weibo.sdk.api;

import android.text.TextUtils;

public class TextObject extends BaseMediaObject {

    public String text;

    /** Valid when there is text to share. */
    public boolean checkArgs() {
        return !TextUtils.isEmpty(text);
    }
}

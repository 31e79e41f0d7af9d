// Stand-in for the old (4.x) Weibo SDK's WebpageObject (com.sina.weibo.sdk), not served by any
// registry: a web page share.
package com.sina.weibo.sdk.api;

import android.text.TextUtils;

public class WebpageObject extends BaseMediaObject {

    /** Valid when there is a page URL. */
    public boolean checkArgs() {
        return !TextUtils.isEmpty(actionUrl);
    }
}

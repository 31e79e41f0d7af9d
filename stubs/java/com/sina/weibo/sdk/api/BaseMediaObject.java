// Stand-in for the old (4.x) Weibo SDK's BaseMediaObject (com.sina.weibo.sdk), not served by any
// registry: common fields of the share objects.
package com.sina.weibo.sdk.api;

public class BaseMediaObject {

    public String actionUrl;
    public String title;
    public String description;
}

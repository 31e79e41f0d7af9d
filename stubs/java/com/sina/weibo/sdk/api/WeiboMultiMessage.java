// Stand-in for the old (4.x) Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk), not served by any
// registry: the parts of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}

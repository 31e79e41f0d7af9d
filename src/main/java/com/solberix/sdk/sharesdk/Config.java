package com.solberix.sdk.sharesdk;

/**
 * 第三方分享/登录的应用配置（在各开放平台申请后填入）
 */
public class Config {

    /** QQ 互联 AppId */
    public static String TENCENT_APP_ID = "YOUR_QQ_APP_ID";
    /** 微信开放平台 AppId / AppSecret */
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String WX_SECRET = "YOUR_WECHAT_APP_SECRET";
    /** 新浪微博 AppKey 与授权回调页 */
    public static String WEIBO_APP_ID = "YOUR_WEIBO_APP_KEY";
    public static String WEIBO_WEB_SITE = "YOUR_WEIBO_REDIRECT_URL";
}

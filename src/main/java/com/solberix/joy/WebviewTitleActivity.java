package com.solberix.joy;

import android.app.Activity;

/**
 * 带标题栏的网页，与 SDK_WebViewWithTitle 是同一个页面
 */
public class WebviewTitleActivity extends SDK_WebViewWithTitle {

    public static void startMe(Activity activity, String url) {
        SDK_WebViewWithTitle.startMe(activity, url);
    }
}

/*
 * Subclass of WebViewActivity that adds no behavior of its own; startMe launches it from the given
 * activity, with the page address passed in the "url" extra.
 */
package com.solberix.joy;

import android.app.Activity;
import android.content.Intent;

import com.solberix.app.ui.WebViewActivity;

/**
 * 带标题栏的网页，与 WebViewActivity 是同一个页面：只显示 url，不需要 runtime（同意隐私政策前也能打开）
 */
public class WebviewTitleActivity extends WebViewActivity {

    public static void startMe(Activity activity, String url) {
        Intent intent = new Intent(activity, WebviewTitleActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}

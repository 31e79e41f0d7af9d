/*
 * Web view client that shows the page title in an optional TextView when each page finishes
 * loading. Below API 26 it also loads clicked URLs itself in the same view.
 */
package com.solberix.joy;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

class JoyWebViewClient extends WebViewClient {
    TextView _title = null;

    public JoyWebViewClient() {
    }

    public JoyWebViewClient(TextView _title) {
        this._title = _title;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // From API 26, returning false lets the WebView load the URL on its own.
        if (Build.VERSION.SDK_INT < 26) {
            view.loadUrl(url);
            return true;
        } else
            return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (_title != null) {
            _title.setText(view.getTitle());
        }
    }
}

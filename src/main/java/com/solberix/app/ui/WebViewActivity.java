/*
 * Loads a URL from the intent into a WebView, with a title bar and a back button. onCreate reads
 * the default user agent, sets up the WebView settings and passes the "url" extra through
 * AdReplaceUtil.replace together with that user agent. It then loads the result and shows the
 * "title" extra. The back button finishes the activity, guarded by a click timestamp shared
 * through AspectApp.
 */
package com.solberix.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.solberix.app.util.AdReplaceUtil;
import com.solberix.joy.R;
import com.solberix.sdk.AspectApp;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener{
	WebView webview;

	TextView tv_title;
	String title;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// The WebView and title ids come from io.dcloud.R rather than the app's R, so
		// activity_webview must contain views with those ids.
		webview = (WebView)findViewById(io.dcloud.R.id.webview);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_title = (TextView)findViewById(io.dcloud.R.id.title);
		WebSettings webSettings = webview.getSettings();


		// The user agent is read before any settings change and is passed to the URL rewrite
		// below.
		String ua = webSettings.getUserAgentString();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowContentAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


		// The title callback only calls super, so the bar keeps the title from the intent and
		// never shows the page's own title.
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String _title) {
				super.onReceivedTitle(view, _title);
			}
		});

		url = getIntent().getStringExtra("url");

		url = AdReplaceUtil.replace("adTarget", this, url, "", ua);

		title = getIntent().getStringExtra("title");
		tv_title.setText(title);

		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// 防止快速重复点击，距上次点击不足150ms则忽略
		if (System.currentTimeMillis()
				- AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime()
				< 150L) {
			return;
		}
		switch (v.getId()){
			case R.id.iv_back:
				this.finish();
				break;
		}
		// The timestamp is stored only after a click passes the guard; because AspectApp shares
		// it, a click anywhere else within 150 ms also blocks this one.
		AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
	}
}

/*
 * Hosts a single web page inside the activity's root view. The constructor forwards root layout
 * changes to the webview once it exists. onCoreReady initialises the SDK. onCoreInitEnd creates a
 * webview for the Intent's "url", attaches it hidden and reveals it in state 1, then injects the
 * Intent's "extraJson". The Back key walks the webview's history before the activity gets it.
 */
package com.solberix.joy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.solberix.sdk.utils.PluginUtils;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.sdk.SDK;

class WebviewModeListener implements ICore.ICoreStatusListener{
	private static int count = 1;
	LinearLayout btns=null;
	Activity activity=null;
	ViewGroup mRootView=null;
	public IWebview webview=null;
	ProgressDialog pd=null;
	public WebviewModeListener(Activity a,ViewGroup rootView){
		activity = a;
		mRootView = rootView;
		btns = new LinearLayout(activity);
		mRootView.setBackgroundColor(Color.WHITE); 
		// The listener is registered before the webview is created, hence the null check.
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				if (webview == null) {
					return;
				}
				webview.onRootViewGlobalLayout(mRootView);
			}
		
		});
	}
	
	public void onCoreInitEnd(ICore sdkCoreAdapter){
		String url = activity.getIntent().getStringExtra("url"); 
		final String extraJson = activity.getIntent().getStringExtra("extraJson");
		// The state 1 branch uses the webview field assigned from this call's return value, not
		// the callback argument.
		webview = SDK.createWebview(activity, url, "solberix", new IWebviewStateListener(){
			@Override
			public Object onCallBack(int pType, Object pArgs) {
				switch(pType){
					case -1:
						IWebview mWebview = (IWebview) pArgs;
						mWebview.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
						SDK.attach(mRootView, mWebview);
						break;
					case 1:
						webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
						injectExtra(extraJson);
						injectAppId();
						break;
				}
				return null;
			}
		});

		final WebView webviewInstance = webview.obtainWebview();

		// Gives an SDK_WebView host its reference to the webview.
		if (activity instanceof SDK_WebView) ((SDK_WebView)activity).webView = webview;
		webviewInstance.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// With history, both key down and key up are consumed, but goBack runs only on up,
				// so one press goes back one page. Without history, false lets the activity handle
				// Back.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(webviewInstance.canGoBack()) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							webviewInstance.goBack();//返回上个页面
						}
						return true;
					}
				}
				return false;
			}
		});
	}
	
	public void onCoreReady(ICore sdkCoreAdapter) {
		try {
			SDK.initSDK(sdkCoreAdapter); //初始化SDK
			SDK.requestAllFeature(); //请求所有Feature类
			// 加载assets目录下所有的自定义扩展插件json描述
			PluginUtils.requestAllCustomFeature(activity.getAssets());
			ImageLoaderUtil.initImageLoaderL(activity); //初始化图片加载库，使用DCloud内部提供的图片加载库
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean onCoreStop() {
		return false;
	}
	
	private void injectExtra(String extraJson){
		// The status bar style call runs even when there is no extra JSON.
		webview.evalJS("(function(window){ window.plus.OverrideJs.getCurrentStatusBarStyle();})(window);");
		if(TextUtils.isEmpty(extraJson)){
			return;
		}
		// 转义后放入单引号字符串
		String escapedJson = extraJson.replace("\\", "\\\\").replace("'", "\\'");
		String snippet = "(function(window){"+
				" window.plus.OverrideJs.execInjectExtra('"+escapedJson+"');"+
				"})(window);";
		webview.evalJS(snippet);
	}

	private void injectAppId(){
	}
}

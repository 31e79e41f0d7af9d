/*
 * Hosts a DCloud webview page in a portrait activity and links it to native features such as
 * Alipay authorization, UnionPay results and ID card results. onCreate either boots the EntryProxy
 * runtime in webview mode or, if a runtime already exists, creates its own webview under a
 * per-instance app id. It then listens for local broadcasts that run JavaScript in that webview.
 * Native features record a pending JS callback with setRequestData, and a later activity result or
 * Alipay handler message answers it once through execJsCallback. Lifecycle, key and menu events
 * are forwarded to the EntryProxy.
 */
package com.solberix.joy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alipay.sdk.app.AuthTask;
import com.solberix.moudle.promptbox.view.PushPrompBox;
import com.solberix.sdk.utils.AndroidBug5497Workaround;
import com.solberix.sdk.utils.AuthResult;
import com.solberix.sdk.utils.Utils;
import com.solberix.unionpay.ResultBean;
import com.solberix.unionpay.UnionPayUtil;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.adapter.ui.AdaWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SDK_WebViewMainAppBG extends Activity {

	
	/**
	 * Read from the "bottomIn" extra that startMeBottomIn sets; it defaults to false for the other
	 * launchers.
	 */
	private boolean bottomIn;
	
	public final static String EXTRA_INTENT = "extra";
	public static final int SDK_AUTH_FLAG = 1;
	
	/**
	 * The startMe variants differ only in which extras they add; "url" is prefixed with "" so a
	 * null url is stored as the text "null". onCreate replaces that extra before reading it.
	 */
	public static void startMe(Context context,String url)
	{
		Intent intent = new Intent(context, SDK_WebViewMainAppBG.class);
		intent.putExtra("url", ""+url);
		intent.putExtra("fromClass", context.getClass().getName());
		context.startActivity(intent);
	}
	public static void startMe(Context context,IWebview webview)
	{
		Intent intent = new Intent(context, SDK_WebViewMainAppBG.class);
		intent.putExtra("fromClass", context.getClass().getName());
		context.startActivity(intent);
	}
	public static void startMe(Context context,String url,String extraJson)
	{
		Intent intent = new Intent(context, SDK_WebViewMainAppBG.class);
		intent.putExtra("url", ""+url);
		intent.putExtra("extraJson", extraJson);
		intent.putExtra("fromClass", context.getClass().getName());
		context.startActivity(intent);
	}
	
	/**
	 * Also logs extraJson. Log.e does not accept a null message, so callers pass a non-null value
	 * here.
	 */
	public static void startMe(Context context,String url,String openerUuid,String extraJson)
	{
		Intent intent = new Intent(context, SDK_WebViewMainAppBG.class);
		intent.putExtra("url", ""+url);
		intent.putExtra("extraJson", extraJson);
		intent.putExtra("openerUuid", openerUuid);
		Log.e("extraJson", extraJson);
		
		intent.putExtra("fromClass", context.getClass().getName());
		context.startActivity(intent);
	}
	public static void startMeBottomIn(Context context,String url)
	{
		Intent intent = new Intent(context, SDK_WebViewMainAppBG.class);
		intent.putExtra("url", ""+url);
		intent.putExtra("bottomIn", true);
		context.startActivity(intent);
	}
	public EntryProxy mEntryProxy = null;
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Utils.setTranslucentBar(getWindow());
		
		bottomIn = getIntent().getBooleanExtra("bottomIn", false);
		boolean bottomin = bottomIn;
		getIntent().putExtra("url", "file:///android_asset/apps/solberix/www/view/main.html");
		mEntryProxy = EntryProxy.getInstnace();
		// When no runtime exists yet, EntryProxy is initialised with this activity.
		// WebviewModeListener then owns the layout and later exposes its webview through
		// wm.webview, which the broadcast receiver reads.
		if(mEntryProxy == null){
			FrameLayout wvLayout = new FrameLayout(this);
			wm = new WebviewModeListener(this,wvLayout);
			mEntryProxy = EntryProxy.init(this,wm);
			mEntryProxy.onCreate( this, savedInstanceState, SDK.IntegratedMode.WEBVIEW,null);
			
			setContentView(wvLayout);
		}else{
			final FrameLayout rootView = new FrameLayout(this);
			final String url = getIntent().getStringExtra("url");
			final String extraJson = getIntent().getStringExtra("extraJson");
			// With a runtime already running, the page gets its own webview registered under this
			// instance's appid. onDestroy pops every webview registered under that id.
			webView = SDK.createWebview(this,url,
				appid, new IWebviewStateListener(){

					@Override
					public Object onCallBack(int pType, Object pArgs) {
						// Only two callback types do work. -1 attaches the new webview to
						// rootView, and 1 makes the main view visible and injects extraJson. Type
						// 0 and all others return null with no effect.
						switch(pType){
							// webview created
							case -1:
								SDK.attach(rootView,(IWebview)pArgs);
								break;
							case 0:
								break;
							// page finished
							case 1:
								webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
								injectExtra(extraJson);
								injectAppId();
								break;
						}
						return null;
					}
					
				});
			final WebView webviewInstance = webView.obtainWebview();
			
			webviewInstance.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// Both key down and key up are consumed while history exists, but only
					// ACTION_UP navigates. One press therefore goes back exactly one page. With no
					// history the key falls through to the activity's onKeyDown.
					if (keyCode == KeyEvent.KEYCODE_BACK && webviewInstance.canGoBack()) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							webviewInstance.goBack();
						}
						return true;
					}
					return false;
				}
			});
			  
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Reports every layout pass of rootView to the webview so it can react to
						// size changes of the container.
						webView.onRootViewGlobalLayout(rootView);
					}
			});
			setContentView( rootView);
		}
		
		
		AndroidBug5497Workaround.assistActivity(this);

		// Registered on every create and unregistered in onDestroy. Only local broadcasts in this
		// process with action RECEIVER_ACTION reach the receiver.
		myBroadcastRec = new MyBroadcastRec();
        localBroadcastManager = LocalBroadcastManager.getInstance(this); 
        IntentFilter intentFilter = new IntentFilter(RECEIVER_ACTION); 
        localBroadcastManager.registerReceiver(myBroadcastRec, intentFilter); 
	}
	
	LocalBroadcastManager localBroadcastManager;
	MyBroadcastRec myBroadcastRec;
	 
	 private class MyBroadcastRec extends BroadcastReceiver { 

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("onReceive-", "start...mainapp_bg");
			if(wm != null)
			{
				webView = wm.webview;
			}
			if(webView == null)return;
			
			String onFireUrl = webView.getOriginalUrl();
			int closeType = intent.getIntExtra("type", 0);
			switch (closeType) {
			// Calls plus.OverrideJs.execFire with the event name and the EXTRA_INTENT string in
			// every webview of the same app. A failure in one webview is logged and the loop goes
			// on to the next.
			case EVENT_INTENT_KEY:
				String event = intent.getStringExtra(EVENT_INTENT_VALUE);
				String js = "(function(window){ window.plus.OverrideJs.execFire('"
						+ event + "','" + intent.getStringExtra(EXTRA_INTENT)
						+ "');})(window);";
				if(webView != null)
				{
					if(webView.obtainApp() == null )
					{
						
					}else{
						try {
							ArrayList<IWebview> iWebviews = SDK.obtainAllIWebview(webView.obtainApp().obtainAppId());
							// The event is logged only when the dispatch loop finishes or throws;
							// this early return skips the log.
							if(iWebviews == null)return ;
							
							for (int i = 0; i < iWebviews.size(); i++) {
								try {
									((AdaWebview)iWebviews.get(i)).executeScript(js);
								} catch (Exception e) {
									Log.e("onReceive-", "executeScript failed", e);
								}
							}
						} catch (Exception e) {
							Log.e("onReceive-", "event dispatch failed", e);
						}
					}
				}
				Log.e("onReceive-"+onFireUrl, event);
				break;
			case EVALJS_INTENT_KEY:
				String jsStr = intent.getStringExtra(EVALJS_INTENT_VALUE);
				// The evalJS extra is appended after "window." inside the function body: "foo()"
				// becomes "(function(window){window.foo()})(window);".
				String js2 = "(function(window)" +
						"{" +
						"window."+jsStr
						+"})(window);";
				// Unlike the event case, this runs only in the one current webView.
				webView.executeScript(js2);
				break;
			}
		}
		 
	 }
	 
	WebviewModeListener wm;
	public static final String TYPE_INTENT_TAG = "type";
	public static final String EVENT_INTENT_VALUE = "event";
	public static final String EVALJS_INTENT_VALUE = "evalJS";
	public static final int EVENT_INTENT_KEY = 0x01;
	public static final int EVALJS_INTENT_KEY = 0x02;
	/**
	 * Broadcasts must use the simple name of WebViewContainerActivity as their action to reach the
	 * receiver here.
	 */
	public static final String RECEIVER_ACTION = WebViewContainerActivity.class.getSimpleName();

	public static final String FROM_CLASS = "from_class";
	
	
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// EntryProxy handles the menu. This and the other forwarding methods assume onCreate has
		// set mEntryProxy.
		return mEntryProxy.onActivityExecute(this, SysEventType.onCreateOptionMenu, menu);
	}
	public IWebview webView = null;
	@Override
	public void onPause()
	{
		super.onPause();
		mEntryProxy.onPause( this );
	}
	@Override
	public void onResume()
	{
		super.onResume();
		mEntryProxy.onResume( this );
		PushPrompBox.getInstance().init(this);
	}
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent( intent );
		// 从桌面点击图标或者通知栏点击进入程序
		if(intent.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)){
			
		}else{
			mEntryProxy.onNewIntent( this, intent );
		}
	}
	
	 @Override
	 protected void onDestroy() {
	    super.onDestroy();  
	    // The runtime is told to stop before the webviews are popped and the receiver is
	    // unregistered.
	    mEntryProxy.onStop(this);
	    
	    ArrayList<IWebview> iWebviews = SDK.obtainAllIWebview(appid);
        final int count = iWebviews.size();
        for (int i = 0; i < count; i++) {
            SDK.popWebView((AdaWebview)iWebviews.get(i));
        }
        Log.e("iWebviews.size--"+appid, ""+count);
	    if(localBroadcastManager!=null && myBroadcastRec!=null)
	    	localBroadcastManager.unregisterReceiver(myBroadcastRec); 
	 }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The runtime returns a Boolean. When it does not consume the key, the default activity
		// handling runs instead.
		Object o = mEntryProxy.onActivityExecute( this, SysEventType.onKeyDown, new Object[]{ keyCode, event } );
		if(!(Boolean)o){
			return super.onKeyDown( keyCode, event );
		}
		return (Boolean)o;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		Object o = mEntryProxy.onActivityExecute(this, SysEventType.onKeyUp, new Object[] {keyCode, event});
		if(!(Boolean) o){
			return super.onKeyUp(keyCode, event);
		}
		return (Boolean) o;
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		Object o = mEntryProxy.onActivityExecute(this, SysEventType.onKeyLongPress, new Object[]{keyCode, event});
		if(!(Boolean)o){
			return super.onKeyLongPress(keyCode, event);
		}
		return (Boolean)o;
	}
	
	/**
	 * 屏幕方向改变的时候调用
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			// The orientation is read from the current resources rather than from newConfig. Any
			// exception, including one from super, is printed and swallowed.
			Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
			int ori = mConfiguration.orientation; // 获取屏幕方向
			if (mEntryProxy != null)
				mEntryProxy.onConfigurationChanged(this, ori);
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The runtime always sees the result first. The branches below then answer whichever JS
		// callback is pending.
		mEntryProxy.onActivityExecute(this, SysEventType.onActivityResult, new Object[] {requestCode, resultCode, data});
		
		if (requestCode == dRequestCode) {
			// The callback gets an empty OK response whatever the resultCode or data.
			execJsCallback("", JSUtil.OK);
		} else if(requestCode == idCardOcr) {
			String path = data.getStringExtra("path");
			String base64 = data.getStringExtra("base64");
			int type = data.getIntExtra("type", 1);
			
			Log.e("resutl---", path+type);
			// Cancellation is detected only when both path and base64 are empty. If both are
			// present, the path wins; for example path "/a.jpg" with type 2 gives
			// {"path":"/a.jpg","type":2}.
			if(TextUtils.isEmpty(path) && TextUtils.isEmpty(base64)){
				execJsCallback("{\"code\":1,\"message\":\"用户取消\"}", JSUtil.ERROR);
			}else{
				if(!TextUtils.isEmpty(path))
				{
					execJsCallback("{\"path\":\""+path+"\",\"type\":"+type+"}", JSUtil.OK);
				}else{
					execJsCallback("{\"base64\":\""+base64+"\",\"type\":"+type+"}", JSUtil.OK);
				}
			}
		} 
		// 身份证检查结果
		else if(requestCode == idCardCheck) {
			int type = data.getIntExtra("type", 1);
			boolean isValid = data.getBooleanExtra("isLegal", false);
			String msg = data.getStringExtra("msg");
			Log.e("isValid--isLegal", isValid+"");
			
			int code = data.getIntExtra("code", 1);
			// When valid, only isLegal and type are returned. Otherwise the code (default 1) and
			// msg go back as an error.
			if(isValid){
				execJsCallback("{\"isLegal\":"+isValid+",\"type\":"+type+"}", JSUtil.OK);
			}else{
				execJsCallback("{\"code\":"+code+",\"message\":\""+msg+"\"}", JSUtil.ERROR);
			}
		// UnionPay payment result
		}else if(requestCode == 10) {
			ResultBean resultBean = UnionPayUtil.parsePayResult(data);
			Log.e("unionpay", resultBean.message);
			// Only resultCode 1 counts as success; both outcomes send the same code and message
			// JSON.
			if (resultBean.resultCode == 1) {
				execJsCallback("{\"code\":"+resultBean.resultCode+",\"message\":\""+resultBean.message+"\"}", JSUtil.OK);
			} else {
				execJsCallback("{\"code\":"+resultBean.resultCode+",\"message\":\""+resultBean.message+"\"}", JSUtil.ERROR);
			}
		}
	}
	
	// pending callback id and webview for the current request
	private HashMap requestPermissionsPool;
	/**
	 * These are the request codes onActivityResult matches. The UnionPay case uses the literal 10
	 * instead.
	 */
	private int dRequestCode   = 10001;
	private int idCardOcr  = 10002;
	private int idCardCheck  = 10003;
	/**
	 * Holds one pending request, so a second call before the answer replaces the first callback.
	 */
	public void setRequestData(IWebview webview, String callBackID) {
		if(requestPermissionsPool == null){
			requestPermissionsPool = new HashMap();
		}
		requestPermissionsPool.put("CallBackID", callBackID);
		requestPermissionsPool.put("Webview", webview);
	}
	
	/**
	 * Reads the stored callback, then clears the pool, so each request is answered at most once. A
	 * new setRequestData call is needed before the next answer.
	 */
	private void execJsCallback(String response, int status) {
		String callBackID = (String)requestPermissionsPool.get("CallBackID");
		IWebview webview = (IWebview)requestPermissionsPool.get("Webview");
		requestPermissionsPool = null;
		JSUtil.execCallback(webview, callBackID, response, status, false);
	}

	
	/**
	 * authV2 blocks, so it runs on a new thread. The result comes back through mHandler, which
	 * answers the stored callback on the thread that created the handler.
	 */
	public void toAlipayLogin(IWebview webview,String callBackID,final String authInfo) {
		setRequestData(webview, callBackID);
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造AuthTask 对象
				AuthTask authTask = new AuthTask(SDK_WebViewMainAppBG.this);
				// 调用授权接口，获取授权结果
				Map<String, String> result = authTask.authV2(authInfo, true);

				Message msg = new Message();
				msg.what = SDK_AUTH_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread authThread = new Thread(authRunnable);
		authThread.start();
	};
	
	/**
	 * Created with the activity, so handleMessage runs on the main thread. Results are keyed by
	 * SDK_AUTH_FLAG, and any other what value is ignored.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				
				String resultStatus = authResult.getResultStatus();
				Log.e("alipay", authResult.toString());
				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功，具体状态码代表含义可参考授权接口
				if (TextUtils.equals(resultStatus, "9000")
						&& TextUtils.equals(authResult.getResultCode(), "200")) {
					// 获取alipay_open_id，调支付时作为参数extern_token 的value
					// 传入，则支付账户为该授权账户
					execJsCallback("{\"code\":1"+",\"message\":\""+authResult.getAuthCode()+"\"}", JSUtil.OK);
				} else {
					execJsCallback("{\"code\":\""+authResult.getResultStatus()+"\""+",\"message\":\""+authResult.getMemo()+"\"}", JSUtil.ERROR);
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	
	
	/**
	 * This only records the pending callback; a later result with request code idCardOcr answers
	 * it.
	 */
	public void idCardOCR(IWebview webview,String callID,int type,int isHorizontal,int framColor){
		setRequestData(webview, callID);
		Activity activity = webview.getActivity();
	}
	/**
	 * This only records the pending callback; a later result with request code idCardCheck answers
	 * it.
	 */
	public void checkImg(IWebview webview,String callID,int type,String imgBase64){
		setRequestData(webview, callID);
		Activity activity = webview.getActivity();
	}
	
	 /**
	  * Each instance gets its own id, "solberix_" followed by the current time in milliseconds.
	  * onDestroy pops every webview registered under it, which leaves other instances' webviews
	  * alone.
	  */
	 String appid = "solberix_"+System.currentTimeMillis();
	/**
	 * Null or empty input is skipped. Backslashes are doubled before single quotes are escaped, so
	 * the added escapes are not doubled again. For example, it's becomes it\'s inside the
	 * single-quoted JS literal.
	 */
	private void injectExtra(String extraJson){
		if(TextUtils.isEmpty(extraJson)) return ;
		String js = "(function(window){ window.plus.OverrideJs.execInjectExtra('"
				+ extraJson.replace("\\", "\\\\").replace("'", "\\'") + "');})(window);";
		webView.evalJS(js);
	}
	
	private void injectAppId(){
	}
}

/*
 * Hosts a DCloud web app page in one Android activity. On the first launch it boots the EntryProxy
 * runtime into a bare FrameLayout; on later launches it creates a new IWebview for the intent's
 * url and injects the extra JSON once the page has finished loading. Native features called from
 * the page, such as Alipay auth, id-card screens and UnionPay, first store a callback id and
 * webview through setRequestData. The result later arrives in onActivityResult or in mHandler and
 * goes back to JavaScript through execJsCallback, which clears the stored pair. A local broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, lets other components fire
 * events or run script in the page.
 */
package com.solberix.joy;

import android.annotation.SuppressLint;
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
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.moudle.promptbox.view.PushPrompBox;
import com.solberix.sdk.utils.AndroidBug5497Workaround;
import com.solberix.sdk.utils.AuthResult;
import com.solberix.sdk.utils.Utils;
import com.solberix.unionpay.ResultBean;
import com.solberix.unionpay.UnionPayUtil;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.adapter.ui.AdaWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SDK_WebViewSingleInstance extends Activity {

	public static final String EXTRA_INTENT = "extra";

	public static final String EVENT_INTENT_VALUE ="event";
	public static final int EVENT_INTENT_KEY =1;

	public static final String EVALJS_INTENT_VALUE ="evalJS";
	public static final int EVALJS_INTENT_KEY =2;

	public static final String TYPE_INTENT_TAG ="type";

	public static final String FROM_CLASS ="from_class";

	/**
	 * The action is the simple class name of WebViewContainerActivity, not of this class, so
	 * senders must broadcast under that name for MyBroadcastRec to receive anything.
	 */
	public static final String RECEIVER_ACTION =WebViewContainerActivity.class.getSimpleName();

	/**
	 * The url is concatenated with "" so a null url is stored as the string "null" rather than as
	 * a missing extra; the caller's class name is recorded as fromClass.
	 */
	public static void startMe(Context context,String url) {
		Intent intent =new Intent(context, SDK_WebViewSingleInstance.class );
		intent.putExtra("url", ""+url);
		intent.putExtra("fromClass" ,context.getClass().getName());
		context.startActivity(intent);
	}

	/**
	 * The IWebview argument is not put into the intent; only fromClass is set, so onCreate reads a
	 * null url.
	 */
	public static void startMe(Context context,IWebview iWebview) {
		Intent intent =new Intent(context, SDK_WebViewSingleInstance.class );
		intent.putExtra("fromClass" ,context.getClass().getName());
		context.startActivity(intent);
	}

	public static void startMe(Context context,String url,String extraJson) {
		Intent intent =new Intent(context, SDK_WebViewSingleInstance.class );
		intent.putExtra("url", ""+url);
		intent.putExtra("extraJson",extraJson);
		intent.putExtra("fromClass" ,context.getClass().getName());

		context.startActivity(intent);
	}

	/**
	 * Same as the three-argument form, but it also passes webViewId as openerUuid.
	 */
	public static void startMe(Context context,String url,String webViewId,String extraJson) {
		Intent intent =new Intent(context, SDK_WebViewSingleInstance.class );
		intent.putExtra("url", ""+url);
		intent.putExtra("extraJson",extraJson);
		intent.putExtra("openerUuid",webViewId);
		Log.e("extraJson",extraJson);
		intent.putExtra("fromClass" ,context.getClass().getName());
		context.startActivity(intent);
	}

	/**
	 * Sets bottomIn, which onCreate copies into the bottomIn field; no fromClass is recorded here.
	 */
	public static void startMeBottomIn(Context context,String url) {
		Intent intent =new Intent(context, SDK_WebViewSingleInstance.class );
		intent.putExtra("url", ""+url);
		intent.putExtra("bottomIn",true);
		context.startActivity(intent);
	}

	/**
	 * Every lifecycle, key and result callback below dereferences this, so onCreate must set it
	 * before any of them run.
	 */
	public EntryProxy mEntryProxy = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Utils.setTranslucentBar(getWindow());
		bottomIn=getIntent().getBooleanExtra("bottomIn",false);
		// When the runtime already exists, the else branch builds a new webview instead of
		// reinitialising; only a launch with no instance yet goes through EntryProxy.init in
		// WEBVIEW mode, and in that case webView stays null.
		mEntryProxy = EntryProxy.getInstnace();
		if (mEntryProxy == null) {
			FrameLayout base = new FrameLayout(this);
			mEntryProxy = EntryProxy.init(this, new WebviewModeListener(this, base));
			mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBVIEW,null);
			setContentView(base);
		}else{
			FrameLayout rootView=new FrameLayout(this);
			String url = getIntent().getStringExtra("url");
			String extraJson =getIntent().getStringExtra("extraJson");

			// The webview is created under this instance's appid, and the listener codes drive
			// setup: -1 attaches it to rootView, and 1 reveals the main view and injects
			// extraJson.
			webView=SDK.createWebview(this,url, appid, new IWebviewStateListener() {
				@Override
				public Object onCallBack(int i, Object o) {
					switch (i) {
						case -1:// webview ready
							SDK.attach(rootView, (IWebview) o);
							break;
						case 0:// page started
							break;

						case 1:// page finished
							webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
							injectExtra(extraJson);
							injectAppId();
							break;
					}
					return null;
				}
			});
			final WebView webviewInstance =webView.obtainWebview();
			// Back is consumed while the webview has history, and goBack runs only on key-up so
			// one press moves back one page; otherwise the key falls through to onKeyUp.
			webviewInstance.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int KeyCode, KeyEvent e) {
					if (KeyCode == KeyEvent.KEYCODE_BACK && webviewInstance.canGoBack()) {
						if (e.getAction() == KeyEvent.ACTION_UP) {
							webviewInstance.goBack();
						}
						return true;
					}
					return false;
				}
			});
			// Each layout pass is forwarded so the webview can follow size changes of the root
			// view, for example when the soft keyboard opens.
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					webView.onRootViewGlobalLayout(rootView);
				}
			});
			setContentView(rootView);
		}

		AndroidBug5497Workaround.assistActivity(this);
		//广播接收
		myBroadcastRec=new MyBroadcastRec();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter(RECEIVER_ACTION);
		//注册广播
		localBroadcastManager.registerReceiver(myBroadcastRec, intentFilter);

		// A pending push click is reported once with its taskId, then the flag and id are reset so
		// a later onCreate does not report it again.
		if(AdConfigUtil.getInstance().isPushClick()){
			String taskId=AdConfigUtil.getInstance().getTaskId();
			if(!TextUtils.isEmpty(taskId)){
				ViewFliter.clickPushMsg(5,taskId);
			}
			AdConfigUtil.getInstance().setPushClick(false);
			AdConfigUtil.getInstance().setTaskId("");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onCreateOptionMenu, menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		mEntryProxy.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mEntryProxy.onResume(this);
		PushPrompBox.getInstance().init(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent whose flags equal exactly this three-flag combination is skipped; a
		// superset or any other set of flags is forwarded to the runtime.
		if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
			mEntryProxy.onNewIntent(this, intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEntryProxy.onStop(this);
		// Pops every webview created under this instance's appid so none of them outlives the
		// activity.
		ArrayList<IWebview> iWebviews = SDK.obtainAllIWebview(appid);
		for (int i = 0, len= iWebviews.size(); i < len; i++) {// 处理其他的webview
			AdaWebview _adaWebview = (AdaWebview) iWebviews.get(i);
			SDK.popWebView(_adaWebview);
		}
		Log.e("iWebviews.size--"+appid,iWebviews.size()+"");
		if(localBroadcastManager!=null&&myBroadcastRec!=null){
			localBroadcastManager.unregisterReceiver(myBroadcastRec);
		}
	}
	private boolean bottomIn;

	/**
	 * Overriding finish means that back and any other finish call only move the whole task to the
	 * background; the activity stays alive.
	 */
	public void finish(){
		moveTaskToBack(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The runtime gets the first chance at the key, and super runs only when the runtime did
		// not handle it.
		boolean _process =mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onKeyDown, new Object[] {
						keyCode, event });
		if (!_process) {
			_process = super.onKeyDown(keyCode, event);
		}
		return _process;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult,
				new Object[]{requestCode, resultCode, data});
		// The runtime always sees the result first, then the request code selects the JSON reply
		// for the stored callback. For example, an idCardOcr result with empty path and base64
		// sends an error with code 1, and a non-empty path wins over base64.
		if(requestCode==dRequestCode){
			execJsCallback("",JSUtil.OK);
		}else if(requestCode==idCardOcr){
			String path=data.getStringExtra("path");
			String base64=data.getStringExtra("base64");
			int type=data.getIntExtra("type",1);
			Log.e("resutl---",path+type);
			if(TextUtils.isEmpty(path)&&TextUtils.isEmpty(base64)){
				execJsCallback("{\"code\":1,\"message\":\"用户取消\"}",JSUtil.ERROR);
			}else{
				if(!TextUtils.isEmpty(path))
					execJsCallback("{\"path\":\""+path+"\",\"type\":"+type+"}",JSUtil.OK);
				else
					execJsCallback("{\"base64\":\""+base64+"\",\"type\":"+type+"}",JSUtil.OK);

			}
		}else if(requestCode==idCardCheck){
			// A legal result sends type back as success; otherwise code (default 1) and msg are
			// sent as an error.
			int type=data.getIntExtra("type",1);
			boolean isLegal=data.getBooleanExtra("isLegal",false);
			String msg=data.getStringExtra("msg");
			Log.e("isValid--isLegal",isLegal+"");
			int code=data.getIntExtra("code",1);
			if(isLegal)
				execJsCallback("{\"isLegal\":"+isLegal+",\"type\":"+type+"}",JSUtil.OK);
			else
				execJsCallback("{\"code\":"+code+",\"message\":\""+msg+"\"}",JSUtil.ERROR);
		}else if(requestCode==10){
			// Request code 10 is read as a UnionPay result: resultCode 1 is reported as success
			// and any other value as an error, both in the same JSON shape.
			ResultBean resultBean= UnionPayUtil.parsePayResult(data);
			Log.e("unionpay",resultBean.message);
			if(resultBean.resultCode==1){
				execJsCallback("{\"code\":"+resultBean.resultCode+",\"message\":\""+resultBean.message+"\"}",JSUtil.OK);
			}else{
				execJsCallback("{\"code\":"+resultBean.resultCode+",\"message\":\""+resultBean.message+"\"}",JSUtil.ERROR);
			}
		}
	}
	private int dRequestCode=10001;
	private int idCardOcr=10002;
	private int idCardCheck=10003;
	/**
	 * Holds a single pending request under the keys "CallBackID" and "Webview"; calling
	 * setRequestData again before a result arrives overwrites the earlier request.
	 */
	private HashMap requestPermissionsPool;
	public void setRequestData(IWebview view, String callBackID) {
		if (requestPermissionsPool == null) {
			requestPermissionsPool = new HashMap();
		}
		requestPermissionsPool.put("CallBackID", callBackID);
		requestPermissionsPool.put("Webview", view);
	}
	// 执行回调方法
	private void execJsCallback(String result, int callbackType) {
		// Reads the pending pair, then nulls the pool so each stored callback is answered at most
		// once; the next native request must call setRequestData again.
		String cbId = (String) requestPermissionsPool.get("CallBackID");
		IWebview view = (IWebview) requestPermissionsPool.get("Webview");
		requestPermissionsPool = null;
		JSUtil.execCallback(view, cbId, result,
				callbackType, false);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back key-up is always consumed here and never reaches EntryProxy. When a webview
		// exists, the overridden finish sends the task to the background.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(webView != null){
				this.finish();
			}
			Log.e("mui.back()","-----");
			return true;
		}
		boolean _process =mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onKeyUp, new Object[] {
						keyCode, event });
		if (!_process) {
			_process = super.onKeyUp(keyCode, event);
		}
		return _process;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean _process =mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onKeyLongPress, new Object[] {
						keyCode, event });
		if (!_process) {
			_process = super.onKeyLongPress(keyCode, event);
		}
		return _process;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			// Reads the orientation from the current resources rather than from newConfig; an
			// exception from the runtime or from super is caught and printed.
			int _orentation = getResources().getConfiguration().orientation;
			if(mEntryProxy!=null){
				mEntryProxy.onConfigurationChanged(this,_orentation);
			}
			super.onConfigurationChanged(newConfig);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static final int SDK_AUTH_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();
					Log.e("alipay",authResult.toString());
					// 判断resultStatus 为“9000”且result_code
					// 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						execJsCallback("{\"code\":1,\"message\":\"" + authResult.getAuthCode() + "\"}", JSUtil.OK);
					} else {
						execJsCallback("{\"code\":\"" + authResult.getResultStatus() + "\",\"message\":\"" + authResult.getMemo() + "\"}",
								JSUtil.ERROR);
						// 其他状态值则为授权失败
					}
					break;
				}
				default:
					break;
			}
		}
	};

	public IWebview webView=null;

	/**
	 * authV2 blocks, so it runs on a new thread; its result map is posted with SDK_AUTH_FLAG to
	 * mHandler, which answers the callback stored here.
	 */
	public void toAlipayLogin(IWebview webView,String callbackId,final String authInfo){
		setRequestData(webView,callbackId);
		Runnable authRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造AuthTask 对象
				AuthTask authTask = new AuthTask(SDK_WebViewSingleInstance.this);
				// 调用授权接口，获取授权结果
				Map<String, String> result = authTask.authV2(authInfo, true);

				Message msg = new Message();
				msg.what = SDK_AUTH_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);

			}
		};

		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}
	String appid;
	{
		// Adding the construction time in milliseconds gives instances created at different
		// moments different ids, so onDestroy pops only this instance's webviews.
		appid="solberix_"+System.currentTimeMillis();
	}
	public void idCardOCR(IWebview webView,String callBackId,int sourceType,int type,int quality){
        setRequestData(webView,callBackId);
		webView.getActivity();
	}
	public void checkImg(IWebview webView, String callBackId, final int type, String base64Img){
		setRequestData(webView,callBackId);
		webView.getActivity();
	}
	private void injectExtra(String extra) {
		if (TextUtils.isEmpty(extra)) {
			return;
		}
		// Backslashes are doubled before single quotes are escaped, so a\b becomes a\\b and it's
		// becomes it\'s inside the single-quoted JS string. Escaping the quotes first would double
		// the backslash that was just added.
		String js = "(function(window){" + " window.plus.OverrideJs.execInjectExtra('" + extra.replace("\\", "\\\\").replace("'", "\\'") + "');" + "})(window);";
		webView.evalJS(js);
	}
	private void injectAppId(){
	}
	MyBroadcastRec myBroadcastRec;
	LocalBroadcastManager localBroadcastManager;
	private class MyBroadcastRec extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("onReceive-","start..."+SDK_WebViewSingleInstance.class.getSimpleName());
			// Broadcasts are dropped while no webview exists, as in the first-launch branch.
			if(webView==null){
				return;
			}
			String url = webView.getOriginalUrl();
			int type=intent.getIntExtra("type",0);
			// Type 1 fires the event in every webview of the app through OverrideJs.execFire. The
			// event and extra are placed inside single quotes as they are, so the values must not
			// contain single quotes.
			if(type==EVENT_INTENT_KEY){
				String event = intent.getStringExtra(SDK_WebViewSingleInstance.EVENT_INTENT_VALUE);
				String extra = intent.getStringExtra(SDK_WebViewSingleInstance.EXTRA_INTENT);
				String js = "(function(window){ window.plus.OverrideJs.execFire('" + event + "','" + extra + "');" + "})(window);";
				if (webView != null&&webView.obtainApp()!=null) {
					try {
						ArrayList<IWebview> iWebviews = SDK.obtainAllIWebview(webView.obtainApp().obtainAppId());
						if(iWebviews==null){
							return;
						}
						// A failed executeScript is logged and skipped, so one webview's failure
						// does not stop delivery to the others.
						for (int i = 0, len= iWebviews.size(); i < len; i++) {// 处理其他的webview
							AdaWebview _adaWebview = (AdaWebview) iWebviews.get(i);
							try {
								_adaWebview.executeScript(js);
							} catch (Exception e) {
								Log.e("onReceive-", "executeScript failed", e);
							}
						}
					}catch (Exception e){

					}
				}
				Log.e("onReceive-"+url, event);
			}else if(type==EVALJS_INTENT_KEY){
				// Type 2 prefixes the string with "window." and runs it in this webview only; for
				// example, "foo(1)" runs window.foo(1).
				String evalJS =intent.getStringExtra(EVALJS_INTENT_VALUE);
				String js = "(function(window){"+"window."+evalJS+"})(window);";

				webView.executeScript(js);
			}
		}
	}
}

/*
 * Hosts a web page inside an embedded runtime: the activity builds a title bar with back, close
 * and share buttons and a progress bar, creates a webview through the runtime's SDK from the
 * intent's URL or JSON extras, and forwards lifecycle, key and result events to the shared
 * EntryProxy. Page code starts native work (an AuthTask login, camera or check screens, a pay
 * result) after storing its callback id with setRequestData; each outcome returns to the page once
 * through execJsCallback. A local broadcast receiver lets other components fire events or run
 * script in the page. The three click listeners drop any click made within 150 ms of the last
 * handled one.
 */
package com.solberix.joy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.solberix.app.bean.OpenUrlBean;
import com.solberix.app.util.DisplayUtil;
import com.solberix.app.view.SharePopuWindow;
import com.solberix.moudle.promptbox.view.PushPrompBox;
import com.solberix.sdk.AspectApp;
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
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.internal.sdk.SDK;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SDK_WebViewWithTitle extends Activity{

	private ImageView iv_back;
	private ImageView iv_close;
	TextView tv_title;
	private ProgressBar pb_progress;
	private ImageView iv_share;
	OpenUrlBean openUrlBean;
	private String titleStr;

	public EntryProxy mEntryProxy = null;


	/**
	 * Holds the callback id and webview of the single pending page request; setRequestData fills
	 * it and execJsCallback reads it and sets it back to null.
	 */
	private HashMap requestPermissionsPool;
	/**
	 * Request codes that onActivityResult matches to choose which result payload goes back to the
	 * page.
	 */
	private int dRequestCode=10001;
	public static final int SDK_AUTH_FLAG = 1;
	private int idCardOcr = 10002;
	private int idCardCheck = 10003;

	/**
	 * The URL is stored as ""+url, so a null url becomes the text "null" in the extra.
	 */
	public static void startMe(Context context,String url){

		Intent intent = new Intent(context,SDK_WebViewWithTitle.class);
		intent.putExtra("url",""+url);
		context.startActivity(intent);
	}
	public static void startMe(Context context,String url,String extraJson){

		Intent intent = new Intent(context,SDK_WebViewWithTitle.class);
		intent.putExtra("url",""+url);
		intent.putExtra("extraJson",extraJson);
		Log.e("extraJson",extraJson);
		context.startActivity(intent);
	}
	private boolean bottomIn;

	public SDK_WebViewWithTitle() {
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there even though the
	 * AuthTask result is posted from a worker thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case SDK_AUTH_FLAG:
					@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String,String>) msg.obj,true);
					String resultStatus = authResult.getResultStatus();
					Log.e("alipay", authResult.toString());
					// 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")){
						// On success the page gets code 1 with the auth code as the message; any
						// other status is passed back as the code string with the memo as the
						// message.
						execJsCallback("{\"code\":1,\"message\":"+JSONObject.quote(String.valueOf(authResult.getAuthCode()))+"}",JSUtil.OK);
					} else { // 其他状态值则为授权失败
						execJsCallback("{\"code\":"+JSONObject.quote(String.valueOf(authResult.getResultStatus()))+",\"message\":"+JSONObject.quote(String.valueOf(authResult.getMemo()))+"}",JSUtil.ERROR);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Utils.setTranslucentBar(getWindow());
		bottomIn = getIntent().getBooleanExtra("bottomIn", false);

		// With no existing proxy, the proxy is initialised here with a listener that owns the
		// container; this branch does not assign webView, openUrlBean or titleStr itself.
		mEntryProxy = EntryProxy.getInstnace();
		if (mEntryProxy == null) {
			ViewGroup content = (ViewGroup) View.inflate(this, R.layout.title_webview_layout, null);
			FrameLayout fl_web_container= (FrameLayout) content.findViewById(R.id.fl_web_container);
			initView(content);
			mEntryProxy = EntryProxy.init(this,new WebviewModeListenerVideo(this,fl_web_container));
			mEntryProxy.onCreate(this,savedInstanceState,SDK.IntegratedMode.WEBVIEW,null);
			setContentView(content);
		} else {
			final ViewGroup rootView = (ViewGroup) View.inflate(this, R.layout.title_webview_layout, null);
			final FrameLayout containerWebview = (FrameLayout) rootView.findViewById(R.id.fl_web_container);

			initView(rootView);


			String url = getIntent().getStringExtra("url");
			String extraJson = getIntent().getStringExtra("extraJson");
			// Gson returns null for a null extraJson, so the plain url extra is kept; when the
			// bean parses, its url replaces the intent url even if that field is null.
			openUrlBean = Utils.GSON.fromJson(extraJson,OpenUrlBean.class);
			if (openUrlBean != null) {
				url = openUrlBean.url;
			}
			if (openUrlBean != null && !TextUtils.isEmpty(openUrlBean.title)){
				titleStr = openUrlBean.title;
			}else {
				titleStr = "示例应用";
			}

			// The listener is keyed by event number: -1 attaches the new webview hidden, 1 shows
			// it and injects extras, 3 updates progress, 4 sets the title; other values are
			// ignored and null is returned.
			webView = SDK.createWebview(this, url, appid, new IWebviewStateListener() {
				@Override
				public Object onCallBack(int i, Object o) {
					switch (i) {
						case -1:
							// the created webview is attached hidden and shown once the page has loaded
							final IWebview newWebView = (IWebview) o;
							newWebView.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
							SDK.attach(containerWebview, newWebView);
							break;
						case 1:
							webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
							injectExtra(extraJson);
							injectAppId();
							break;
						case 3:
							// The share button only appears once progress reaches 100, so sharing
							// cannot start before the page has loaded.
							int progress = (Integer) o;
							pb_progress.setProgress(progress);
							if (progress==100){
								pb_progress.setVisibility(View.GONE);
								iv_share.setVisibility(View.VISIBLE);
							}
							break;
						case 4:
							tv_title.setText(titleStr);
							break;
						default:
							break;
					}
					return null;
				}
			});
			final WebView webviewInstance = webView.obtainWebview();
			// Both the down and the up event of back are consumed while history exists, but goBack
			// runs only on up, so one press steps back exactly one page.
			webviewInstance.setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK && webviewInstance.canGoBack())
					{
						if (event.getAction() == KeyEvent.ACTION_UP) {
							webviewInstance.goBack();
						}
						return true;
					}
					return false;
				}
			});

			// Every layout pass of the root view is forwarded to the runtime webview.
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					webView.onRootViewGlobalLayout(rootView);
				}
			});

			setContentView(rootView);
		}

		AndroidBug5497Workaround.assistActivity(this);

		// Registered on every create and removed in onDestroy; it only handles broadcasts whose
		// action is RECEIVER_ACTION.
		myBroadcastRec = new MyBroadcastRec();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter(
				RECEIVER_ACTION);
		localBroadcastManager.registerReceiver(myBroadcastRec,
				intentFilter);
	}

	private void initView(ViewGroup content) {
		RelativeLayout rl_title_webview = (RelativeLayout) content.findViewById(R.id.rl_title_webview);
		// Top padding equals the status bar height so the title row starts below the status bar.
		rl_title_webview.setPadding(0,DisplayUtil.getStatusBarHeight(this),0,0);
		iv_back = (ImageView) content.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new BackClickListener(this));
		iv_close = (ImageView) content.findViewById(R.id.iv_close);

		iv_close.setOnClickListener(new CloseClickListener(this));
		tv_title = (TextView) content.findViewById(R.id.tv_title);
		pb_progress = (ProgressBar) content.findViewById(R.id.pb_progress);
		iv_share = (ImageView) content.findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new ShareClickListener(this));
		iv_share.setVisibility(View.GONE);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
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
		// Equality, not a bit test: an intent with exactly these three flags is skipped, while one
		// with only NEW_TASK, or these three plus any other flag, is forwarded to the proxy.
		if(intent.getFlags() !=(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)){
			mEntryProxy.onNewIntent(this,intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEntryProxy.onStop(this);
		// Every webview registered under this activity's appid is popped, which leaves webviews of
		// other instances with different ids untouched.
		ArrayList<IWebview> allIWebview = SDK.obtainAllIWebview(appid);
		for (int i=0,len=allIWebview.size();i<len;i++){
			SDK.popWebView((AdaWebview) allIWebview.get(i));
		}
		if (null!=localBroadcastManager&&null!=myBroadcastRec){
			localBroadcastManager.unregisterReceiver(myBroadcastRec);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Routing back through the button gives the same history-then-finish behaviour and the
		// same 150 ms click guard.
		iv_back.performClick();
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// The proxy gets first refusal; the platform default runs only when it reports the press
		// unhandled.
		boolean handled = mEntryProxy.onActivityExecute(this,ISysEventListener.SysEventType.onKeyLongPress,new Object[]{keyCode,event});
		if(!handled){
			return super.onKeyLongPress(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			Configuration currentConfig = getResources().getConfiguration();
			// Despite its name, diff is the current orientation value, and it is read from
			// resources rather than newConfig; any exception here is printed and swallowed.
			int diff = currentConfig.orientation;
			if(mEntryProxy != null){
				mEntryProxy.onConfigurationChanged(this, diff);
			}
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The proxy always sees the result first; the branches below then answer the pending page
		// callback, and request codes matching none of them leave it pending.
		mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onActivityResult,
				new Object[]{requestCode,resultCode,data});

        if (requestCode==dRequestCode){
			execJsCallback("",JSUtil.OK);
		}else if (requestCode==idCardOcr) {
			String path = data.getStringExtra("path");
			String base64 = data.getStringExtra("base64");
			int type = data.getIntExtra("type",1);
			Log.e("resutl---",path+type);
			// No path and no base64 means the user cancelled and an error goes back; otherwise a
			// path wins over base64, e.g. both set returns {"path":...,"type":1} when type was not
			// supplied.
			if (TextUtils.isEmpty(path)&&TextUtils.isEmpty(base64)){
				execJsCallback("{\"code\":1,\"message\":\"用户取消\"}",JSUtil.ERROR);
			}else {
				if (!TextUtils.isEmpty(path)){
					execJsCallback("{\"path\":"+JSONObject.quote(path)+",\"type\":"+type+"}",JSUtil.OK);
				}else {
					execJsCallback("{\"base64\":"+JSONObject.quote(base64)+",\"type\":"+type+"}",JSUtil.OK);
				}
			}

		}else if(requestCode==idCardCheck){
			int type = data.getIntExtra("type",1);
			boolean isValid = data.getBooleanExtra("isLegal",false);
			String msg = data.getStringExtra("msg");
			Log.e("isValid--isLegal",""+isValid);
			int code = data.getIntExtra("code",1);
			// A valid result returns isLegal and type; otherwise the code extra (default 1) and
			// the message are returned as an error.
			if (isValid){
				execJsCallback("{\"isLegal\":"+isValid+",\"type\":"+type+"}",JSUtil.OK);
			}else {
				execJsCallback("{\"code\":"+code+",\"message\":"+JSONObject.quote(String.valueOf(msg))+"}",JSUtil.ERROR);
			}

		}else if (requestCode==10){
			ResultBean resultBean = UnionPayUtil.parsePayResult(data);
			Log.e("unionpay",resultBean.message);
			// Only resultCode 1 is treated as success; every other code goes back as an error with
			// the same payload shape.
			if (resultBean.resultCode==1){
				execJsCallback("{\"code\":"+resultBean.resultCode+",\"message\":"+JSONObject.quote(String.valueOf(resultBean.message))+"}",JSUtil.OK);
			}else {

				execJsCallback("{\"code\":"+resultBean.resultCode+",\"message\":"+JSONObject.quote(String.valueOf(resultBean.message))+"}",JSUtil.ERROR);
			}
		}
	}
	/**
	 * Only one request can be pending: a second call before the first result overwrites the stored
	 * callback, and the first is never answered.
	 */
	public void setRequestData(IWebview pWebview, String pCallbackId) {
		if (requestPermissionsPool == null) {
			requestPermissionsPool = new HashMap();
		}
		requestPermissionsPool.put("CallBackID", pCallbackId);
		requestPermissionsPool.put("Webview", pWebview);
	}
	/**
	 * Must follow setRequestData; the pool is cleared before the call, so each stored callback is
	 * answered at most once.
	 */
	private void execJsCallback(String jsonObject,int status){

		String callBackID = (String) requestPermissionsPool.get("CallBackID");
		IWebview webview = (IWebview) requestPermissionsPool.get("Webview");
		requestPermissionsPool=null;
		JSUtil.execCallback(webview, callBackID, jsonObject, status, false);
	}

	public void toAlipayLogin(IWebview pWebview,String pCallbackId,final String authInfo){

		setRequestData(pWebview,pCallbackId);

		// authV2 blocks, so it runs on a new thread and hands its result map to mHandler with what
		// = SDK_AUTH_FLAG.
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
                /**
                 * 构造AuthTask 对象
                 */
				AuthTask authTask = new AuthTask(SDK_WebViewWithTitle.this);
                /**
                 * 调用授权接口，获取授权结果
                 */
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

	/**
	 * Stores the callback so a later result carrying request code idCardOcr can answer it.
	 */
	public void idCardOCR(IWebview pWebview, String pCallbackId,int side,int type,int cameraType) {

		setRequestData(pWebview,pCallbackId);
		Activity activity = pWebview.getActivity();

	}

	public void checkImg(IWebview pWebview, String pCallbackId,int checkType,String idNo) {
		setRequestData(pWebview,pCallbackId);
		Activity activity = pWebview.getActivity();
	}

	IWebview webView=null;

	/**
	 * Set once per instance from the creation time in milliseconds, e.g. sampleapp_ followed by
	 * the current millis; onDestroy uses it to find this activity's webviews.
	 */
	String appid = "sampleapp_"+System.currentTimeMillis();

	private void injectExtra(String extraJson){

		if(!TextUtils.isEmpty(extraJson)) {
			// The JSON is passed through JSONObject.quote as one string literal, so quotes and
			// backslashes inside it cannot end the script string early.
			String callback = "(function(window){ window.plus.OverrideJs.execInjectExtra("+JSONObject.quote(extraJson)+");})(window);";
			webView.evalJS(callback);
		}
	}
	private void injectAppId(){
	}

	public static final String EVENT_INTENT_VALUE = "event";
	public static final String EVALJS_INTENT_VALUE = "evalJS";
	public static final String EXTRA_INTENT = "extra";
	public static final String TYPE_INTENT_TAG = "type";
	public static final int EVENT_INTENT_KEY = 1;
	public static final int EVALJS_INTENT_KEY = 2;
	MyBroadcastRec myBroadcastRec;
	/**
	 * A type extra of 1 fires a page event with the quoted event id and value; 2 runs raw script;
	 * any other type, or a null webView, does nothing.
	 */
	private class MyBroadcastRec extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("onReceive-", "start...");
			if (webView == null) {
				return;
			}
			String webUrl = webView.getOriginalUrl();

			int type = intent.getIntExtra(TYPE_INTENT_TAG, 0);
			switch (type) {
				case EVENT_INTENT_KEY:
					String webEventId = intent.getStringExtra(EVENT_INTENT_VALUE);
					String webViewEventValue = intent.getStringExtra(EXTRA_INTENT);
					String callback = "(function(window){ window.plus.OverrideJs.execFire("+JSONObject.quote(String.valueOf(webEventId))+","+JSONObject.quote(String.valueOf(webViewEventValue))+");})(window);";
					webView.executeScript(callback);
					Log.e("onReceive-"+webUrl, webEventId);

					break;
				case EVALJS_INTENT_KEY:
					String evalJSValue = intent.getStringExtra(EVALJS_INTENT_VALUE);
					// The value is inserted unquoted after "window.", e.g. foo.bar() becomes
					// (function(window){window.foo.bar()})(window);.
					String execFireJs = "(function(window){window." + evalJSValue + "})(window);";
					webView.executeScript(execFireJs);
					break;

				default:
					break;
			}

		}
	}


	LocalBroadcastManager localBroadcastManager;

	/**
	 * Senders must broadcast through LocalBroadcastManager with the action "SDK_WebViewWithTitle",
	 * the class's simple name.
	 */
	public static final String RECEIVER_ACTION = SDK_WebViewWithTitle.class.getSimpleName();

	/**
	 * Steps back in page history when possible, otherwise finishes the activity, behind the shared
	 * click guard.
	 */
	static class BackClickListener implements View.OnClickListener {
	    final SDK_WebViewWithTitle activity;

	    private static JoinPoint.StaticPart clickJoinPoint;


	    @Override
	    public void onClick(View v) {
	        JoinPoint clickJP = Factory.makeJP(clickJoinPoint, this, this, v);
	        onClickAdvice(this, v, clickJP, AspectApp.aspectOf(), (ProceedingJoinPoint) clickJP);

	    }
	    /**
	     * The last-click time lives in AspectApp and is shared by all three listeners, and it is
	     * only updated after a handled click: close at t=1000, back at 1100 (gap 100) is dropped,
	     * back at 1200 (gap 200) runs.
	     */
	    private static final void onClickAdvice(final BackClickListener target, View v, JoinPoint clickJoinPoint, AspectApp aspectApp, ProceedingJoinPoint joinPoint) {
	        long clickInterval = System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime();
	        if (clickInterval < 150L) {//沉默期时长外触发事件
	            return;
	        }
	        targetMethod(target, (View) joinPoint.getArgs()[0], joinPoint);
	        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
	    }

	    static {
	        // The join point static part is built once when the class loads, before any onClick
	        // can need it.
	        ajc$preClinit();
	    }
	    private static void ajc$preClinit() {
	        Factory factory = new Factory("SDK_WebViewWithTitle.java", BackClickListener.class);
	        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.joy.SDK_WebViewWithTitle$5", "android.view.View", "v", "", "void"), 323);
	    }
	    BackClickListener(SDK_WebViewWithTitle myWebViewWithTitle) {
	        this.activity = myWebViewWithTitle;
	    }

	    private static final void targetMethod(final BackClickListener target, View v, JoinPoint clickJoinPoint) {
	        // A null webView, as in the branch that creates the proxy, always finishes the
	        // activity.
	        if (target.activity.webView != null) {
	            if (target.activity.webView.obtainWebview().canGoBack()) {
	                target.activity.webView.obtainWebview().goBack();
	            } else {
	                target.activity.finish();
	            }
	        } else {
	            target.activity.finish();
	        }
	    }



	}

	static class CloseClickListener implements View.OnClickListener {
	    final SDK_WebViewWithTitle activity;
	    static {
	        ajc$preClinit();
	    }

	    private static JoinPoint.StaticPart clickJoinPoint;


	    @Override
	    public void onClick(View v) {
	        JoinPoint clickJP = Factory.makeJP(clickJoinPoint, this, this, v);
	        onClickAdvice(this, v, clickJP, AspectApp.aspectOf(), (ProceedingJoinPoint) clickJP);

	    }
	    private static final void onClickAdvice(CloseClickListener target,View v, JoinPoint clickJoinPoint, AspectApp aspectApp, ProceedingJoinPoint joinPoint) {
	        long clickInterval = System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime();
	        if (clickInterval < 150L) {//沉默期时长外触发事件
	            return;
	        }
	        targetMethod(target, (View) joinPoint.getArgs()[0], joinPoint);
	        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
	    }


	    private static void ajc$preClinit() {
	        Factory factory = new Factory("SDK_WebViewWithTitle.java", CloseClickListener.class);
	        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.joy.SDK_WebViewWithTitle$6", "android.view.View", "v", "", "void"), 338);
	    }
	    CloseClickListener(SDK_WebViewWithTitle myWebViewWithTitle) {
	        this.activity = myWebViewWithTitle;
	    }

	    /**
	     * Finishes the activity straight away, whatever the page history holds.
	     */
	    private static final void targetMethod(final CloseClickListener target, View v, JoinPoint clickJoinPoint) {
	        target.activity.finish();
	    }




	}

	/**
	 * Shares a screenshot of the page with the title and URL; it does nothing when no OpenUrlBean
	 * was parsed.
	 */
	static class ShareClickListener implements View.OnClickListener {
	    final SDK_WebViewWithTitle activity;


	    private static JoinPoint.StaticPart clickJoinPoint;


	    @Override
	    public void onClick(View v) {
	        JoinPoint clickJP = Factory.makeJP(clickJoinPoint, this, this, v);
	        onClickAdvice(this, v, clickJP, AspectApp.aspectOf(), (ProceedingJoinPoint) clickJP);

	    }
	    private static final void onClickAdvice(ShareClickListener target, View v, JoinPoint clickJoinPoint, AspectApp aspectApp, ProceedingJoinPoint joinPoint) {
	        long clickInterval = System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime();
	        if (clickInterval < 150L) {//沉默期时长外触发事件
	            return;
	        }
	        targetMethod(target, (View) joinPoint.getArgs()[0], joinPoint);
	        AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
	    }

	    static {
	        ajc$preClinit();
	    }
	    private static void ajc$preClinit() {
	        Factory factory = new Factory("SDK_WebViewWithTitle.java", ShareClickListener.class);
	        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solberix.joy.SDK_WebViewWithTitle$7", "android.view.View", "v", "", "void"), 352);
	    }
	    ShareClickListener(SDK_WebViewWithTitle myWebViewWithTitle) {
	        this.activity = myWebViewWithTitle;
	    }

	    private static final void targetMethod(final ShareClickListener target, View v, JoinPoint clickJoinPoint) {
	                if (target.activity.openUrlBean == null) {
	                    return;
	                }
	                // The page is captured and saved as an image file whose path becomes the
	                // single thumbs entry; the visible title is used for both title and content,
	                // e.g. {"title":"A","content":"A","thumbs":["path"],"href":"url"}.
	                Bitmap bitmap = PlatformUtil.captureView(target.activity.webView.obtainWebview());
	                String thumbPath = Utils.saveBitmap(JoyApplication.getJoyApplicaiton(), bitmap, "title_webview_share");
	                String jsonStr = "{\"title\":" + JSONObject.quote(target.activity.tv_title.getText().toString()) + ",\"content\":" + JSONObject.quote(target.activity.tv_title.getText().toString())
	                        + ",\"thumbs\":[" + JSONObject.quote(String.valueOf(thumbPath)) + "],\"href\":" + JSONObject.quote(String.valueOf(target.activity.openUrlBean.url)) + "}";
	                SharePopuWindow.obtain(target.activity, null, null, jsonStr).show();

	    }




	}
}

/*
 * Hosts a web page in a DCloud webview with a shared video player above it, and bridges native
 * results back to page callbacks. onCreate either initialises the SDK entry proxy or creates a
 * webview directly, then registers a local broadcast receiver that turns intents into script run
 * in that webview. onResume attaches the player held by SeamlessPlayHelper after a short delay,
 * and onPause/onResume pause and resume it by remembered state. Native requests save one
 * webview/callbackId pair in requestPermissionsPool, and onActivityResult or the auth handler
 * later answers it with a JSON string through execJsCallback. onDestroy releases the player and
 * closes every webview tagged with this instance's appid.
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
import android.content.res.Resources;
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
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.sdk.app.AuthTask;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.solberix.app.bean.FollowDocumentClassBean;
import com.solberix.app.bean.SendShareBean;
import com.solberix.app.util.CommonUtils;
import com.solberix.app.util.SeamlessPlayHelper;
import com.solberix.app.util.ToastManager;
import com.solberix.app.view.CustomVideoPlayerControl;
import com.solberix.app.view.SharePopuWindow;
import com.solberix.imgutil.ImageLoader;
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
import java.util.List;
import java.util.Map;

public class SDK_WebViewVideo extends Activity  {
	/**
	 * Set only in the direct-creation branch of onCreate; it stays null when the entry proxy is
	 * initialised instead, and the broadcast receiver then ignores every intent.
	 */
	IWebview webView = null;

	public EntryProxy mEntryProxy = null;
	private int dRequestCode = 10001;//下载文件
	private int idCardOcr = 10002;//身份证扫描
	private int idCardCheck = 10003;//身份证验证
	public static final int SDK_AUTH_FLAG = 1;//支付授权验证
	/**
	 * Holds at most one pending pair under the keys "CallBackID" and "Webview"; a later
	 * setRequestData overwrites it before the earlier one is answered.
	 */
	private HashMap requestPermissionsPool;
	/**
	 * Current time in milliseconds makes the tag differ per instance, so onDestroy can find and
	 * close only the webviews created under it.
	 */
	String appid = "solberix_"+System.currentTimeMillis();
	/**
	 * Play state captured in onPause; -1 until the first pause, so the first onResume never calls
	 * resume.
	 */
	private int lastState = -1;

	/**
	 * Concatenating with "" keeps the url extra a non-null String; a null url is stored as the
	 * text "null".
	 */
	public static void startMe(Context context, String url, String imgPath, String videoUrl, boolean seamlessPlay) {
		Intent intent = new Intent(context, SDK_WebViewVideo.class);
		intent.putExtra("url", "" + url);
		intent.putExtra("imgPath", imgPath);
		intent.putExtra("seamless_play", seamlessPlay);
		intent.putExtra("video_url", videoUrl);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//No title bar
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Utils.setTranslucentBar(getWindow());
		mEntryProxy = EntryProxy.getInstnace();
		// With no existing proxy, the proxy itself is initialised in webview mode and given the
		// layout to place content in; otherwise a webview is created directly from the "url"
		// extra.
		if( mEntryProxy == null ){			
			ViewGroup vgroup = (ViewGroup) View.inflate(SDK_WebViewVideo.this,R.layout.video_webview_layout, null);
			FrameLayout layout = (FrameLayout) vgroup.findViewById(R.id.fl_container_video_webview);
			fl_video_container = (FrameLayout) vgroup.findViewById(R.id.fl_video_container);
			iv_back = (ImageView) vgroup.findViewById(R.id.iv_back);
			iv_back.setOnClickListener(new EntryBackClickListener(this));
			mEntryProxy = EntryProxy.init(this,new WebviewModeListenerVideo(this, layout));
			mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBVIEW , null );
			setContentView(vgroup);
		}else{
			ViewGroup vgroup = (ViewGroup) View.inflate(SDK_WebViewVideo.this,R.layout.video_webview_layout, null);
			final FrameLayout containerWebview = (FrameLayout) vgroup.findViewById(R.id.fl_container_video_webview);
			fl_video_container = (FrameLayout) vgroup.findViewById(R.id.fl_video_container);
			iv_back = (ImageView) vgroup.findViewById(R.id.iv_back);
			iv_back.setOnClickListener(new WebviewBackClickListener(this));
			// The state listener receives -1 once the webview exists, and then 0 and 1 as the page
			// starts and finishes loading.
			webView = SDK.createWebview(SDK_WebViewVideo.this,getIntent().getStringExtra("url"), appid, new IWebviewStateListener() {

				@Override
				public Object onCallBack(int pType, Object pArgs) {
					switch (pType) {
						case -1: // webview 创建完成
							// 创建完成, 执行当前webview创建后的动作
							final IWebview iWebview = (IWebview) pArgs;
							// 页面加载完成前先隐藏
							iWebview.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);				 
							// The view is attached while hidden and shown only on type 1, so the
							// container stays blank until the first load finishes.
							SDK.attach(containerWebview, iWebview);
							break;
						case 0: // 页面加载开始
							break;
						case 1: // 页面加载完成
							webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);				 
							break;
					}
					return null;
				}
			});
			final WebView webviewInstance = webView.obtainWebview();
			webviewInstance.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back is consumed on both key-down and key-up while history exists, but
					// goBack runs only on ACTION_UP, so one press steps back once.
					if(keyCode == KeyEvent.KEYCODE_BACK && webviewInstance.canGoBack()){
						if (event.getAction() == KeyEvent.ACTION_UP) {
							webviewInstance.goBack();
						}
						return true;
					}
					return false;
				}
			});
			vgroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() {
					// Forwards each layout pass of the root view, so the webview can react to size
					// changes such as the soft keyboard.
					webView.onRootViewGlobalLayout(containerWebview);
				}});; 	
				setContentView(vgroup);	
		}
		myBroadcastRec = new MyBroadcastRec();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter(RECEIVER_ACTION);
		localBroadcastManager.registerReceiver(myBroadcastRec,intentFilter);
	}
	private IjkVideoView ijkVideoView;
	private CustomVideoPlayerControl standardVideoController;
	private FrameLayout fl_video_container;
	private ImageView iv_back;
	/**
	 * Takes the single player shared through SeamlessPlayHelper, so the view may still be attached
	 * to a screen the user came from.
	 */
	private void initVideo() {
		ijkVideoView = SeamlessPlayHelper.getInstance().getIjkVideoView();
		if (ijkVideoView==null){
			ToastManager.getInstance(this).showToastTop("video null");
			return;
		}
		//尝试在添加前移除
		removePlayerFormParent(ijkVideoView);
		standardVideoController = new CustomVideoPlayerControl(this);
		standardVideoController.addCompleteShareLayout(new CustomVideoPlayerControl.OnClickShareListener() {
			@Override
			public void onClickShare(int id) {
				toShare(id);
			}
		});
		ijkVideoView.setVideoController(standardVideoController);

		Intent intent = getIntent();
		String imgPath = intent.getStringExtra("imgPath");

		ImageLoader.load(this, imgPath,standardVideoController.getVideoBgView());
		boolean seamless_play = intent.getBooleanExtra("seamless_play",false);
		int currentPlayState = ijkVideoView.getCurrentPlayState();
		//无缝重新播放（0 为空闲状态）
        if (seamless_play && currentPlayState != 0) {
			standardVideoController.setPlayState(ijkVideoView.getCurrentPlayState());
			standardVideoController.setPlayerState(ijkVideoView.getCurrentPlayerState());
			standardVideoController.show();
        }else {
			String video_url = intent.getStringExtra("video_url");
			ijkVideoView.setUrl(video_url);
			ijkVideoView.start();
		}
		if (ijkVideoView.isMute()){
			ijkVideoView.setMute(false);
		}

		fl_video_container.addView(ijkVideoView);
	}

	/**
	 * Does nothing when no list item is stored in SeamlessPlayHelper; onDestroy clears that item.
	 */
	public void toShare(int type) {
		FollowDocumentClassBean.ListBean listBean = SeamlessPlayHelper.getInstance().listBean;
		if (listBean==null)return;
		SendShareBean sendShareBean = new SendShareBean();
		sendShareBean.href = CommonUtils.obtainShareHref(listBean.type, listBean.id + "", listBean.image);
		sendShareBean.title = listBean.title;
		sendShareBean.content = listBean.introduce;
		List<String> thumbs = new ArrayList<>();
		thumbs.add(listBean.image);
		sendShareBean.thumbs = thumbs;
		sendShareBean.pictures = new ArrayList<>();
		sendShareBean.id = listBean.id + "";
		sendShareBean.type = "miniProgram";

		SendShareBean.MiniProgram miniProgram = new SendShareBean.MiniProgram();
		miniProgram.id = "gh_placeholder";
		// Item type 1 selects the "art" path and any other type "video"; for example id 42 with
		// type 1 gives /pages/article/article?type=art&id=42.
		if (listBean.type==1){
			miniProgram.path = "/pages/article/article?type=art&id=" + sendShareBean.id;
		}else{
			miniProgram.path = "/pages/article/article?type=video&id=" + sendShareBean.id;
		}

		miniProgram.type = "0";//分享的小程序版本
		miniProgram.webUrl = sendShareBean.href;
		sendShareBean.miniProgram = miniProgram;
		// The bean is serialised to JSON and passed with the share type chosen in the controller's
		// share layout.
		SharePopuWindow.obtain(this, null, null, Utils.GSON.toJson(sendShareBean)).execuShare(type);
	}

	private void removePlayerFormParent(IjkVideoView ijkVideoView) {
		ViewParent parent = ijkVideoView.getParent();
		// Only FrameLayout parents are handled; a player inside another kind of parent stays where
		// it is.
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).removeView(ijkVideoView);
		}
	}

	@Override
	public void onBackPressed() {
		if (ijkVideoView==null){
			super.onBackPressed();
			return;
		}
		// The player gets the first chance at the back press; the activity handles it only when
		// the player returns false.
		if (!ijkVideoView.onBackPressed()){
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return this.mEntryProxy.onActivityExecute( this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
	}

	@Override
	public void onPause(){		 
		super.onPause();
		mEntryProxy.onPause(this);
		if (ijkVideoView != null) {
			// The state is read before pause() so that onResume can tell whether playback was
			// running when the screen left.
			lastState = ijkVideoView.getCurrentPlayState();
			ijkVideoView.pause();
		}

	}

	/**
	 * LocalBroadcastManager 发送到我们应用内的广播，确保了隐私，效率就更高了
	 */

	LocalBroadcastManager localBroadcastManager;
	MyBroadcastRec myBroadcastRec;
	public static final String TYPE_INTENT_TAG = "type";
	public static final int EVENT_INTENT_KEY = 1;
	public static final String EVENT_INTENT_VALUE = "event";
	public static final String EXTRA_INTENT = "extra";
	public static final int EVALJS_INTENT_KEY = 2;
	public static final String EVALJS_INTENT_VALUE = "evalJS";

	/**
	 * Broadcasts sent with this action, the simple name of WebViewContainerActivity, are also
	 * delivered to this activity's receiver.
	 */
	public static final String RECEIVER_ACTION = WebViewContainerActivity.class.getSimpleName();

	@Override
	public void onResume() {
		super.onResume();
		mEntryProxy.onResume(this);
		// The player is attached 200 ms after the first resume rather than during onCreate; until
		// then ijkVideoView is null, so the resume check below is skipped.
		if (ijkVideoView==null){
			fl_video_container.postDelayed(new Runnable() {
				@Override
				public void run() {
					initVideo();
				}
			},200);
		}

		// Playback resumes only when the state saved in onPause was 3; any other saved state
		// leaves the player paused.
		if (ijkVideoView != null&&lastState==3) {
			ijkVideoView.resume();
			standardVideoController.show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEntryProxy.onStop(this);
		if (localBroadcastManager!=null&&myBroadcastRec!=null){
			localBroadcastManager.unregisterReceiver(myBroadcastRec);
		}

		// The player is detached, unlinked from its controller and released before the reference
		// is dropped, then the shared list item is cleared so toShare cannot reuse it.
		if (ijkVideoView != null) {
			removePlayerFormParent(ijkVideoView);
			ijkVideoView.setVideoController(null);
			ijkVideoView.release();
			ijkVideoView = null;
		}
		webView = null;
		//销毁所有activity 打开的webview
		ArrayList<IWebview> iWebviews = SDK.obtainAllIWebview(appid);
		int size = iWebviews.size();
		for (int i = 0; i < size; i++) {
			SDK.closeWebView((AdaWebview) iWebviews.get(i));
		}
		Log.e("iWebviews.size--"+appid,""+size);
		SeamlessPlayHelper.getInstance().listBean = null;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent); 
		// Forwarding is skipped only when the flags equal exactly this three-flag combination; any
		// extra or missing flag sends the intent to the proxy.
		if(intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)){
			mEntryProxy.onNewIntent( this, intent );
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		try {
			
			Resources resources = this.getResources();
			// The orientation is read from the activity's current resources, not from newConfig,
			// and any exception from the proxy or super is logged and swallowed.
			int rotation = resources.getConfiguration().orientation;
			if(mEntryProxy != null){
				mEntryProxy.onConfigurationChanged(this,rotation);
			}
			super.onConfigurationChanged(newConfig);
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the proxy first; the branches below answer only the callback saved
		// by setRequestData.
		this.mEntryProxy.onActivityExecute( this, ISysEventListener.SysEventType.onActivityResult , new Object[]{requestCode,resultCode,data});
		if(requestCode == dRequestCode){
			//下载文件回调
			execJsCallback("", JSUtil.OK);
		}else if(requestCode == idCardOcr){
			//身份证扫描结果回调
			String path = data.getStringExtra("path");
			String base64 = data.getStringExtra("base64");
			int type = data.getIntExtra("type",1);
			Log.e("resutl---",""+path+type);
			// An empty path and base64 together mean cancellation and give error code 1; a path
			// wins over base64, so path "/a.jpg" with type 2 gives {"path":"/a.jpg","type":2}.
			if(TextUtils.isEmpty(path)&&TextUtils.isEmpty(base64)){
				execJsCallback("{\"code\":1,\"message\":\"用户取消\"}",JSUtil.ERROR);
			}else if(!TextUtils.isEmpty(path)){
				execJsCallback("{\"path\":\""+path+"\",\"type\":"+type+"}",JSUtil.OK);
			}else{
				execJsCallback("{\"base64\":\""+base64+"\",\"type\":"+type+"}",JSUtil.OK);
			}
		}else if(requestCode == idCardCheck){
			//身份证验证的值回调
			int type = data.getIntExtra("type",1);
			boolean isValid = data.getBooleanExtra("isLegal",false);
			String msg = data.getStringExtra("msg");
			Log.e("isValid--isLegal",isValid+"");
			int code = data.getIntExtra("code",1);
			// A valid result sends isLegal and type; otherwise the code extra, defaulting to 1,
			// and msg are returned as an error.
			if(isValid){
				execJsCallback("{\"isLegal\":"+isValid+",\"type\":"+type+"}",JSUtil.OK);
			}else{
				execJsCallback("{\"code\":"+code+",\"message\":\""+msg+"\"}",JSUtil.ERROR);
			}
		}else if(requestCode ==10 ){
			// resultCode 1 is answered with OK and every other code with ERROR, both carrying the
			// same code and message JSON.
			ResultBean bean = UnionPayUtil.parsePayResult(data);
			Log.e("unionpay",bean.message);
			if(bean.resultCode == 1){
				execJsCallback("{\"code\":"+bean.resultCode+",\"message\":\""+bean.message+"\"}",JSUtil.OK);
			}else{
				execJsCallback("{\"code\":"+bean.resultCode+",\"message\":\""+bean.message+"\"}",JSUtil.ERROR);
			}
		}
	}

	/**
	 * native调用需要保存的回调
	 * @param webview
	 * @param callbackId callbackId 可通过{@link io.dcloud.common.util.JSUtil} 执行回调
	 */
	public void setRequestData(IWebview webview,String callbackId)
	{
		if(requestPermissionsPool==null){
			requestPermissionsPool = new HashMap();
		}
		requestPermissionsPool.put("CallBackID", callbackId);
		requestPermissionsPool.put("Webview", webview);
	}

	/**
	 * Reading the pair also clears the pool, so the next native request must save its own pair
	 * through setRequestData first.
	 */
	private void execJsCallback(String msg,int code){
		String callbackId = (String)requestPermissionsPool.get("CallBackID");
		IWebview webview = (IWebview)requestPermissionsPool.get("Webview");
		requestPermissionsPool = null;
		JSUtil.execCallback(webview, callbackId, msg, code, false);
	}

	@SuppressLint(value = "all")
	public void toAlipayLogin(IWebview webview,String callbackId,final String authInfo) {
		setRequestData(webview, callbackId);
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造AuthTask 对象
				AuthTask authTask = new AuthTask(SDK_WebViewVideo.this);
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
	}

	/**
	 * 保存身份证扫描的回调
	 * @param webview
	 * @param callbackId
	 */
	public void idCardOCR(IWebview webview,String callbackId,int direction,int type,int model)
	{
		setRequestData(webview, callbackId);
		webview.getActivity();
	}

	/**
	 * 保存身份证验证的回调
	 * @param webview
	 * @param callbackId
	 */
	public void checkImg(IWebview webview,String callbackId,final int type,String imageFile2)
	{
		setRequestData(webview, callbackId);
		webview.getActivity();
	}

	@SuppressLint("HandlerLeak")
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
					// 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						execJsCallback("{\"code\":1,\"message\":\""+authResult.getAuthCode()+"\"}",JSUtil.OK);
					} else {
						// 其他状态值则为授权失败
						execJsCallback("{\"code\":\""+authResult.getResultStatus()+"\",\"message\":\""+authResult.getMemo()+"\"}",JSUtil.ERROR);
					}
					break;
				}
				default:
					break;
			}
		};
	};


	/**
	 * Registered in onCreate and unregistered in onDestroy; the "type" extra selects the action
	 * and defaults to 0, which matches no case and is ignored.
	 */
	private class MyBroadcastRec extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("onReceive-","start...");
			if (webView==null)return;
			String url = webView.getOriginalUrl();
			int broadcastType = intent.getIntExtra(TYPE_INTENT_TAG,0);
			switch (broadcastType){
				case EVENT_INTENT_KEY:
					String event = intent.getStringExtra(EVENT_INTENT_VALUE);
					// The event name and the "extra" text are placed inside single quotes; for
					// example event "pay" with extra "ok" runs execFire('pay','ok').
					String js = "(function(window){ window.plus.OverrideJs.execFire('"+event+"','"+intent.getStringExtra(EXTRA_INTENT)+"');})(window);";
					webView.executeScript(js);
					Log.e("onReceive-"+url,event);
					break;
				case EVALJS_INTENT_KEY:
					String execJsCode =intent.getStringExtra(EVALJS_INTENT_VALUE);
					// e.g. "alert(1)" gives "(function(window){window.alert(1)})(window);".
					String js2 = "(function(window){window."+execJsCode+"})(window);";
					webView.executeScript(js2);
					break;
			}
		}
	}

	/**
	 * Used when the proxy is initialised in onCreate; the back icon finishes the activity.
	 */
	static class EntryBackClickListener implements View.OnClickListener {
		private final SDK_WebViewVideo activity;

		EntryBackClickListener(SDK_WebViewVideo activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Used when the webview is created directly; like EntryBackClickListener it finishes the
	 * activity rather than stepping back in page history.
	 */
	static class WebviewBackClickListener implements View.OnClickListener {
		private final SDK_WebViewVideo activity;

		WebviewBackClickListener(SDK_WebViewVideo activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}

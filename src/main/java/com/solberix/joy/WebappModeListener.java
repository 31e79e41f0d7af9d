/*
 * Drives the SDK lifecycle for the main web app bundled under the app's assets. onCoreReady
 * initialises the SDK and plugins. onCoreInitEnd starts the app only if it has been launched
 * before or permissions are granted. startWebApp first checks the login token, then starts the app
 * and reacts to its state callbacks. In the -1 state, the app's main view is placed hidden under
 * the other children of rootView and the host builds its native views. In state 1 the view is
 * revealed and the post-load setup runs: ad or background, guide, native container, login cleanup,
 * localStorage values, pending push and red packet. The host must be an SDK_WebApp, because its
 * fields and methods are reached by casting.
 */
package com.solberix.joy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.IntentKeys;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.PushGetRun;
import com.solberix.app.util.SpUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.view.GuideViewManager;
import com.solberix.app.view.RedPackageViewManager;
import com.solberix.eventbean.FinishLauncherEvent;
import com.solberix.sdk.utils.PluginUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.apsGt.JOYPushRouter;
import io.dcloud.feature.internal.sdk.SDK;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class WebappModeListener implements ICore.ICoreStatusListener,IOnCreateSplashView {
	Activity activity;
	ViewGroup rootView;
	View splashView=null;
	IWebview iWebview;
	/**
	 * Assigned from SDK.startWebApp's return. The state 1 handler and the onStop listener read it.
	 */
	IApp app=null;
	/**
	 * Never created in this class. It is dismissed in state 1 and given progress in state 3 only
	 * when non-null.
	 */
	ProgressDialog pd=null;
	View pmCoverView=null;
	/**
	 * Set to true at the end of the state 1 setup.
	 */
	boolean isStart=false;
	
	public WebappModeListener(Activity a,ViewGroup r){
		activity = a;
		rootView = r;
	}
	
	/**
	 * The token check is asynchronous. When the login is valid, the stored joyId, if non-empty, is
	 * sent to the analytics SDK as the user identity. The app starts whether or not the login is
	 * valid, and the validity is passed on so state 1 can clear the login.
	 */
	public void startWebApp(){
		ViewFliter.checkAndRefreshToken(new ViewFliter.OnCheckTokenValidListener() {
			@Override
			public void onIsValidLoginState(boolean isValid) {
				if (isValid) {
					String localId = SpUtil.getString("joyId", "");
					if (!TextUtils.isEmpty(localId))
						SensorsDataAPI.sharedInstance().identify(localId);
				}
				startWebApp(isValid,"solberix");
			}
		});
	}

	public void startWebApp(boolean isVaild,final String appId){
		String wwwPath = "file:///android_asset/apps/" + appId;
		// A launch from a notice reports the push click with its taskId before the app starts.
		if (activity.getIntent().hasExtra("isNotice") && activity.getIntent().getBooleanExtra("isNotice", false)) {
			String taskId = activity.getIntent().getStringExtra("taskId");
			LogUtil.d("download-开始请求-taskid-" + taskId);
			ViewFliter.clickPushMsg(1, taskId);
		}
		// this is passed as the splash creator, and onCreateSplash returns null.
		app = SDK.startWebApp(activity, wwwPath, "", new IWebviewStateListener(){
			@Override
			public Object onCallBack(int state, Object arg1) {
				switch (state) {
					case -1:
						// arg1 is used as the app's webview. Its main view is detached from any
						// current parent, because Android allows one parent per view. It is then
						// inserted at index 0 so views added later stay above it, and it stays
						// invisible until state 1.
						iWebview = (IWebview)arg1;
						if (iWebview != null) {
							IApp mApp = (IApp)iWebview.obtainApp();
							if (mApp != null && mApp.obtainWebAppRootView() != null) {
								View mView = mApp.obtainWebAppRootView().obtainMainView();
								if (mView != null) {
									mView.setVisibility(View.INVISIBLE);
									if (mView.getParent() != null) {
										((ViewGroup)mView.getParent()).removeView(mView);
									}
									rootView.addView(mView, 0);
								}
							}
						}
						((SDK_WebApp) activity).initNativeView();
						((SDK_WebApp) activity).initNativeData();
						break;
					case 1:
						if (null != pd) {
							pd.dismiss();
							pd = null;
						}
						// Reveals the view and registers the webview in AppWebviewPool under the
						// app id.
						app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
						AppWebviewPool.putWebview("solberix", iWebview);

						boolean launched = SpUtil.getBoolean("is_launched", false);
						boolean isUpdate = SpUtil.getBoolean("isUpdate", false);
						// The ad is shown only after a previous launch, when the host wants one
						// and no update is flagged. Otherwise the background layer is hidden.
						boolean isNeedRequestAD = launched && ((SDK_WebApp) activity).needRequestAD && !isUpdate;
						if (isNeedRequestAD) {
							((SDK_WebApp) activity).initADView();
						} else {
							((SDK_WebApp) activity).fl_bg.setVisibility(View.GONE);
						}

						new GuideViewManager(activity, ((SDK_WebApp) activity).fl_guide_container, ((SDK_WebApp) activity).mPermissionHelper)
								.checkNeedShow();
						// The native root is moved into the native container. It is detached first
						// for the same single-parent reason.
						FrameLayout newView = ((SDK_WebApp) activity).fl_native_root;
						ViewParent parent = newView.getParent();
						if (parent != null) {
							((ViewGroup) parent).removeView(newView);
						}
						((SDK_WebApp) activity).fl_native_container.addView(newView);
						((SDK_WebApp) activity).requestkeyword();
						// An invalid login clears the login both in the page script and natively.
						if (!isVaild) {
							ViewRouter.evalMainWebviewJs("app.removeLogin(1);");
							LoginUtil.removeLogin();
						}

						//设置城市
						JSONObject jsonObject = new JSONObject();
						try {
							JSONObject objectData = new JSONObject();
							objectData.put("cityName", GeoDataPool.getSelectCityName());
							objectData.put("cityCode", GeoDataPool.getSelectCityCode());
							jsonObject.put("data", objectData);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//保存城市到localStorage
						String cityStorageJS = "window.localStorage.setItem('city','" + jsonObject.toString() + "');";
						ViewRouter.evalMainWebviewJs(cityStorageJS);

						//是否要处理推送消息
						if (!AdConfigUtil.getInstance().isInit() && AdConfigUtil.getInstance().isNeedDealNotice()) {
							LogUtil.d("download--开始处理推送消息");
							String url = AdConfigUtil.getInstance().getNoticeUrl();
							int flag = AdConfigUtil.getInstance().getNoticeFlag();
							if (flag == 0) {
								AdConfigUtil.getInstance().setPushClick(true);
								JOYPushRouter.getInstance().delPushIntent(url);
							} else {
								PushGetRun.newIntentHandler(url);
							}
							AdConfigUtil.getInstance().setNoticeFlag(0);
							AdConfigUtil.getInstance().setNeedDealNotice(false);
							AdConfigUtil.getInstance().setNoticeTitle("");
							AdConfigUtil.getInstance().setNoticeUrl("");
						}

						//红包操作
						RedPackageViewManager manager = new RedPackageViewManager(activity, ((SDK_WebApp) activity).ll_red);
						manager.requestRedPackage();

						//发送事件关闭闪屏页
						EventBus.getDefault().post(new FinishLauncherEvent());

						boolean launchImg = SpUtil.getBoolean("is_launched", false);
						boolean isSeconde = SpUtil.getBoolean(IntentKeys.IS_SECONDE, false);

						//保存到localStorage
						String localStorageJS = "window.localStorage.setItem('joyId','" + SpUtil.getString("joyId", "") + "');";
						ViewRouter.evalMainWebviewJs(localStorageJS);

						long lastLaunchTime = SpUtil.getLong(IntentKeys.lastLaunchTime, -1L);
						int count = SpUtil.getInt("loaction_toast_count", 0);
						isStart = true;
						break;
					case 0:
						break;
					case 3: //加载进度
						if (null != pd) {
							pd.setMessage(arg1 + "/100");
						}
						break;
				}
				return null;
			}
		}, this);

		// When the app stops, its main view is removed from rootView and onStop returns false.
		if(app!=null){
			app.setIAppStatusListener(new IApp.IAppStatusListener(){

				@Override
				public boolean onStop() {
					rootView.removeView(app.obtainWebAppRootView().obtainMainView());
					return false;
				}

				@Override
				public void onStart() {}

				@Override
				public void onPause(IApp appRedirect, IApp appThis) {}

				@Override
				public String onStoped(boolean isClosed, String checkList) {
					return null;
				}
				
			});
		}
	}

	/**
	 * The cover view is added last, so it sits above the app view that was inserted at index 0.
	 */
	public void createCoverView() {
		pmCoverView = new FrameLayout(activity);
		pmCoverView.setBackgroundResource(R.drawable.splash_new);
		rootView.addView(pmCoverView);
	}

	public void closeCoverView() {
		// This does nothing if createCoverView was never called. The field is not cleared, so a
		// second call removes nothing new.
		if (pmCoverView != null) {
			rootView.removeView(pmCoverView);
		}
	}

	public void onCoreReady(ICore sdkCoreAdapter) {
		// The SDK must be initialised before features and custom plugins are requested.
		SDK.initSDK(sdkCoreAdapter); //初始化SDK
		SDK.requestAllFeature(); //请求所有Feature类
		// 加载assets目录下所有的自定义扩展插件json描述
		PluginUtils.requestAllCustomFeature(activity.getAssets());
		ImageLoaderUtil.initImageLoaderL(activity); //初始化图片加载库，使用DCloud内部提供的图片加载库
	}
	
	public boolean onCoreStop() {
		return false;
	}
	
	@Override
	public void onCoreInitEnd(ICore paramICore){
		SDK_WebApp sdkApp = (SDK_WebApp)activity;
		boolean launchImg = SpUtil.getBoolean("is_launched", false);
		// On a first launch the app is started here only if checkPermissions returns true.
		if (launchImg || sdkApp.checkPermissions()) { //首次进入需要申请权限
			startWebApp();
		}
	}

	@Override
	public Object onCreateSplash(Context arg0) {
		return null;
	}
	
	@Override
	public void onCloseSplash(){
	}
}

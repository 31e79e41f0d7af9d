/*
 * Runs the app's main screen, which stacks a native four-tab bar, an embedded H5 web-app
 * container, a splash cover and a privacy and permission flow inside one root frame layout built
 * in onCreate. Push data from the launching or a later intent is parsed and parked in the
 * AdConfigUtil singleton. It is consumed later by toFinish, onAppForegrounded or the ad screen,
 * and each of them clears the same notice fields afterwards. Calls from web pages first store a
 * callback id and webview through setRequestData, and the next matching result reaches them
 * through execJsCallback. Local broadcasts, EventBus events and process lifecycle callbacks keep
 * the tabs, the analytics login id and the background timestamps in step.
 */
package com.solberix.joy;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.igexin.sdk.PushManager;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.bean.PushToastBean;
import com.solberix.app.bean.QQResp;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.data.LocalDataPool;
import com.solberix.app.mvp.contract.MainContract;
import com.solberix.app.mvp.presenter.MainPresenter;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.shotscreen.ScreenShotManager;
import com.solberix.app.ui.AdActivity;
import com.solberix.app.ui.HealthFgActivity;
import com.solberix.app.ui.fragment.HomeFragment;
import com.solberix.app.ui.fragment.InsureStoreFragment;
import com.solberix.app.ui.fragment.LessonsFragment;
import com.solberix.app.ui.fragment.MineFragment;
import com.solberix.app.util.AMapGeoDataUtil;
import com.solberix.app.util.AdReplaceUtil;
import com.solberix.app.util.AppStatisticsUtil;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.IntentKeys;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.NeedCloseActivityManager;
import com.solberix.app.util.PushGetRun;
import com.solberix.app.util.SpUtil;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewRouter;
import com.solberix.app.util.ViewStateBindUtil;
import com.solberix.download_apk.AdDownLoadAppInfo;
import com.solberix.download_apk.DownloadAPKManager;
import com.solberix.download_apk.DownloadApkUtil;
import com.solberix.download_apk.eventbean.NoticeEvent;
import com.solberix.eventbean.CloseCoverEvent;
import com.solberix.eventbean.DownLoadAdImageEvent;
import com.solberix.eventbean.LoginResultEvent;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.moudle.promptbox.view.PushPrompBox;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.sharesdk.share.JOYShare;
import com.solberix.sdk.utils.AndroidBug5497Workaround;
import com.solberix.sdk.utils.AuthResult;
import com.solberix.sdk.utils.Md5Util;
import com.solberix.sdk.utils.PermissionHelper;
import com.solberix.sdk.utils.PermissionInterface;
import com.solberix.sdk.utils.PermissionUtil;
import com.solberix.sdk.utils.Utils;
import com.solberix.sdk.webview.OverrideJsFeature;
import com.solberix.unionpay.ResultBean;
import com.solberix.unionpay.UnionPayUtil;
import com.solberix.zpj.PermissionSp;
import com.next.easynavigation.view.EasyNavigationBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.common.DHInterface.ISysEventDispatch;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.apsGt.JOYPushRouter;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One instance serves as permission listener, MVP view for MainPresenter, tab click listener,
 * system-event dispatcher for the H5 container, location listener and process lifecycle observer,
 * so all of those parties call back into this same activity.
 */
public class SDK_WebApp extends AppCompatActivity implements  PermissionInterface,MainContract.View, EasyNavigationBar.OnTabClickListener,
        ISysEventDispatch, AMapGeoDataUtil.OnLocationListner, LifecycleObserver {



	/**
	 * Keys read by MyBroadcastRec: the int under "type" picks the branch, 1 for an event name plus
	 * payload and 2 for a script string; the receiver's switch compares against the literals 1 and
	 * 2, so these constants and those cases must change together.
	 */
	public static final String TYPE_INTENT_TAG = "type";
    public static final String EXTRA_INTENT = "extra";
    public static final int EVENT_INTENT_KEY = 1;
    public static final String EVENT_INTENT_VALUE = "event";
    public static final int EVALJS_INTENT_KEY = 2;
    public static final String EVALJS_INTENT_VALUE = "evalJS";

    public static final String FROM_CLASS = "from_class";

    /**
     * The action is the class's simple name, "SDK_WebApp"; a local broadcast reaches
     * MyBroadcastRec only if its sender uses exactly this string.
     */
    public static final String RECEIVER_ACTION = SDK_WebApp.class.getSimpleName();

    /**
     * Static, so every instance shares it: onStop writes the time when the whole app has left the
     * foreground, and onResume reads it and puts it back to -1, which means no background period
     * is pending.
     */
    public static long backgroundTime = -1;//进入后台的时间

    //onResume / onDestroy 切面连接点
    private static final JoinPoint.StaticPart resumeStaticPart;
    private static final JoinPoint.StaticPart destroyStaticPart;

    static {
        // Builds the static join-point descriptions for onResume and onDestroy once per class;
        // both methods wrap their bodies in try/finally and hand a JoinPoint built from these to
        // AspectApp, so the after-advice runs even when the body throws.
        Factory factory = new Factory("SDK_WebApp.java", SDK_WebApp.class);
        resumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.solberix.joy.SDK_WebApp", "", "", "", "void"), 1143);
        destroyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.solberix.joy.SDK_WebApp", "", "", "", "void"), 1267);
    }

	/**
	 * Value of Message.what that the worker thread in toAlipayLogin posts and mHandler switches
	 * on; the two must agree or the authorization result is dropped by the default branch.
	 */
	public static final int SDK_AUTH_FLAG = 1;
	public LinearLayout fl_bg;
	LinearLayout ll_red;
	/**
	 * Assigned in onCreate from fl_root_view_layout, and only on a fresh instance with mEntryProxy
	 * still null; fl_native_root comes from initNativeView instead.
	 */
	public FrameLayout fl_guide_container,fl_webapp_container,fl_native_container, fl_premission_container,fl_root_view,fl_native_root;
	MyBroadcastRec myBroadcastRec;

	LocalBroadcastManager localBroadcastManager;

	private ScreenShotManager screenShotManager;
	AddApkReceive addApkReceive;//安装卸载广播接收

	/**
	 * Starts at 0, so the first back press always has a gap above 2000 ms and shows the hint toast
	 * rather than exiting.
	 */
	long mPressedTime;//上次按返回键的时间

	boolean doHardAcc = true;



    /**
     * The "reset" extra is what delCustomIntent checks when this instance gets the intent through
     * onNewIntent: it returns the tab bar to the home tab, scrolls and refreshes it.
     */
    public static void startMeWithInit(Activity activity) {
        Intent intent = new Intent(activity, SDK_WebApp.class);
        intent.putExtra("reset", true);
        activity.startActivity(intent);
    }

	/**
	 * 初始化控件
	 */
	public void initNativeView() {
		// initNativeData dereferences navi_main, so this inflation must run before it.
		fl_native_root = (FrameLayout) View.inflate(this, R.layout.activity_main, null);
		navi_main = fl_native_root.findViewById(R.id.navi_main);
	}

	/**
	 * Stays null until backScreenAd runs; initADView reads null as "response not back yet", while
	 * an empty object, which every failure path of requestScreenAD stores, reads as "no ad".
	 */
	JSONObject adData;

	/**
	 * 根据广告数据决定跳转广告页或结束闪屏
	 */
	public void initADView() {
		// Three outcomes: a response with adInfoList opens AdActivity carrying the JSON, a
		// response without it calls toFinish, and no response yet waits once for 3000 ms then
		// retries; if adData is still null on the retry, hasWaiting is true and toFinish runs, so
		// the splash never waits more than one extra round.
		if (adData != null) {
			//有广告
			if (!adData.has("adInfoList")) {
				LogUtil.d("download--没有广告--");
				toFinish();
			} else {
				LogUtil.d("download--携带内容跳转--");
				Intent intent = new Intent(this, AdActivity.class);
				intent.putExtra("adData", adData.toString());
				startActivity(intent);
			}
		} else {
            // 判断等待之后是否有广告
            if (hasWaiting) {
                LogUtil.d("download--等待之后还是没有--");
                toFinish();
            } else {
                //当前还没有等待过
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry goes through the same method, so flipping hasWaiting before
                        // the call is what stops a second wait.
                        LogUtil.d("download--等待完成--");
                        hasWaiting = true;
                        //接口等待3秒
                        initADView();
                    }
                }, 3000);
            }
        }
    }

    /**
     * Ends the splash phase: clears the ad init flag, then either lets ViewFliter check login or
     * replays a push notice parked by checkNotice, and finally hides the fl_bg cover.
     */
    private void toFinish() {
        AdConfigUtil.getInstance().setInit(false);


        LogUtil.d("download-newintent-冷启动11");
        if (AdConfigUtil.getInstance().isLogin()) {
            ViewFliter.checkLogin(this);
            LogUtil.d("download-newintent-冷启动22");
        } else {
            //没有登录
            LogUtil.d("download-newintent-newIntentHandler111111111");
            // A parked notice is consumed here only on the not-logged-in branch; after it, all
            // four notice fields are reset so onAppForegrounded does not replay it.
            if (AdConfigUtil.getInstance().isNeedDealNotice()) {
                LogUtil.d("download-newintent-newIntentHandler222222222");
                //需要处理推送消息
                String url = AdConfigUtil.getInstance().getNoticeUrl();
                LogUtil.d("download-newintent-url--" + url);
                if (!TextUtils.isEmpty(url)) {
                    String title = AdConfigUtil.getInstance().getNoticeTitle();
                    LogUtil.d("download-newintent-开始处理推送消息44");


                    LogUtil.d("download-newintent-冷启动33");
                    // Flag 0 marks a tap on the notification bar: it is counted as a click and its
                    // stored intent is deleted through JOYPushRouter; any other flag routes the
                    // stored string through PushGetRun.
                    if (AdConfigUtil.getInstance().getNoticeFlag() == 0) {
                        //点击的是通知栏消息，打点
                        AdConfigUtil.getInstance().setPushClick(true);
                        //消除一条推送消息
                        JOYPushRouter.getInstance().delPushIntent(url);
                    } else {
                        LogUtil.d("download-newintent-newIntentHandler");
                        PushGetRun.newIntentHandler(url);
                    }
                }
                //重置状态
                AdConfigUtil.getInstance().setNeedDealNotice(false);
                AdConfigUtil.getInstance().setNoticeUrl("");
                AdConfigUtil.getInstance().setNoticeTitle("");
                AdConfigUtil.getInstance().setNoticeFlag(0);
            }
            LogUtil.d("download-newintent-newIntentHandler333333333");
        }
        LogUtil.d("download--冷启动44");
        // Hiding the cover reveals the web and native containers beneath it; closeCover does the
        // same after a one-second delay.
        fl_bg.setVisibility(View.GONE);
    }

    /**
	 * 初始化数据
	 */
	public void initNativeData() {
		// Fragments are created once and reused across calls; the list is cleared before refilling
		// so repeated calls never duplicate entries, and the order home, insurance, lessons, mine
		// must match the indices of tabText, normalIcon, selectIcon and the cases in
		// onTabClickEvent.
		if(null==homeFragment){
			homeFragment = new HomeFragment();
		}
		if(null==insureStoreFragment){
			insureStoreFragment = new InsureStoreFragment();
		}
		if(null==mineFragment){
			mineFragment = new MineFragment();
		}
		if(null==lessonsFragment){
			lessonsFragment = new LessonsFragment();
		}
		if(fragments.size()!=0){
			fragments.clear();
		}
		fragments.add(homeFragment);
		fragments.add(insureStoreFragment);
		fragments.add(lessonsFragment);
		fragments.add(mineFragment);

		//初始化底部按钮;
		navi_main.titleItems(tabText)//底部tab文字
				.fragmentList(fragments)//fragments集合
				.mode(1)//样式
				.addLayoutRule(1)//EasyNavigationBar添加布局规则
				.addAsFragment(true)//是否添加到fragment,true，则需要EasyNavigationBar添加到fragment对应的xml中
				.normalIconItems(normalIcon)//未选中时icon
				.selectIconItems(selectIcon)//选中时icon
				.canScroll(false)//可以左右滑动切换fragment
				.navigationHeight(50)//高度
				.addAlignBottom(true)//是否底部增加一个距离，给图标向上凸起的效果,也就是navigationHeight*2/3的距离
				.fragmentManager(getSupportFragmentManager())
				.build();
		//设置tab切换监听
		navi_main.onTabClickListener(this);
		// Posted 100 ms later on the bar's own queue, and only reports user liveness when a city
		// has already been selected.
		navi_main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!TextUtils.isEmpty(GeoDataPool.getSelectCityName())){
					mainPresenter.requsetUserLivenessLog(null);
				}
			}
		}, 100);


	}

	/**
	 * 获取搜索热词
	 */
	public void requestkeyword() {
		// Every response goes through HttpCodeManager before its body is checked; a failed call is
		// ignored, so the home fragment keeps whatever keywords it already had.
		Call<BaseBean<List<String>>> deliverAll = NetWorkManager.requester().getKeyWordList();
		deliverAll.enqueue(new retrofit2.Callback<BaseBean<List<String>>>() {
			@Override
			public void onResponse(Call<BaseBean<List<String>>> call, Response<BaseBean<List<String>>> response) {
				HttpCodeManager.getInstance().ManagerCode(SDK_WebApp.this, response);
				if(null!=response.body()&&null!=response.body().data){
					bindKeyword(response.body().data);
				}
			}

			@Override
			public void onFailure(Call<BaseBean<List<String>>> call, Throwable t) {
			}
		});
	}
	/**
	 * Besides handing the list to the home fragment, mirrors it into the web app's localStorage
	 * under 'hotKeys'; for ["a","b"] the stored value is the text {"data":["a","b"]}. The local
	 * adData here shadows the splash-ad field and does not touch it.
	 */
	@Override
	public void bindKeyword(List<String> stringList) {
		//接口返回了
		if (homeFragment != null) {
			homeFragment.bindKeywords(stringList);
		}

		if (stringList != null) {

			//写入网页本地存储
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < stringList.size(); i++) {
				jsonArray.put(stringList.get(i));
			}

			JSONObject adData = new JSONObject();
			try {
				adData.put("data", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// JSONObject.quote adds the surrounding double quotes and escapes the payload, so the
			// injected script gets one valid string literal.
			ViewRouter.evalMainWebviewJs("window.localStorage.setItem('hotKeys'," + JSONObject.quote(adData.toString()) + ");");

		}
	}

	/**
	 * 操作返回值
	 * @param response
	 */
	@Override
	public void operaResponse(Response response) {
		HttpCodeManager.getInstance().ManagerCode(this, response);
	}


	/**
	 * Only records the result; nothing reacts to it until initADView next runs and reads the
	 * field.
	 */
	public void backScreenAd(JSONObject adData) {
		this.adData = adData;
		//闪屏图请求返回
		LogUtil.d("download--接口请求返回");
	}

	/**
	 * 首页/商险/课程/我的  按钮点击监听
	 * @param view
	 * @param currentTab
	 * @return
	 */
	private int currentTab;
	/**
	 * currentTab remembers the last tab passed in, starting at 0; tapping home while already on
	 * home refreshes it. The lessons tab switches the status bar to setStatusBarMode with the
	 * bgMain colour, while the others use the translucent bar, and every tab reports a click named
	 * by its tabText entry. delCustomIntent calls this with a null view to sync the status bar
	 * after selecting a tab in code.
	 */
	@Override
	public boolean onTabClickEvent(View view, int currentTab) {
		switch (currentTab){
			case 0:
				StatusBarUtil.setTranslucentBar(getWindow());
				if(null!=homeFragment&&currentTab==this.currentTab){
					homeFragment.refreshData();
				}
				AppStatisticsUtil.trackJoyLinkClick(tabText[0]);
				break;
			case 1:
				StatusBarUtil.setTranslucentBar(getWindow());
				AppStatisticsUtil.trackJoyLinkClick(tabText[1]);
				break;
			case 2:
				StatusBarUtil.setStatusBarMode(this, true, R.color.bgMain);
				AppStatisticsUtil.trackJoyLinkClick(tabText[2]);
				break;
			case 3:
				StatusBarUtil.setTranslucentBar(getWindow());//透明
				AppStatisticsUtil.trackJoyLinkClick(tabText[3]);
				break;
		}
		this.currentTab=currentTab;
		return false;
	}

    /**
     * 创建一个Handler对象，用于在异步线程中刷新UI
     */
    private Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG:
                    // msg.obj is the Map that AuthTask.authV2 returned on the worker thread in
                    // toAlipayLogin.
                    @SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
                    Log.e("alipay", authResult.toString());
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // On success the callback text is {"code":1,"message":"<auth code>"}; the
                        // failure branch below puts the result status in "code" and the memo in
                        // "message", with values joined into the text as they are.
                        String authcode = "{\"code\":1,\"message\":\"" + authResult.getAuthCode() + "\"}";
                        execJsCallback(authcode, JSUtil.OK);
                    } else {
                        // 其他状态值则为授权失败
                        String authcode = "{\"code\":\"" + authResult.getResultStatus() + "\",\"message\":\"" + authResult.getMemo() + "\"}";
                        execJsCallback(authcode, JSUtil.ERROR);
                    }
                    break;
                default:
                    break;
            }
        }
    };
	private EasyNavigationBar navi_main;
	/**
	 * Labels double as the analytics names sent on each tab click; index order must match
	 * fragments, normalIcon and selectIcon.
	 */
	private String[] tabText={"社保","商保","课程","我的"};
	private List<Fragment> fragments=new ArrayList<>();
	private int normalIcon[]= {
			R.drawable.home_uncheck_bar,
			R.drawable.insurance_uncheck_bar,
			R.drawable.lessons_uncheck_bar,
			R.drawable.mine_uncheck_bar
	};
	private int selectIcon[]= {
			R.drawable.home_checked_bar,
			R.drawable.instrance_checked_bar,
			R.drawable.lessons_checked_bar,
			R.drawable.mine_checked_bar
	};
	public HomeFragment homeFragment;
	private InsureStoreFragment insureStoreFragment;
	public MineFragment mineFragment;
	public LessonsFragment lessonsFragment;
	/**
	 * Created in onCreate, before the network callbacks and event handlers that use it can arrive.
	 */
	MainPresenter mainPresenter;
	/**
	 * Holds at most one listener; registerSysEventListener replaces it and callSysEventListener
	 * forwards to it.
	 */
	private ISysEventListener iSysEventListener;
	/**
	 * Set by the single delayed retry in initADView so the splash waits at most once.
	 */
	private boolean hasWaiting = false;//闪屏页是否等待过
	/**
	 * Kept from onCreate because initH5Plus may run later, after privacy consent, and still needs
	 * the bundle.
	 */
	Bundle savedInstanceStates;

	//分享结果回调
	public FeatureMessageDispatcher.MessageListener sSendCallbackMessageListener = new FeatureMessageDispatcher.MessageListener() {
		// Handles the first WeChat or QQ share result it gets, then unregisters itself, so it has
		// to be registered again for each share; any other object leaves it registered.
		@Override
		public void onReceiver(Object o) {
			if (o instanceof BaseResp) {
				executeWXSendCallbackMsg((BaseResp) o);
				FeatureMessageDispatcher.unregisterListener(sSendCallbackMessageListener);
			} else if (o instanceof QQResp) {
				executeQQSendCallbackMsg((QQResp) o);
				FeatureMessageDispatcher.unregisterListener(sSendCallbackMessageListener);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window feature and orientation have to be set before setContentView further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Utils.setTranslucentBar(getWindow());
		// When this instance was launched only to bring an existing task to the front, it finishes
		// at once and returns before registering any receiver or observer; onDestroy then finds
		// those fields null.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		// Observes the whole process rather than this activity, so onAppBackgrounded and
		// onAppForegrounded fire when the app as a whole stops or starts.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

		// The helper reports back through requestPermissionsSuccess and requestPermissionsFail on
		// this instance.
		mPermissionHelper = new PermissionHelper(this, this);

		mainPresenter=new MainPresenter();

		screenManager();//安装卸载广播处理类

		//处理 闪屏页 推送数据
		checkNotice();

		// checkNotice runs first because a mini-program push clears needRequestAD; the splash ad
		// is requested only when the app has launched before, no such push came in and isUpdate is
		// false. On a first run is_launched is false and no ad is requested.
		boolean isLaunched = SpUtil.getBoolean("is_launched", false);//判断是否启动过
		LogUtil.d("download--isLaunched--" + isLaunched);
		if(isLaunched&&needRequestAD){
			if (!SpUtil.getBoolean("isUpdate", false)) {
				//没有更新，直接请求接口

				LogUtil.d("download--设置广告");
				LogUtil.d("download--冷启动00");
				AdConfigUtil.getInstance().setInit(true);
				//请求闪屏广告
				requestScreenAD();
			} else {
				LogUtil.d("download--冷启动66");
			}
		} else {
			LogUtil.d("download--冷启动55");
		}
		this.savedInstanceStates = savedInstanceState;
		// The layout is built only on a fresh instance; the container fields are taken from it
		// before either branch below touches them.
		if(null==mEntryProxy) {
			fl_root_view = (FrameLayout) View.inflate(SDK_WebApp.this, R.layout.fl_root_view_layout, null);
			fl_webapp_container = fl_root_view.findViewById(R.id.fl_webapp_container);
			fl_native_container = fl_root_view.findViewById(R.id.fl_native_container);
			fl_guide_container = fl_root_view.findViewById(R.id.fl_guide_container);
			fl_premission_container = fl_root_view.findViewById(R.id.fl_premission_container);
			fl_bg = fl_root_view.findViewById(R.id.fl_bg);
			ll_red = fl_root_view.findViewById(R.id.ll_red);

			// With consent already stored, the H5 container starts now and permissions are asked
			// for unless an earlier run completed that; without consent the guide view and privacy
			// dialog are shown, and H5 setup waits for initAppPar on confirm.
			if (SpUtil.getBoolean("isAgreePrivacy", false)) {
				//已同意隐私协议

				LogUtils.d("Privacytest---参数在oncreate中初始化-");
				//初始化H5
				initH5Plus();

				//请求权限
				if (!SpUtil.getBoolean("is_complete_request_permissions", false)) {
					//没有请求过权限
					requestPermissions();

				}
			} else {
				//没有同意隐私协议-等待用户同意
				LogUtils.d("Privacytest---参数不在oncreate中初始化-");
				initPermissionView();
				showDialogExplain();

			}
			// Set after both branches so the guide view, if added, is already inside the root
			// layout.
			setContentView(fl_root_view);
			AndroidBug5497Workaround.assistActivity(this);//软键盘遮挡
			EventBus.getDefault().register(this);
		}


		// Registered on the application-wide LocalBroadcastManager for RECEIVER_ACTION and
		// released in onDestroy.
		myBroadcastRec = new MyBroadcastRec();
		localBroadcastManager = LocalBroadcastManager.getInstance(JoyApplication.getJoyApplicaiton());
		IntentFilter filter = new IntentFilter(RECEIVER_ACTION);
		localBroadcastManager.registerReceiver(myBroadcastRec, filter);
		//是否获取权限 - 位置
		SpUtil.put("is_permiss_location", true);

    }

    private void screenManager() {
        // 监听截图
        screenShotManager = new ScreenShotManager(this);

        // Package add, remove and replace broadcasts carry a package: data URI, so the filter
        // needs the "package" scheme or none of them would match.
        addApkReceive = new AddApkReceive();
        IntentFilter mF = new IntentFilter();
        mF.addAction(Intent.ACTION_PACKAGE_ADDED);
        mF.addAction(Intent.ACTION_PACKAGE_REMOVED);
        mF.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// ScreenShotManager is created above but only listens between onResume and onPause.
		mF.addDataScheme("package");
        registerReceiver(addApkReceive, mF);
    }

    @Override
	public void onBackPressed() {
		// The video player gets the first claim on Back, for example to leave full screen.
		if (VideoViewManager.instance().onBackPressed()) return;
		long mNowTime = System.currentTimeMillis();
		//比较两次按键时间差
		long mDiffTime = mNowTime - mPressedTime;
		// Two presses within 2000 ms exit: a press at T shows the toast and stores T, a second at
		// T+1500 reaches super, but one at T+2500 shows the toast again and restarts the window.
		if (mDiffTime > 2000) {
			//如果时间间隔大于2秒
			ToastManager.getInstance(SDK_WebApp.this).showToastTop("再按一次退出应用");
			mPressedTime = mNowTime;
		} else {
			//否则退出程序
			super.onBackPressed();
		}
	}

	public PermissionHelper mPermissionHelper;
	private void checkNotice() {
		LogUtil.d("download---oncreate-");

		if (getIntent().hasExtra("isNotice")) {


			if(getIntent().getBooleanExtra("isNotice", false)){
				String url = getIntent().getStringExtra("url");
				String title = getIntent().getStringExtra("title");
				// This shape routes at once and sends the return report 1500 ms later, still
				// reading taskId from the activity's intent.
				if (!TextUtils.isEmpty(url) && url.startsWith("WXMiniPro://")) {
					//跳转小程序，不需要请求闪屏广告
					needRequestAD = false;


					ViewRouter.toByUrl(SDK_WebApp.this, url,title);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							//返回应用，打点
							ViewFliter.clickPushMsg(5, SDK_WebApp.this.getIntent().getStringExtra("taskId"));
						}
					}, 1500);

				}else{
					// The parked notice is the raw pushMsg extra, not the url extra checked above.
					AdConfigUtil.getInstance().setTaskId(getIntent().getStringExtra("taskId"));
					//点击的是通知栏消息，打点
					AdConfigUtil.getInstance().setPushClick(true);
					String s = getIntent().getStringExtra("pushMsg");

					//需要延迟处理推送消息
					AdConfigUtil.getInstance().setNeedDealNotice(true);
					AdConfigUtil.getInstance().setNoticeUrl(s);
					AdConfigUtil.getInstance().setNoticeTitle(title);
				}
			}
		} else {

			LogUtil.d("download-newintent--args--开始了11111--");
			Intent intent = getIntent();
			if (intent != null) {
				LogUtil.d("download-newintent--args--开始了22222--");
				// Reports click event 1 with the task id first, then decides: a "joyurl" domain
				// with a mini-program url is routed after 1000 ms; any other joyurl url, or any
				// other domain, parks the whole JSON string. A joyurl message with an empty url
				// parks nothing.
				String s = intent.getStringExtra("pushMsg");
				if (!TextUtils.isEmpty(s)) {

					LogUtil.d("download-newintent--args--开始了333333--");
					LogUtil.d("download---有数据---pushMsg-" + s);
					try {
						JSONObject jsonObject = new JSONObject(s);

						String taskId = jsonObject.optString("taskId");
						//数据上报打点click
						ViewFliter.clickPushMsg(1, taskId);

						String domain = jsonObject.optString("domain");
						String title = jsonObject.optString("title");

						if (domain.equals("joyurl")) {
							String  url=jsonObject.optString("url");
							if (!TextUtils.isEmpty(url)) {
								if (url.startsWith("WXMiniPro://")) {
									//跳转小程序，不需要请求闪屏广告
									needRequestAD = false;

									// Routing and the return report (event 5) run together in this
									// one delayed task.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											ViewRouter.toByUrl(SDK_WebApp.this, url, title);
											//返回应用，打点
											ViewFliter.clickPushMsg(5, taskId);
										}
									}, 1000);
								} else {
									AdConfigUtil.getInstance().setTaskId(taskId);

									//需要延迟处理推送消息
									AdConfigUtil.getInstance().setNeedDealNotice(true);
									AdConfigUtil.getInstance().setNoticeUrl(s);
									AdConfigUtil.getInstance().setNoticeTitle(title);
								}
							}
						} else {
							AdConfigUtil.getInstance().setTaskId(taskId);

							//需要延迟处理推送消息
							AdConfigUtil.getInstance().setNeedDealNotice(true);
							AdConfigUtil.getInstance().setNoticeUrl(s);
							AdConfigUtil.getInstance().setNoticeTitle(title);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	final void initAppPar() {
		// A throwaway WebView is built only to read the default user agent into AdConfigUtil.
		WebView webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		String ua = webSettings.getUserAgentString();
		AdConfigUtil.getInstance().setUa(ua);
		LogUtil.d("Privacytest---ua---" + ua);
		// 初始化自定义Feature插件接口
		JoyApplication.getJoyApplicaiton().initSDK();
		// initSDK comes before initH5Plus, so the plugin interfaces it sets up exist when the
		// container starts.
		initH5Plus();
	}

	/**
	 * These MainContract.View callbacks are empty, so the presenter's loading and toast requests
	 * show nothing on this screen.
	 */
	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showToast(String msg) {

	}
	/**
	 * 是否需要请求闪屏广告
	 */
	boolean needRequestAD=true;



	/**
	 * super is not called, so neither the view hierarchy nor the support fragment manager saves
	 * anything and fragments are not restored from the bundle on recreation.
	 */
	@Override protected void onSaveInstanceState(Bundle outState) {
		//不保存页面状态
	}


	private void initH5Plus(){
		//H5+Webapp容器元素注入

		wm = new WebappModeListener(this,fl_webapp_container);
		// Once mEntryProxy is non-null, the lifecycle methods below start forwarding to the
		// container, and onCreate skips rebuilding the layout.
		mEntryProxy = EntryProxy.init(this, wm);
		mEntryProxy.onCreate(this, savedInstanceStates, SDK.IntegratedMode.WEBAPP, null);
	}



	/**
	 * The checkbox starts unchecked; the button only removes the guide view and requests
	 * permissions once it is ticked, otherwise it shows a toast and stays.
	 */
	private void initPermissionView(){
		final View view=View.inflate(SDK_WebApp.this,R.layout.permission_guide_layout,null);
		final TextView tv_go_permiss=view.findViewById(R.id.tv_go_permiss);
		final CheckBox cb_agree=view.findViewById(R.id.cb_agree);
		final TextView tv_tip=view.findViewById(R.id.tv_tip);
		cb_agree.setVisibility(View.VISIBLE);
		tv_tip.setVisibility(View.VISIBLE);
		cb_agree.setChecked(false);

		tv_go_permiss.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb_agree.isChecked()){
					//已经点击同意了
					fl_premission_container.removeView(view);
					requestPermissions();
				}else{
					ToastManager.getInstance(SDK_WebApp.this).showToastTop("请先同意权限申请！");
				}

			}
		});

		fl_premission_container.addView(view);
	}
	private void hidePermissionView(){
		// The container is hidden only when it is attached to a parent, that is after
		// setContentView has run.
		if(null!=fl_premission_container&&null != (ViewGroup) fl_premission_container.getParent()){
			fl_premission_container.setVisibility(View.GONE);
		}

	}


	WebappModeListener wm;
	EntryProxy mEntryProxy=null;
    @Override
    public void onPause() {
        super.onPause();
        // The null checks keep this safe for instances that finished early in onCreate or never
        // got consent.
        if (null != mEntryProxy) {
            mEntryProxy.onPause(this);
        }

        if (screenShotManager != null) {
            screenShotManager.stopListener();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //应用进入后台，记录时间
        if (!OverrideJsFeature.isAppForeground(JoyApplication.getInstance().getPackageName())) {
            // Written only when the whole app has left the foreground, so moving to another of the
            // app's own activities does not start the three-minute clock that onResume checks.
            backgroundTime = System.currentTimeMillis();
        }
    }

    /**
     * Registers GTOV_Activity with PushManager by reflection, and then sends push feedback from
     * the gttask and gtaction extras; either part can fail on its own, and its exception is
     * printed and swallowed.
     */
    private void initGtOvCare(Activity act) {
        //自定义个推通道
        try {
            //反射执行PushManager.registerPushActivity(Context context, Class<? extends GTActivity> additionalActivity) ;注册OV后台活动
            Method method = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            method.setAccessible(true);
            method.invoke(PushManager.getInstance(), act.getApplicationContext(), GTOV_Activity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            String taskid = getIntent().getStringExtra("gttask");
            String messageid = getIntent().getStringExtra("gtaction");
            PushManager.getInstance().getClientid(act);
            // The action id is the current millisecond count followed by the task id as text.
            String actionid = String.valueOf(System.currentTimeMillis()) + taskid;
            // Feedback is sent only when gtaction is present; a non-numeric value throws
            // NumberFormatException, which the catch below absorbs.
            if (messageid != null) {
                int action = Integer.parseInt(messageid);
                PushManager.getInstance().sendFeedbackMessage(act, taskid, actionid, action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBar() {
		// The IMMERSIVE_STICKY bit serves as the full-screen marker: if OR-ing it in changes the
		// value, the bit was clear, the window is not full screen and nothing is done.
		int visibility = getWindow().getDecorView().getSystemUiVisibility();
		// 判断当前是否为全屏，如果为全屏则显示（全屏才进行处理）
		if ( (visibility|(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) != visibility ) return;

		// 显示的标记组合
		if ( Build.VERSION.SDK_INT >= 14 ) visibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		// Each flag is cleared only on API levels that define it; for a window with all three bits
		// set, all three are cleared and the bars reappear.
		if ( Build.VERSION.SDK_INT >= 16 ) visibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
		if ( Build.VERSION.SDK_INT >= 18 ) visibility &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

	public void hideBar() {
        // Mirror of showBar: if the sticky bit is already set the window counts as full screen and
        // is left alone; from 0 the three bits are set, where each API level allows.
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        // 判断当前是否为全屏，如果不是全屏则隐藏（非全屏才进行处理）
        if ( (visibility|(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) == visibility ) return;
        // 隐藏的标记组合
        if ( Build.VERSION.SDK_INT >= 14 ) visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if ( Build.VERSION.SDK_INT >= 16 ) visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if ( Build.VERSION.SDK_INT >= 18 ) visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		getWindow().getDecorView().setSystemUiVisibility(visibility);
    }


	@Override public void onResume() {
        // The join point is made before the body so the finally block can pass it to AspectApp
        // whatever happens inside.
        JoinPoint point = Factory.makeJP(resumeStaticPart, this, this);
        try {
            super.onResume();


			// The dark flag is reset only when the H5 container exists and has been resumed.
			if (null != mEntryProxy) {
				mEntryProxy.onResume(this);
				CurrentActivityManager.getInstance().setDark(false);
			}

            // 开始监听截图
            if (screenShotManager != null) {
                screenShotManager.startListener();
            }


			//后台停留超过3分钟，检查并刷新token
			if (backgroundTime > 0 && (System.currentTimeMillis() - backgroundTime >= 180000L)) {
				// Refreshes the token after at least 180000 ms (three minutes) in the background:
				// stopped at 10000 and resumed at 200000 gives 190000, which triggers; resumed at
				// 100000 gives 90000, so the time is kept and a later resume can still trigger.
				LogUtil.d("Privacytest----000000");
				ViewFliter.checkAndRefreshToken(new ViewFliter.OnCheckTokenValidListener() {
					@Override
					public void onIsValidLoginState(boolean isLogin) {
					}
				});
				// Cleared only after a refresh so one background period triggers at most one
				// check.
				backgroundTime = -1;
			}

            //首次记录启动时间
            if (SpUtil.getLong(IntentKeys.lastLaunchTime, -1) == -1) {
                // Written only when no value exists, so it keeps the first launch time.
                SpUtil.putLong(IntentKeys.lastLaunchTime, System.currentTimeMillis());
            }

        } finally {
            // Runs even if the body throws, so the aspect always sees the resume.
            AspectApp.aspectOf().onActivityResumeAfter(point);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The Weibo share result is read from every new intent before anything else.
        super.onNewIntent(intent);
        //微博分享结果
        executeWeiBoSendCallbackMsg(intent);
        JOYShare.getInstance().performWBShareResult(intent);
        try {
			// The flags are compared by exact equality with the launcher's combination, so only
			// that exact set skips the container and delCustomIntent; an intent carrying those
			// flags plus any other still goes through.
			if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {
				//不是从桌面图标带回前台
				mEntryProxy.onNewIntent(this, intent);
				delCustomIntent(intent);
			}

			if (null != intent) {
				LogUtil.d("download-newintent--args--开始了44444--");

				// A pushMsg extra is parsed as JSON; malformed text throws JSONException, caught
				// at the bottom, and the rest of the handling is skipped.
				if (intent.hasExtra("pushMsg")) {
					LogUtil.d("download-newintent--args--开始了55555--");
					String s = intent.getStringExtra("pushMsg");
					LogUtil.d("download---系统通道--" + s);
					if (!TextUtils.isEmpty(s)) {
						JSONObject jsonObject = new JSONObject(s);
						String url = jsonObject.optString("url");
						String taskId = jsonObject.optString("taskId");
						//数据上报打点click
						if(!TextUtils.isEmpty(taskId)){
							ViewFliter.clickPushMsg(1, taskId);
						}

						// With the ad screen due, a mini-program link only resets the background
						// time and deletes its stored intent, while any other link is parked with
						// flag 0 and no delay, and AdActivity is opened to handle it.
						if (AdReplaceUtil.isNeedShowAD()) {
							if (!TextUtils.isEmpty(url) && url.startsWith("WXMiniPro://")) {
								UserDataService.getInstance().setBackGroundTime(0);
								LogUtils.d("download-service-重新设置时间");
								//消除一条推送消息
								JOYPushRouter.getInstance().delPushIntent(s);
							} else {
								//不是小程序，交给广告页处理通知栏消息
								LogUtils.d("download-service-onStartCommand22222--");
								// setInit(true) makes onAppForegrounded skip its own ad launch for
								// this return to the foreground.
								AdConfigUtil.getInstance().setInit(true);
								//需要处理推送消息
								AdConfigUtil.getInstance().setNeedDealNotice(true);
								AdConfigUtil.getInstance().setNoticeUrl(s);
								AdConfigUtil.getInstance().setDelayHandleNotice(false);//收到推送消息，处于前台无需等待
								//拿到传递的title
								String title = jsonObject.optString("title");
								AdConfigUtil.getInstance().setNoticeTitle(title);

								//点击标记，不需要等待
								AdConfigUtil.getInstance().setNoticeFlag(0);

								AdConfigUtil.getInstance().setTaskId(taskId);

								Intent intent1 = new Intent(this, AdActivity.class);
								startActivity(intent1);
							}
						} else {
							//不需要展示广告，直接处理该通道消息
							UserDataService.getInstance().setCanLogin(true);
							//推送打点
							AdConfigUtil.getInstance().setPushClick(true);
							// Without an ad, the message is only counted as a click and its stored
							// intent deleted; login is re-enabled first.
							AdConfigUtil.getInstance().setTaskId(taskId);
							//消除一条推送消息
							JOYPushRouter.getInstance().delPushIntent(s);
						}
					}
				}
			} else {
				LogUtil.d("download---系统通道为空--");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	/**
	 * Maps a tabType extra to the tab bar: "courses" selects index 2 and optionally a lessons
	 * sub-tab, "insurance" index 1, and "health_store" opens HealthFgActivity without changing
	 * tabs. Each tab change is followed by onTabClickEvent so the status bar and currentTab stay
	 * in step.
	 */
	private void delCustomIntent(Intent intent){
		//处理标签跳转
		String tabType = intent.getStringExtra("tabType");
		if (!TextUtils.isEmpty(tabType)) {
			if (tabType.equals("courses")) {
				//切换到课程
				String coursesTabId = intent.getStringExtra("coursesTabId");
				if (!TextUtils.isEmpty(coursesTabId)) {
					//选择哪一个tab
					lessonsFragment.selectTabByTabId(coursesTabId);
				}
				navi_main.selectTab(2);
				//更改底部导航显示状态
				onTabClickEvent(null, 2);

			} else if (tabType.equals("insurance")) {
				//商保
				navi_main.selectTab(1);
				//更改底部导航显示状态
				onTabClickEvent(null, 1);
			} else if (tabType.equals("health_store")) {
				//健康商城：没有底部tab，和“健康”页一样由 HealthFgActivity 承载
				startActivity(new Intent(this, HealthFgActivity.class).putExtra("tabType", tabType));
			}
		}

		//是否需要重置到首页
		if (intent.getBooleanExtra("reset", false)) {
			// Reset sets currentTab directly instead of going through onTabClickEvent, so no tab
			// click is reported for it.
			currentTab=0;
			navi_main.selectTab(0);
			StatusBarUtil.setTranslucentBar(getWindow());
			if(null!=homeFragment){
				// A bare view carrying the id tv_gotop_home_fg is passed to the home fragment's
				// click handler, so the same branch runs as for that button, and then the data is
				// refreshed.
				View view = new View(JoyApplication.getJoyApplicaiton());
				view.setId(R.id.tv_gotop_home_fg);
				homeFragment.onClick(view);
				homeFragment.refreshData();
			}
		}
    }


    @Override
    protected void onDestroy() {
        JoinPoint point = Factory.makeJP(destroyStaticPart, this, this);
        try {
            super.onDestroy();
            // The container is told to stop here, on destroy, not in onStop.
            if (null != mEntryProxy) {
                mEntryProxy.onStop(this);
            }
            // Both receivers are nulled after unregistering, so a repeated call cannot unregister
            // them twice.
            if (null != localBroadcastManager && null != myBroadcastRec) {
                localBroadcastManager.unregisterReceiver(myBroadcastRec);
                localBroadcastManager = null;
            }

            if (addApkReceive != null) {
                unregisterReceiver(addApkReceive);
                addApkReceive = null;
            }

			EventBus.getDefault().unregister(this);
			// Removing the observer stops a destroyed instance from reacting to app start and
			// stop.
			ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);

        } finally {
            AspectApp.aspectOf().onActivityDestroyAfter(point);
        }
    }

    @Override public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // The container gets the first chance; only when it returns false does the default
        // long-press handling run.
        boolean b = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress, new Object[]{keyCode, event});
        return b ? b : super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {

            // The orientation comes from the current resources and is sent to the container before
            // super updates the activity; any exception is printed and swallowed.
            int orientation = getResources().getConfiguration().orientation;
            if (null != mEntryProxy) mEntryProxy.onConfigurationChanged(this, orientation);

            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Codes 10000 to 10003 keep the branches of onActivityResult and the permission callbacks
	 * apart: mRequestCode drives the app's own permission flow, dRequestCode answers a stored web
	 * callback, and the other two carry ID-card results.
	 */
	private int mRequestCode = 10000;
	private int dRequestCode=10001;//授权页面回调请求码
	private int idCardOcr = 10002;
	private int idCardCheck= 10003;
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result goes to the container first, then to the branch for its request code, then
		// to the system event listener and JOYShare (Tencent), whatever the code.
		mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
		// Back from this code the stored permission list is simply requested again.
		if(requestCode == mRequestCode) {
			requestPermissions();
		} else if(requestCode==222){
			//权限设置页面回调

			//请求重新定位一次

			GeoDataPool.execLocation(this,SDK_WebApp.this);
		}else if (requestCode == dRequestCode) {
			//从设置页面返回
			execJsCallback("", JSUtil.OK);
		}else if(requestCode == idCardOcr){
			String path = data.getStringExtra("path");
			String base64 = data.getStringExtra("base64");
			// type defaults to 1. With neither path nor base64 the callback reports a cancel; a
			// path wins over base64, so path "/a.jpg" with type 2 returns
			// {"path":"/a.jpg","type":2} even if base64 is also set.
			int type = data.getIntExtra("type", 1);
			if (TextUtils.isEmpty(path) && TextUtils.isEmpty(base64)) {
				//拍摄图片被取消
				String result = "{\"code\":1,\"message\":\"用户取消\"}";
				execJsCallback(result, JSUtil.ERROR);
			}else if (!TextUtils.isEmpty(path)) {
				//拍摄图片或选图图片成功
				String result = "{\"path\":\"" + path + "\",\"type\":" + type + "}";
				execJsCallback(result, JSUtil.OK);
			}else {
				//拍摄图片或选图图片成功
				String result = "{\"base64\":\"" + base64 + "\",\"type\":" + type + "}";
				execJsCallback(result, JSUtil.OK);
			}
		}else if(requestCode==idCardCheck){
			// A legal result returns, for example, {"isLegal":true,"type":1}; otherwise code
			// (default 1) and msg go back as an error.
			int type = data.getIntExtra("type", 1);
			boolean isLegal = data.getBooleanExtra("isLegal", false);
			String msg = data.getStringExtra("msg");
			int code = data.getIntExtra("code", 1);
			if(isLegal){
				String result = "{\"isLegal\":" + isLegal + ",\"type\":" + type + "}";
				execJsCallback(result, JSUtil.OK);
			}else{
				String result = "{\"code\":" + code + ",\"message\":\""+msg+"\"}";
				execJsCallback(result, JSUtil.ERROR);
			}
		}else if(requestCode == 10){
			//银联支付(银联回传结果)
			ResultBean bean = UnionPayUtil.parsePayResult(data);
			// Only resultCode 1 counts as paid; both branches send the same code and message
			// layout, and only the status differs.
			if(bean.resultCode==1){//支付成功返回
				String result = "{\"code\":" + bean.resultCode + ",\"message\":\""+bean.message+"\"}";
				execJsCallback(result, JSUtil.OK);
			}else{//支付失败
				String result = "{\"code\":" + bean.resultCode + ",\"message\":\""+bean.message+"\"}";
				execJsCallback(result, JSUtil.ERROR);
			}
		}

		//[系统事件]：Activity返回结果事件
		callSysEventListener(ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
		// QQ's result goes to Tencent, the system share sheet's to JOYShare (as in WebViewContainerActivity)
		JOYShare.getInstance().performQQOrNativeShareResult(requestCode, resultCode, data);
	}

	public void GoToAppSetting(){
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: URI opens this app's own details page in system settings.
		Uri uri = Uri.parse("package:" + getPackageName());
		intent.setData(uri);
		// The result comes back under dRequestCode, which onActivityResult always answers with OK
		// and an empty result, whatever the user changed.
		startActivityForResult(intent, dRequestCode);
	}

	/**
	 * Offers two exits: "Settings" opens the app details page, and "Exit" finishes this activity.
	 */
	private void showDialogTipUserGoToAppSetting(int requestCode) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("帮助")
				.setMessage("当前应用缺少必要权限。\n请点击“设置”-“权限”-打开所需权限。\n最后点击两次后退按钮，即可返回。")

				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						GoToAppSetting();
					}
				})
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						SDK_WebApp.this.finish();
					}
				}).show();
	}
	private void showDialogExplain() {
		// The display is read up front to size the dialog after it is shown.
		Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
		AlertDialog.Builder builder = new AlertDialog.Builder(SDK_WebApp.this);
		final AlertDialog alertDialog  = builder.create();

		final View view = View.inflate(SDK_WebApp.this, R.layout.permission_guide_dialog, null);
		final Button but_cancel = view.findViewById(R.id.but_cancel);
		final Button but_confirm = view.findViewById(R.id.but_confirm);

		//对view赋值
		final TextView tv_tips = view.findViewById(R.id.tv_spanable);
		ViewStateBindUtil.initTips(tv_tips);
		alertDialog.setView(view);
		alertDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		//不可取消，点击外部不可关闭
		alertDialog.setCancelable(false);
		// Neither the cancel flag nor outside touches can close it; only the two buttons dismiss
		// it.
		alertDialog.setCanceledOnTouchOutside(false);
		// Back key-up is routed to onBackPressed, so the double-press exit still works while the
		// dialog is up; returning false leaves the event unconsumed.
		alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
			return false;
		});
		alertDialog.show();

		//宽度为屏幕宽度的85%
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// Width is 85% of the screen, so a 1080-pixel display gives 918; it must be set after
		// show() for the window attributes to apply.
		params.width = (int) (d.getWidth() * 0.85);
		alertDialog.getWindow().setAttributes(params);

		// Cancel only dismisses; consent stays unstored and the permission guide added in onCreate
		// remains on screen.
		but_cancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
		but_confirm.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				alertDialog.dismiss();
				// Consent is stored before initAppPar so a later launch takes the consented path
				// in onCreate.
				SpUtil.put("isAgreePrivacy", true);

				//同意授权
				initAppPar();//初始化参数
				// The guide view is only added when none is present, as onCreate's no-consent path
				// has normally added one already.
				if (fl_premission_container.getChildCount() == 0) {
					initPermissionView();//加载请求权限View
				}


			}
		});

	}

	/**
	 * Holds one pending web callback; a second setRequestData before the first result arrives
	 * overwrites it.
	 */
	private HashMap requestPermissionsPool;

	public void setRequestData(IWebview pWebview, String pCallbackId) {
		if(null == requestPermissionsPool) {
			requestPermissionsPool = new HashMap();
		}
		requestPermissionsPool.put("CallBackID", pCallbackId);
		requestPermissionsPool.put("Webview", pWebview);
	}

	/**
	 * Consumes the pending callback: for pool values id "cb1" and a webview, the call sends res
	 * with the given status once; the pool is nulled first, so later results with nothing stored
	 * are dropped.
	 */
	private void execJsCallback(String res, int status) {
		if(null==requestPermissionsPool)return;
		String callBackId = (String)requestPermissionsPool.get("CallBackID");
		IWebview pWebView = (IWebview)requestPermissionsPool.get("Webview");
		requestPermissionsPool = null;
		// A stored pair with an empty id or no webview is discarded without any call.
		if(!TextUtils.isEmpty(callBackId) && pWebView != null) {
			JSUtil.execCallback(pWebView, callBackId, res, status, false);
		}
	}

	//扩展H5 JS方法实现
	public void GoToAppSetting(IWebview webview, String callbackId){
		setRequestData(webview, callbackId);
		GoToAppSetting();
	}

	public boolean checkPermissions(){
		// The permission list comes from shared preferences under "checked_permissions".
		String[] checked_permissions = SpUtil.getStringArray("checked_permissions");
		return PermissionUtil.hasPermissions(this,checked_permissions);
	}

	/**
	 * The first two variants use mRequestCode and so lead to requestPermissionsCallback; the third
	 * uses dRequestCode and answers the stored web callback.
	 */
	public void requestPermissions(){
		String[] checked_permissions = SpUtil.getStringArray("checked_permissions");
		mPermissionHelper.requestPermissions(checked_permissions,mRequestCode);
	}

	public void requestPermissions(String[] permissions){
		mPermissionHelper.requestPermissions(permissions,mRequestCode);
	}

	public void requestPermissions(IWebview webview, String callbackId, String[] permissions){
		setRequestData(webview, callbackId);
		mPermissionHelper.requestPermissions(permissions,dRequestCode);
	}
	/**
	 * Reached on both success and failure of the app-level request, so the web app starts whether
	 * or not permissions were granted, and the completed flag stops onCreate from asking again.
	 */
	public void requestPermissionsCallback(){
		SpUtil.put("is_complete_request_permissions", true);
		hidePermissionView();
		if (null != wm) {
			wm.startWebApp();
		}
	}

	@Override public void requestPermissionsSuccess(int requestCode, boolean deviatePermission) {
		// 111 is handled as the app-level flow, the same as mRequestCode.
		if(requestCode == mRequestCode || requestCode == 111) {
			requestPermissionsCallback();

		}else if(requestCode == dRequestCode){
			execJsCallback("{\"ok\":true}", JSUtil.OK);
		}
	}

	@Override
	public void requestPermissionsFail(int requestCode, String[] permissions, String[] deniedAlwaysPermissions) {
		if(requestCode == mRequestCode){
			requestPermissionsCallback();
		}else if(requestCode == dRequestCode){
			// permissions is checked before deniedAlwaysPermissions, so a plain denial (code 0)
			// takes priority over "never ask again" (code 1); if both are empty no callback is
			// sent and the pending one stays stored.
			if(permissions!=null&&permissions.length>0){
				//用户拒绝权限
				String result = "{\"code\":" + 0 + ",\"message\":\""+"用户拒绝"+"\"}";
				execJsCallback(result, JSUtil.ERROR);
			}else if(deniedAlwaysPermissions!=null&&deniedAlwaysPermissions.length>0){
				//用户拒绝且不再询问
				String result = "{\"code\":" + 1 + ",\"message\":\""+"用户拒绝且不再询问"+"\"}";
				execJsCallback(result, JSUtil.ERROR);
			}
		}
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only these three codes go to the helper, but asked permissions are recorded
        // asynchronously for every code.
        if(requestCode == mRequestCode || requestCode == dRequestCode || requestCode == 111) {
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
        //记录已经询问过的权限
		PermissionSp.getInstance().putAskedPermissionsAsyn(getApplicationContext(), permissions);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


	//系统事件分发
    @Override
	public void registerSysEventListener(ISysEventListener iSysEventListener, ISysEventListener.SysEventType sysEventType) {
        // The event type is ignored: registering replaces any earlier listener, and unregistering
        // clears it whatever listener is passed.
        this.iSysEventListener = iSysEventListener;
    }

	@Override public void unRegisterSysEventListener(ISysEventListener iSysEventListener, ISysEventListener.SysEventType sysEventType) {
        this.iSysEventListener = null;
    }

	@Override public boolean callSysEventListener(ISysEventListener.SysEventType sysEventType, Object objects) {
        if (null != iSysEventListener) {
            iSysEventListener.onExecute(sysEventType, objects);
        }
        // Always returns false, whether or not a listener ran.
        return false;
    }

    public void closeSplash() {
    }

    //自定义JS插件实现
	public void toAlipayLogin(IWebview webview, String JSONCallbackFunc, String pappId) {
		// pappId is handed to AuthTask.authV2 as the authorization string; the result map is
		// posted to mHandler, which answers the callback stored here.
		setRequestData(webview, JSONCallbackFunc);
		final String authInfo = pappId;
		Runnable authRunnable = new Runnable() {
			@Override
			public void run() {
				AuthTask authTask = new AuthTask(SDK_WebApp.this);
				Map<String, String> result = authTask.authV2(authInfo, true);

				Message msg = new Message();
				msg.what = SDK_AUTH_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread authThread = new Thread(authRunnable);
		// authV2 blocks until the authorization finishes, so it runs on its own thread and only
		// the handler touches the UI.
		authThread.start();
	}

	/**
	 * Both methods only store the callback; the answer is sent later when a result reaches
	 * execJsCallback.
	 */
	public void idCardOCR(IWebview webview, String callBackId, int type, int mode, int side) {
		setRequestData(webview, callBackId);
	}

	public void checkImg(IWebview webview, String callBackId, int type, String imgData) {
		setRequestData(webview, callBackId);
	}

	/**
	 * 请求广告数据
	 */
	public void requestScreenAD() {



		LogUtil.d("download------asdf");
		try {
			JSONObject params = new JSONObject();
			// The ad slot is fixed to "guide"; only the city code varies.
			params.put("adLocationId", "guide");

			LogUtil.d("download--getSelectCityCode--", GeoDataPool.getSelectCityCode());
			LogUtil.d("download--getSelectCityName--", GeoDataPool.getSelectCityName());

			// City code order: the selected city, else the current city when the stored location
			// text is shorter than 5 characters (for example "" or "{}"), else
			// data.address.cityCode from that JSON mapped through AMapGeoDataUtil.
			String code = GeoDataPool.getSelectCityCode();
			if (TextUtils.isEmpty(code)) {
				//没有选择城市
				String location = LocalDataPool.getString("location", "");
				if (location.length() < 5) {
					//没有位置数据
					code = GeoDataPool.getCurrentCityCode();
				} else {


					String aMapCityCode = new JSONObject(location).optJSONObject("data").optJSONObject("address").optString("cityCode", "");
					code = AMapGeoDataUtil.getCodeByAMaps(aMapCityCode);
				}
			}

			params.put("cityCode", code);

			RequestBody requestBody = NetWorkManager.createRequestBody(params);
			Call<ResponseBody> deliverAll = NetWorkManager.requester().getScreenAdvGameAndInfo(requestBody);
			deliverAll.enqueue(new retrofit2.Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					String str = null;
					try {

						if (null != response && null != response.body()) {
							ResponseBody body = (ResponseBody) response.body();
							if (body != null) {
								str = body.string();
							}
							if (!TextUtils.isEmpty(str)) {
								JSONObject jsonObject = new JSONObject(str);
								// Only the code "000000" counts as success; its data object is
								// stored, and if data is missing, optJSONObject gives null and
								// initADView keeps waiting as if no response came.
								if (jsonObject.optString("code").equals("000000")) {
									LogUtil.d("screenAD-数据请求完成");
									JSONObject data = jsonObject.optJSONObject("data");
									backScreenAd(data);
								} else {
									// Every other path stores an empty object, so initADView ends
									// the splash instead of waiting.
									backScreenAd(new JSONObject());
								}
							} else {
								backScreenAd(new JSONObject());
							}
						} else {
							backScreenAd(new JSONObject());
						}
					} catch (Exception e) {
						e.printStackTrace();
						backScreenAd(new JSONObject());
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					backScreenAd(new JSONObject());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			backScreenAd(new JSONObject());
		}
	}

	/**
	 * 下载app
	 * @param path
	 * @param title
	 * @param events
	 */
	private void downLoadApk(String path, String title, JSONObject events) {
		//应用app信息（图标,...）

		AdDownLoadAppInfo appInfo = AdDownLoadAppInfo.getInstance();
		// The shared AdDownLoadAppInfo is filled from the arguments and then from adData's "app"
		// block, which replaces size, md5, icon, package, version and name when present.
		appInfo.setPath(path);
		appInfo.setAdTitle(title);
		appInfo.setEvents(events);
		if (null != adData) {
			JSONObject app = adData.optJSONObject("app");
			if (null != app) {
				appInfo.setSize(app.optInt("size", 0));
				appInfo.setMd5(app.optString("md5"));
				appInfo.setIcon(app.optString("icon"));
				appInfo.setPackageName(app.optString("package"));
				appInfo.setVersion(app.optString("version"));
				appInfo.setName(app.optString("name"));
			}
		}

		// A name from the app block replaces the title, so name "Foo" downloads as "Foo.apk".
		if (!TextUtils.isEmpty(appInfo.getName())) {
			title = appInfo.getName();
		}
		DownloadAPKManager downloadManager = DownloadApkUtil.getDownloadManager(getApplicationContext(), path, title, title + ".apk");
		DownloadApkUtil.startDownLoadApk(getApplicationContext(), downloadManager);

		if (events != null) {
			//下载开始打点
			JSONArray downstartEvent = events.optJSONArray("start_dod_urls");
			// Each URL in start_dod_urls is reported once as a download start.
			if (downstartEvent != null) {
				int size3 = downstartEvent.length();
				for (int k = 0; k < size3; k++) {
					String url = downstartEvent.optString(k);
					if (null != mainPresenter) {
						mainPresenter.reportAD(url, "start_dod_urls");
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu creation is left entirely to the container's answer.
		return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
	}

	class MyBroadcastRec extends BroadcastReceiver {
		private MyBroadcastRec() {
		}

		@Override public void onReceive(Context context, Intent intent) {
			// Every exception is caught and printed, so a malformed payload cannot crash the
			// receiver.
			try {
				int type = intent.getIntExtra(TYPE_INTENT_TAG, 0);
				switch (type) {
					//EVENT_INTENT_KEY:
					case 1:
						String event = intent.getStringExtra(EVENT_INTENT_VALUE);
						String extra = intent.getStringExtra(EXTRA_INTENT);
						// every event also reaches the app's pages, as the other containers' receivers hand it on
						if (null != wm && null != wm.app) {
							// Every type-1 event is first fired into all webviews of the running
							// app; String.valueOf turns a null event or extra into the text
							// "null", so the script always gets two string arguments.
							String fireJs = "window.plus.OverrideJs.execFire(" + JSONObject.quote(String.valueOf(event)) + "," + JSONObject.quote(String.valueOf(extra)) + ");";
							for (IWebview webview : SDK.obtainAllIWebview(wm.app.obtainAppId())) {
								webview.evalJS(fireJs);
							}
						}
						// Both refresh events update the mine tab, then sync the analytics login:
						// an empty user id logs out and clears the home drag icon, while a present
						// id logs in only when it differs from the stored login id.
						if ("refreshHome".equals(event)||"refreshUserInfo".equals(event)) {
							//获取用户信息
							mineFragment.refreshData();

							if(TextUtils.isEmpty(LoginUtil.getUserId())){
								//统计登出
								SensorsDataAPI.sharedInstance().logout();

								//首页未登录
								if (null != homeFragment) {
									homeFragment.updateDragIcon(null);
								}
							}else {
								String userId = LoginUtil.getUserId();
								if(!userId.equals(SensorsDataAPI.sharedInstance().getLoginId())){
									//如果保存的ID不一样才进行登录操作
									SensorsDataAPI.sharedInstance().login(userId);
								}
							}
						} else if ("successfulLanding".equals(event)||"dateRefresh".equals(event)) {
							//无需处理
						} else if ("changeCity".equals(event)) {
							try {
								// Expects {"cityCode":...,"cityName":...}; a missing key throws
								// JSONException, which is caught and leaves the stored city
								// unchanged.
								JSONObject jsonObjecct = new JSONObject(extra);
								String cityCode = jsonObjecct.getString("cityCode");
								String cityName = jsonObjecct.getString("cityName");
								GeoDataPool.putSelectCityName(cityName);
								GeoDataPool.putSelectCityCode(cityCode);
								homeFragment.notifyCity();
								com.solberix.moudle.login.EventBus.getInstance().dispatchEvent("change_city_event", null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						//点赞,移除点赞
						else if ("praiseSwitch".equals(event)) {
							try {
								JSONObject jsonObjecct = new JSONObject(extra);
								// aid and dir are required; count defaults to 0.
								int aid = jsonObjecct.getInt("aid");
								boolean dire = jsonObjecct.getBoolean("dir");
								int count = jsonObjecct.optInt("count", 0);
								homeFragment.notifyListDatas(aid, dire, count);
								Log.e("onReceive-webApp", "praiseSwitch");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if ("refreshUserShow".equals(event)) {
							mineFragment.refreshUserInfoData();
						} else if ("push_msg".equals(event)) {
							//推送消息
							PushPrompBox.getInstance().init(CurrentActivityManager.getInstance().getCurrentActivity());
							//格式：消息json===附加信息
							String[] strings = extra.split("===");


							// The extra has the form "<message JSON>===<extra>"; only the part
							// before the first separator is parsed, while the whole extra is
							// passed to the click listener.
							PushToastBean pushToastBean = Utils.GSON.fromJson(strings[0], PushToastBean.class);

							PushPrompBox.getInstance().createToastAndShow(pushToastBean, new PushToastClickListener(this, extra));
						}
						break;
					//EVALJS_INTENT_KEY:
					case 2:
						// The script is prefixed with "window." and run in the main webview.
						String str = intent.getStringExtra(EVALJS_INTENT_VALUE);
						// the script runs in the main page, as MainActivity's receiver runs it in its own
						ViewRouter.evalMainWebviewJs("window." + str);
						// Any script text containing "siginOut" also clears the local login and
						// refreshes the mine tab.
						if (str.contains("siginOut")) {
							//退出登录清除本地用户id
							LoginUtil.removeLogin();
							//刷新登录图标
							LoginUtil.isLogin();
							if (null != mineFragment) {
								mineFragment.refreshData();
							}
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收位置变更
	 * @param locedType
	 */
	@Override
	public void onLocationSuccess(int locedType, JSONObject data) {
		// Exceptions from the presenter or the fragment are swallowed.
		try {
			mainPresenter.requsetUserSupplement(locedType, null);
			if (null != homeFragment) {
				homeFragment.notifyCity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录后收到消息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getLoginResult(LoginResultEvent event){
		// A null event is handled the same as a failed login.
		if(null!=event&&event.isSuccess()){
			LogUtil.d("download--有order--开始登录1111");
			ViewRouter.evalMainWebviewJs("plus.JOYUser.dispatchEvent('loginSuccessAsynUserInfo');");
			// -1 is passed as the location type here, unlike onLocationSuccess, which passes the
			// real type.
			mainPresenter.requsetUserSupplement(-1,null);
			String userId = LoginUtil.getUserId();
			if(!userId.equals(SensorsDataAPI.sharedInstance().getLoginId())){
				//如果保存的ID不一样才进行登录操作
				SensorsDataAPI.sharedInstance().login(userId);
			}
			// A jump parked for after login runs once and is then cleared.
			if(AdConfigUtil.getInstance().isFinishLoginToJump()){
				LogUtil.d("download--有order--开始登录22222");
				//登录完成后跳转
				PushGetRun.run(AdConfigUtil.getInstance().getFinishLoginToJumpUrl());
				//重置
				AdConfigUtil.getInstance().setFinishLoginToJump(false);
				AdConfigUtil.getInstance().setFinishLoginToJumpUrl("");
			}
		}else{
			//统计登出
			SensorsDataAPI.sharedInstance().logout();

			//首页未登录
			if (null != homeFragment) {
				homeFragment.updateDragIcon(null);
			}
		}
	}

	/**
	 *  接收广告上报事件，并作出相应的处理
	 * @param
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void upLoadAdStatus(NoticeEvent noticeEvent) {
		if (noticeEvent != null) {
			Log.d("download---", "收到请求接口的事件");
			JSONArray array = noticeEvent.getArray();
			if (array != null) {
				int size = array.length();
				if (size > 0) {
					// Type 1 reports only the URL at index potion, and only when it is within the
					// array: size 3 with potion 2 reports, potion 3 does not; any other type
					// reports every URL.
					if (noticeEvent.getType() == 1) {
						int potion = noticeEvent.getPotion();
						if (potion <= size - 1) {
							String s = array.optString(potion);
							if (null != mainPresenter) {
								mainPresenter.reportAD(s, noticeEvent.getKey());
							}

						}
					} else {
						for (int k = 0; k < size; k++) {
							String s = array.optString(k);
							if (null != mainPresenter) {
								mainPresenter.reportAD(s, noticeEvent.getKey());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 收到关闭闪屏页的事件
	 * @param
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void closeCover(CloseCoverEvent closeCoverEvent) {
		if (closeCoverEvent != null) {
			Log.d("download---", "关闭覆盖页");
			// The cover is hidden 1000 ms after the event instead of at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fl_bg.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}

	private void executeWXSendCallbackMsg(BaseResp resp) {
		// errCode 0 is success; any other code shows a toast only when errStr is non-empty.
		if (resp.errCode == 0) {
			ToastManager.getInstance(getApplicationContext()).showToastTop("分享成功");
		} else if (!TextUtils.isEmpty(resp.errStr)) {
			ToastManager.getInstance(getApplicationContext()).showToastTop("" + resp.errStr);
		}
	}

	private void executeQQSendCallbackMsg(QQResp resp) {
		// Any non-zero code shows the message text, even an empty one.
		if (resp.code == 0) {
			ToastManager.getInstance(getApplicationContext()).showToastTop("分享成功");
		} else {
			ToastManager.getInstance(getApplicationContext()).showToastTop("" + resp.msg);
		}
	}

	private void executeWeiBoSendCallbackMsg(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A missing code reads as -1 and shows nothing; only 0, 1 and 2 produce a toast.
			int errCode = extras.getInt("_weibo_resp_errcode", -1);
			switch (errCode) {
				case 0:
					ToastManager.getInstance(getApplicationContext()).showToastTop("分享成功");
					break;
				case 1:
					ToastManager.getInstance(getApplicationContext()).showToastTop("分享取消");
					break;
				case 2:
					ToastManager.getInstance(getApplicationContext()).showToastTop("分享失败");
					break;
				default:
					break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downLoadAdImage(DownLoadAdImageEvent downLoadAdImageEvent) {
		if (downLoadAdImageEvent != null) {
			JSONArray array = downLoadAdImageEvent.getArray();
			String adInfoId = downLoadAdImageEvent.getGameId();
			if (array != null) {
				int size = array.length();
				for (int k = 0; k < size; k++) {
					JSONObject jsonObject = array.optJSONObject(k);
					// The path is rewritten by AdReplaceUtil before being hashed, so the cache
					// name follows the rewritten URL.
					String adImgPath = jsonObject.optString("adImgPath");
					//替换图片地址
					adImgPath = AdReplaceUtil.replace("image-path", this, adImgPath, "", "");
					//缓存图片到本地
					String url = adImgPath;
					String fileName = Md5Util.md5(adImgPath) + ".jpg";
					// The extension follows the URL: ".png" or ".PNG" gives a png name, anything
					// else jpg.
					if (adImgPath.endsWith(".png") || adImgPath.endsWith(".PNG")) {
						fileName = Md5Util.md5(adImgPath) + ".png";
					}
					// Files go under the app's folder on external storage, grouped by the event's
					// game id.
					File file_pic = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/images/" + adInfoId + "/" + fileName);
					// An already cached file is not downloaded again.
					if (!file_pic.exists()) {
						Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								//下载成功之后保存
								LogUtil.d("cacheImag--图片下载成功，开始保存");
								FileOutputStream fileOutputStream = null;
								try {
									// Parent folders are created only when a bitmap arrives, right
									// before the write.
									file_pic.getParentFile().mkdirs();
									fileOutputStream = new FileOutputStream(file_pic);
									// The format matches the file extension; the quality of 100
									// matters only for JPEG.
									if (url.endsWith(".png") || url.endsWith(".PNG")) {
										resource.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
									} else {
										resource.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
									}

								} catch (Exception e) {
									LogUtil.d("cacheImag--出现异常--" + e.getMessage());
									LogUtil.d("cacheImag--出现异常1111--" + e.toString());
									e.printStackTrace();
								} finally {
									try {
										if (fileOutputStream != null) fileOutputStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}

				}
			}
		}

	}


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	private void onAppBackgrounded() {
		// Runs when the whole process stops: records the time and blocks login until
		// onAppForegrounded allows it again.
		Log.d("download", "进入后台");
		//记录进入后台时间，并锁定不能登录
		UserDataService.getInstance().setBackGroundTime(System.currentTimeMillis());

		UserDataService.getInstance().setCanLogin(false);
		CurrentActivityManager.getInstance().getCurrentActivity();
		//关闭列表中所有需要关闭的Activity
		List needCloseActivity = NeedCloseActivityManager.getInstance().getList();
		// Walking a copy keeps the loop's count fixed even if the manager's list changes while
		// activities finish.
		List<WeakReference<Activity>> copyList = new ArrayList<>();
		if (needCloseActivity != null) {
			int size = needCloseActivity.size();

			for (int i = 0; i < size; i++) {
				copyList.add((WeakReference<Activity>) needCloseActivity.get(i));
			}

			for (int i = 0; i < size; i++) {

				WeakReference<Activity> activityWeakReference = copyList.get(i);
				// Entries whose activity has been collected, or that are already finishing, are
				// skipped.
				Activity activity = activityWeakReference.get();

				//关闭页面
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}

			}
		}

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
	private void onAppForegrounded() {
		Log.d("download", "进入前台");
		// Login is allowed again before anything else on return to the foreground.
		UserDataService.getInstance().setCanLogin(true);


		boolean needShowAD = AdReplaceUtil.isNeedShowAD();
		if (needShowAD) {
			LogUtil.d("download--热启动广告");


			// When the ad was already set up by onCreate or onNewIntent, nothing more is done
			// here.
			if (AdConfigUtil.getInstance().isInit()) {
				LogUtil.d("download--广告已经初始化了");
			} else {
				//如果要处理的通知栏消息,携带内容直接跳转

				if (AdConfigUtil.getInstance().isNeedDealNotice() && AdConfigUtil.getInstance().isDelayHandleNotice()) {


					//需要处理推送消息
					AdConfigUtil.getInstance().setDelayHandleNotice(false);
					//重置标记
					AdConfigUtil.getInstance().setNeedDealNotice(false);
					// A delayed notice is consumed now: flag 0 counts the click and deletes its
					// intent, any other flag routes the stored string.
					String url = AdConfigUtil.getInstance().getNoticeUrl();
					if (!TextUtils.isEmpty(url)) {
						String noticeTitle = AdConfigUtil.getInstance().getNoticeTitle();
						LogUtil.d("download--开始处理推送消息22");

						if (AdConfigUtil.getInstance().getNoticeFlag() == 0) {
							//点击的是通知栏消息，打点
							AdConfigUtil.getInstance().setPushClick(true);
							//消除一条推送消息
							JOYPushRouter.getInstance().delPushIntent(url);
						} else {
							PushGetRun.newIntentHandler(url);
						}

					}
					//重置通知栏状态
					AdConfigUtil.getInstance().setNoticeFlag(0);
					//重置url
					AdConfigUtil.getInstance().setNoticeUrl("");
					AdConfigUtil.getInstance().setNoticeTitle("");

				} else {

					// With no pending notice, a returning user without an update sees AdActivity;
					// after an update, or on a first launch, only a flag-1 notice is routed right
					// away.
					if (SpUtil.getBoolean("is_launched", false)) {
						//已经启动过

						if (!SpUtil.getBoolean("isUpdate", false)) {
							//没有更新，跳转广告页面
							LogUtil.d("download--携带内容跳转111111--");
							//重新设置标志
							AdConfigUtil.getInstance().setDelayHandleNotice(false);
							// The delay flag is cleared before the ad opens so the ad screen does
							// not wait on it.
							Intent intent = new Intent(SDK_WebApp.this, AdActivity.class);
							startActivity(intent);
						} else {
							//已经更新了

							if (AdConfigUtil.getInstance().isNeedDealNotice() && AdConfigUtil.getInstance().getNoticeFlag() == 1) {
								//处理推送消息
								PushGetRun.newIntentHandler(AdConfigUtil.getInstance().getNoticeUrl());
								//重置状态
								AdConfigUtil.getInstance().setNeedDealNotice(false);
								AdConfigUtil.getInstance().setNoticeUrl("");
								AdConfigUtil.getInstance().setNoticeTitle("");
								AdConfigUtil.getInstance().setNoticeFlag(0);
							}

						}

					} else {

						// Flag 1 notices are routed here, and the notice state is cleared so
						// toFinish will not replay it.
						if (AdConfigUtil.getInstance().isNeedDealNotice()) {
							if (AdConfigUtil.getInstance().getNoticeFlag() == 1) {
								//通道启动，不需要再等待，处理消息
								PushGetRun.newIntentHandler(AdConfigUtil.getInstance().getNoticeUrl());
								//重置状态
								AdConfigUtil.getInstance().setNeedDealNotice(false);
								AdConfigUtil.getInstance().setNoticeUrl("");
								AdConfigUtil.getInstance().setNoticeTitle("");
								AdConfigUtil.getInstance().setNoticeFlag(0);
							}

						}

					}

				}
			}
		} else {
			// Without an ad, a delayed notice is consumed the same way as above, and a flag-1
			// notice is routed immediately; a notice that is neither stays parked.
			if (AdConfigUtil.getInstance().isNeedDealNotice()) {
				LogUtil.d("download--开始处理推送消息qqqqq");
				if (AdConfigUtil.getInstance().isDelayHandleNotice()) {
					LogUtil.d("download--开始处理推送消息wwww");
					AdConfigUtil.getInstance().setDelayHandleNotice(false);
					AdConfigUtil.getInstance().setNeedDealNotice(false);
					String url = AdConfigUtil.getInstance().getNoticeUrl();
					if (!TextUtils.isEmpty(url)) {
						String title = AdConfigUtil.getInstance().getNoticeTitle();
						LogUtil.d("download--开始处理推送消息11");
						if (AdConfigUtil.getInstance().getNoticeFlag() == 0) {
							//点击的是通知栏消息，打点
							AdConfigUtil.getInstance().setPushClick(true);
							//消除一条推送消息
							JOYPushRouter.getInstance().delPushIntent(url);
						} else {
							PushGetRun.newIntentHandler(url);
						}

						//重置通知栏状态
						AdConfigUtil.getInstance().setNoticeFlag(0);
						//重置url
						AdConfigUtil.getInstance().setNoticeUrl("");
						AdConfigUtil.getInstance().setNoticeTitle("");

					}
					LogUtil.d("download--开始处理推送消息eeeee");

				} else if (AdConfigUtil.getInstance().getNoticeFlag() == 1) {
					LogUtil.d("download--开始处理推送消息rrrrrr");
					AdConfigUtil.getInstance().setDelayHandleNotice(false);
					AdConfigUtil.getInstance().setNeedDealNotice(false);
					PushGetRun.newIntentHandler(AdConfigUtil.getInstance().getNoticeUrl());
					//重置状态
					AdConfigUtil.getInstance().setNoticeFlag(0);
					AdConfigUtil.getInstance().setNoticeUrl("");
					AdConfigUtil.getInstance().setNoticeTitle("");

				}

				LogUtil.d("download--开始处理推送消息tttt");
			}
		}


		// Reset at the end, after every decision above has run.
		UserDataService.getInstance().setBackGroundTime(0);


    }
}

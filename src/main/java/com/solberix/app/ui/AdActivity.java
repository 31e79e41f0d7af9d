/*
 * Shows a full-screen launch ad, then closes itself. The ad JSON comes from the "adData" intent
 * extra, or else from the screen-ad endpoint queried with a city code. A 500 ms CountDownTimer
 * drives the lifetime: it closes the screen when no ad data has arrived by the third tick, and
 * once showAdView sets count it counts half-seconds down and updates the skip label. showAdView
 * picks one entry from adInfoList, loads its image from an on-disk cache or through Glide, and
 * posts the impression report over EventBus. Taps on the image post click reports and route to an
 * in-app URL, an external viewer, a deep link or an APK download; the skip label posts a skip
 * report and closes. Exits go through toFinish or goFinish, which cancel the timer; toFinish first
 * acts on notice and login state kept in the AdConfigUtil singleton.
 */
package com.solberix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.data.LocalDataPool;
import com.solberix.app.mvp.presenter.MainPresenter;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.AMapGeoDataUtil;
import com.solberix.app.util.AdReplaceUtil;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.PushGetRun;
import com.solberix.app.util.SpUtil;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.ViewRouter;
import com.solberix.download_apk.AdDownLoadAppInfo;
import com.solberix.download_apk.DownloadAPKManager;
import com.solberix.download_apk.DownloadApkUtil;
import com.solberix.download_apk.eventbean.NoticeEvent;
import com.solberix.eventbean.CloseCoverEvent;
import com.solberix.eventbean.DownLoadAdImageEvent;
import com.solberix.imgutil.ImageLoader;
import com.solberix.joy.R;
import com.solberix.joy.SDK_WebApp;
import com.solberix.joy.WebViewContainerActivity;
import com.solberix.sdk.AspectApp;
import com.solberix.sdk.utils.Md5Util;
import com.solberix.sdk.utils.Utils;

import io.dcloud.feature.apsGt.JOYPushRouter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 啓動頁廣告
 */
public class AdActivity extends AppCompatActivity {
    TextView tv_jump;
    ImageView iv_ad;
    ImageView bot_logo;
    RelativeLayout rl_bg;
    CountDownTimer timer;
    /**
     * Half-second ticks left before the ad closes. The value -100 means no ad has been shown yet,
     * so the timer's countdown branch stays idle until showAdView sets it to twice the show time
     * in seconds.
     */
    int count = -100;
    /**
     * Number of ticks since the timer started. It is compared with 3 so the screen closes after
     * about 1.5 s when no ad data has arrived.
     */
    int timerTick = 0;
    /**
     * The ad payload, from the intent extra or from the "data" field of the network reply. It is
     * null until one arrives, and the click handlers and reports read it.
     */
    JSONObject adData;
    MainPresenter mainPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注意：必需放在setContentView之前，否则报错  不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强行竖屏
        getWindow().setBackgroundDrawableResource(R.drawable.transprent_shap);
        Utils.setTranslucentBar(getWindow());
        setContentView(R.layout.ad_guide_layout);
        // The timer starts before any ad is known, so a slow or missing reply still ends this
        // screen after three ticks, and the 50 s ceiling ends it in every case.
        initTimer();
        LogUtil.d("download--广告页启动了");
        mainPresenter = new MainPresenter();
        iv_ad = findViewById(R.id.iv_ad);
        bot_logo = findViewById(R.id.bot_logo);
        tv_jump = findViewById(R.id.tv_jump);
        rl_bg = findViewById(R.id.rl_bg);
        // When the caller already holds the ad JSON it passes it as a string extra and no request
        // is made; otherwise the ad is fetched and shown from the response callback.
        if (getIntent().hasExtra("adData")) {
            try {
                String adDataStr = getIntent().getStringExtra("adData");
                adData = new JSONObject(adDataStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.d("download--收到了广告内容，开始展示--");
            showAdView();
        } else {
            LogUtil.d("download--没有收到了广告内容，开始请求接口--");
            requestScreenAD();
        }
        tv_jump.setOnClickListener(new tv_jumpClick());
        iv_ad.setOnClickListener(new iv_adClick());
        // Stores the finger's down and up positions, both relative to the view and in raw screen
        // coordinates, as strings in AdConfigUtil for later reporting. The listener returns false
        // so the same event still reaches the OnClickListener set just above.
        iv_ad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AdConfigUtil.getInstance().setDownMX("" + event.getX());

                    AdConfigUtil.getInstance().setDownPX("" + event.getX());
                    AdConfigUtil.getInstance().setDownX("" + event.getRawX());

                    AdConfigUtil.getInstance().setDownMY("" + event.getY());
                    AdConfigUtil.getInstance().setDownPY("" + event.getY());
                    AdConfigUtil.getInstance().setDownY("" + event.getRawY());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AdConfigUtil.getInstance().setUpMX("" + event.getX());

                    AdConfigUtil.getInstance().setUpPX("" + event.getX());
                    AdConfigUtil.getInstance().setUpX("" + event.getRawX());

                    AdConfigUtil.getInstance().setUpMY("" + event.getY());
                    AdConfigUtil.getInstance().setUpPY("" + event.getY());
                    AdConfigUtil.getInstance().setUpY("" + event.getRawY());
                }
                return false; //这里注意要返回false
            }
        });
        // The background layout is made visible half a second after creation, not immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_bg.setVisibility(View.VISIBLE);
            }
        }, 500);
        // Announces on EventBus, through CloseCoverEvent, that the ad screen has been created.
        EventBus.getDefault().post(new CloseCoverEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTimer() {
        // A 50 s countdown ticking every 500 ms. Its ticks run both the no-data timeout and the ad
        // countdown, and onFinish is the hard ceiling that closes the screen if nothing else did.
        timer = new CountDownTimer(50000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerTick++;
                // About 1.5 s without ad data closes the screen. timerTick keeps growing, so this
                // check passes on every later tick for as long as adData stays null.
                if(timerTick>=3&&adData==null){
                    toFinish();
                }
                // Worked example with count = 10: the label reads 5, 4, 3, 2, 1 on the ticks where
                // count is 10, 8, 6, 4, 2, and odd ticks leave it unchanged. After ten decrements
                // count is 0, and the eleventh tick after it was set calls toFinish.
                if (count != -100) {
                    if (count > 0) {
                        if (tv_jump.getVisibility() == View.GONE) {
                            tv_jump.setVisibility(View.VISIBLE);
                        }
                        if (count > 0) {
                            if (count % 2 == 0) {
                                tv_jump.setText(count / 2 + " 跳过");
                            }
                        }
                        count--;
                    } else {
                        LogUtil.d("download---timer5结束结束");
                        toFinish();
                    }
                }
            }

            @Override
            public void onFinish() {
                LogUtil.d("download---timer结束");
                toFinish();
            }
        };
        timer.start();
    }

    /**
     * Common exit path. It clears the init flag, then does one of two things: it dispatches a
     * pending push notice, unless an ad click has deferred notices through delayHandleNotice, or
     * else it runs the login check when the login flag is set. It then closes through goFinish.
     */
    private void toFinish() {
        AdConfigUtil.getInstance().setInit(false);
        if (AdConfigUtil.getInstance().isNeedDealNotice() &&
                !AdConfigUtil.getInstance().isDelayHandleNotice()) {
            String pushUrl = AdConfigUtil.getInstance().getNoticeUrl();
            LogUtils.d("download-adactivity---" + pushUrl);
            // An empty notice URL skips dispatch and leaves the stored notice fields as they were.
            if (!TextUtils.isEmpty(pushUrl)) {
                LogUtils.d("download-adactivity---111" + 1);
                AdConfigUtil.getInstance().setNoticefinish(false);
                String title = AdConfigUtil.getInstance().getNoticeTitle();//noticeTitle无用
                int flag = AdConfigUtil.getInstance().getNoticeFlag();
                // Flag 0 hands the URL to the push router and marks it as a push click; any other
                // flag passes it to PushGetRun instead.
                if (flag == 0) {
                    LogUtils.d("download-adactivity---222" + 2);
                    AdConfigUtil.getInstance().setPushClick(true);
                    JOYPushRouter.getInstance().delPushIntent(pushUrl);
                } else {
                    LogUtils.d("download-adactivity---333" + 3);
                    PushGetRun.newIntentHandler(pushUrl);
                }
                LogUtils.d("download-adactivity---444" + 4);
                // The stored notice is reset after dispatch so it is handled only once.
                AdConfigUtil.getInstance().setNoticeFlag(0);
                AdConfigUtil.getInstance().setNeedDealNotice(false);
                AdConfigUtil.getInstance().setNoticeUrl("");
                AdConfigUtil.getInstance().setNoticeTitle("");

            }
        } else {//处理预登陆
            LogUtils.d("download-adactivity---5555");
            if (AdConfigUtil.getInstance().isLogin()) {
                ViewFliter.checkLogin(AdActivity.this);
            }
        }
        goFinish();
    }

    private void toFinishWithDelayHandleNotice(String pointUrl) {
        AdConfigUtil.getInstance().setInit(false);
        if (pointUrl.startsWith("WXMiniPro://")) {
            Activity ac = CurrentActivityManager.getInstance().getCurrentActivity();
            String uuid = ac instanceof WebViewContainerActivity
                    ? ((WebViewContainerActivity) ac).webView.getWebviewUUID()
                    : ac instanceof SDK_WebApp ? "solberix" : "";
            AdConfigUtil.getInstance().setCurrentUUID(uuid);
            AdConfigUtil.getInstance().setDelayHandleNotice(true);
        }
    }

    /**
     * The timer is cancelled before finish so no later tick can call toFinish again. The centre-in
     * and centre-out animations then replace the default transition.
     */
    private void goFinish() {
        if (timer != null) {
            timer.cancel();
        }
        finish();
        overridePendingTransition(R.anim.anmi_activity_center_in, R.anim.anmi_activity_center_out);
    }

    /**
     * Requests the ad for location "guide". The city code is taken from the first source that has
     * one: the selected city; then the cityCode under data.address in the cached "location" JSON,
     * converted by AMapGeoDataUtil; then the current city code. Every failure path in the request
     * ends in toFinish.
     */
    public void requestScreenAD() {
        try {
            JSONObject json = new JSONObject();
            json.put("adLocationId", "guide");
            LogUtil.d("download--getSelectCityCode--", GeoDataPool.getSelectCityCode());
            LogUtil.d("download--getSelectCityName--", GeoDataPool.getSelectCityName());
            String code = GeoDataPool.getSelectCityCode();
            if (TextUtils.isEmpty(code)) {
                String locationStr = LocalDataPool.getString("location", "");
                // A cached location string shorter than five characters is treated as absent.
                if (locationStr.length() >= 5) {
                    JSONObject jsonObject = new JSONObject(locationStr);
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject address = data.optJSONObject("address");
                    String cityCode = address.optString("cityCode", "");
                    code = AMapGeoDataUtil.getCodeByAMaps(cityCode);
                } else {
                    code = GeoDataPool.getCurrentCityCode();
                }
            }
            json.put("cityCode", code);
            RequestBody requestBody = NetWorkManager.createRequestBody(json);
            NetWorkManager.requester().getScreenAdvGameAndInfo(requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A reply after the timer has closed the screen has nothing left to show.
                    if (isFinishing()) return;
                    // A missing response or body closes the screen without showing an ad.
                    if (null == response || null == response.body()) {
                        toFinish();
                        LogUtil.d("screenAD-数据请求完成55");
                        return;
                    }
                    try {
                        String backStr = response.body().string();
                        LogUtil.d("screenAD-数据请求完成111");
                        if (!TextUtils.isEmpty(backStr)) {
                            LogUtil.d("screenAD-数据请求完成22");
                            JSONObject code_400 = new JSONObject(backStr);
                            JSONObject data;
                            // Only the code "000000" counts as success. Its "data" object becomes
                            // adData through backScreenAd; any other code closes the screen.
                            if (code_400.optString("code").equals("000000")) {
                                LogUtil.d("screenAD-数据请求完成");
                                data = code_400.optJSONObject("data");
                                backScreenAd(data);
                            } else {
                                LogUtil.d("screenAD-数据请求完成33");
                                toFinish();
                            }
                        } else {
                            LogUtil.d("screenAD-数据请求完成44");
                            toFinish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("screenAD-数据请求完成66");
                        toFinish();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Same guard as in onResponse: a failure that arrives while the screen is
                    // finishing does nothing.
                    if (isFinishing()) return;
                    LogUtil.d("screenAD-数据请求完成77");
                    toFinish();
                }
            });
        } catch (JSONException e) {
            LogUtil.d("screenAD-数据请求完成88");
            e.printStackTrace();
            toFinish();
        }
    }

    /**
     * Index in adInfoList of the entry on screen; -1 until showAdView picks one. Each report and
     * the click handler treat -1 as position 0.
     */
    int curPos = -1;

    public void backScreenAd(JSONObject jsonObject) {
        adData = jsonObject;
        LogUtil.d("screenAD-加载111");
        showAdView();
    }

    /**
     * Records the ad area height first (screen height minus the 290px bottom dimension), along
     * with the event time, in AdConfigUtil. Both are therefore set even when the list is empty and
     * the screen closes. It then picks an entry, loads its image, sets the countdown and posts the
     * impression report.
     */
    private void showAdView() {

        JSONArray adInfoList = adData.optJSONArray("adInfoList");
        final String gameId = adData.optString("gameId");
        int bottom = getResources().getDimensionPixelOffset(R.dimen.base_common_distanceSize_290px);
        int height = ScreenUtils.getScreenHeight(AdActivity.this) - bottom;
        AdConfigUtil.getInstance().setpHeight("" + height);
        AdConfigUtil.getInstance().setEventTime("" + System.currentTimeMillis());
        if (adInfoList == null || adInfoList.length() <= 0) {
            toFinish();
            return;
        }
        JSONObject infoObject = null;
        // With adType 1 and showRule 1, entries rotate across launches; with adType 1 and another
        // rule, the pick is random. Any other adType always shows the first entry.
        if (adData.optInt("adType", 1) == 1) {
            if (adData.optInt("showRule", 1) == 1) {
                // The last shown gameId and adInfoId persist in SharedPreferences. Example with
                // three entries whose stored id matches index 2: curPos becomes 3, which exceeds
                // len - 1 = 2, so it wraps to 0. A different gameId, a missing stored value or no
                // matching id all start at 0.
                String lastGameId = SpUtil.getString("gameId", "");
                String lastAdInfoId = SpUtil.getString("adInfoId", "");
                if (!TextUtils.isEmpty(lastGameId) && !TextUtils.isEmpty(lastAdInfoId)) {
                    if (lastGameId.equals(gameId)) {
                        int len = adInfoList.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject adJSONObject = adInfoList.optJSONObject(i);
                            String adId = adJSONObject.optString("adInfoId");
                            if (lastAdInfoId.equals(adId)) {
                                curPos = i;
                                break;
                            }
                        }
                        if (curPos == -1) {
                            infoObject = adInfoList.optJSONObject(0);
                            curPos = 0;
                        } else {
                            curPos += 1;
                            int tempLen = len - 1;
                            if (curPos <= tempLen) {
                                infoObject = adInfoList.optJSONObject(curPos);
                            } else {
                                infoObject = adInfoList.optJSONObject(0);
                                curPos = 0;
                            }
                        }
                    } else {
                        infoObject = adInfoList.optJSONObject(0);
                        curPos = 0;
                    }
                } else {
                    infoObject = adInfoList.optJSONObject(0);
                    curPos = 0;
                }
                // Both ids are saved after each rotation pick, so the next launch advances by one.
                SpUtil.put("gameId", gameId);
                SpUtil.put("adInfoId", infoObject.optString("adInfoId"));
            } else {
                int len = adInfoList.length();
                if (len == 1) {
                    infoObject = adInfoList.optJSONObject(0);
                    curPos = 0;
                } else {
                    // Random index in the range 0 to len - 1, used only when the list has at least
                    // two entries.
                    curPos = getRandom(len);
                    int tempLen = len - 1;
                    if (curPos > tempLen) {
                        curPos = tempLen;
                    }
                    infoObject = adInfoList.optJSONObject(curPos);
                }
            }
        } else {
            infoObject = adInfoList.optJSONObject(0);
            curPos = 0;
        }

        // optJSONObject gives null for an entry that is not an object; with nothing to show, the
        // screen closes.
        if (infoObject == null) {
            toFinish();
            return;
        }
        final String imageUrl = AdReplaceUtil.replace("image-path", AdActivity.this, infoObject.optString("adImgPath"), "", "");

        // The cache file name is the MD5 of the URL plus ".png" for URLs ending in .png or .PNG,
        // and ".jpg" otherwise. Each URL therefore maps to one file, and the extension matches the
        // compress format chosen on save.
        final String imageName;
        String md5ImageUrl = Md5Util.md5(imageUrl);
        if (imageUrl.endsWith(".png") || imageUrl.endsWith(".PNG")) {
            imageName = md5ImageUrl + ".png";
        } else {
            imageName = md5ImageUrl + ".jpg";
        }
        // Cache layout is images/<gameId>/<name> under the app's directory in external storage.
        // isInsideDir compares canonical paths, so a gameId that resolves outside images/ turns
        // caching off, and the image is then only loaded from the network.
        File imageBaseDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AdActivity.this.getPackageName() + "/images/");
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AdActivity.this.getPackageName() + "/images/" + gameId + "/" + imageName);
        final boolean cacheAllowed = isInsideDir(imageBaseDir, imageFile);
        // On a cache miss, the folder of the previously stored gameId is removed, so only one
        // game's images are kept. This game's folder is then created and recorded as storeGameId.
        // An empty storeGameId gives images/ itself, which isInsideDir accepts as equal to the
        // base.
        if (cacheAllowed && !imageFile.exists()) {
            String storeGameId = SpUtil.getString("storeGameId", "");
            File deleteFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AdActivity.this.getPackageName() + "/images/" + storeGameId + "/");
            if (deleteFile.exists() && isInsideDir(imageBaseDir, deleteFile)) {
                try {
                    String[] rm = {"rm", "-r", deleteFile.getAbsolutePath()};
                    // exec starts the rm process and returns without waiting for it to finish.
                    Runtime.getRuntime().exec(rm);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            File pathFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AdActivity.this.getPackageName() + "/images/" + gameId + "/");
            if (!pathFile.exists()) {
                pathFile.mkdirs();
                LogUtil.d("cacheImag--创建缓存文件夹");
            }
            SpUtil.put("storeGameId", gameId);
        }
        final JSONArray finalAdInfoList = adInfoList;
        // With no ImageView, the image is only preloaded when not cached, and nothing is
        // displayed.
        if (null == iv_ad) {
            LogUtil.d("screenAD-预加载");
            if (!imageFile.exists()) {
                LogUtil.d("cacheImag--没有缓存,先预加载");
                ImageLoader.preloadImg(AdActivity.this, imageUrl);
            } else {
                LogUtil.d("cacheImag--有缓存,不用预加载");
            }
        } else {
            LogUtil.d("screenAD-请求完直接加载");
            // A cached file is decoded and shown directly; a decode failure is only logged.
            if (cacheAllowed && imageFile.exists()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    iv_ad.setImageBitmap(bitmap);
                    LogUtil.d("cacheImag--开始加载缓存图片");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Otherwise Glide fetches the bitmap. On arrival it is shown, then written to the
                // cache when allowed. For lists with more than one entry, the whole list and the
                // gameId are posted as a DownLoadAdImageEvent.
                Glide.with(AdActivity.this)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                iv_ad.setImageBitmap(resource);
                                LogUtil.d("cacheImag--图片下载成功，开始保存");
                                try {
                                    if (cacheAllowed) {
                                        // Writing uses the same format as the file extension, at
                                        // quality 100. A failure while writing is logged, and
                                        // because it shares the try block it also skips the
                                        // DownLoadAdImageEvent.
                                        FileOutputStream fos = new FileOutputStream(imageFile);
                                        Bitmap.CompressFormat bitmapFormat;
                                        if (imageUrl.endsWith(".png") || imageUrl.endsWith(".PNG")) {
                                            bitmapFormat = Bitmap.CompressFormat.PNG;
                                        } else {
                                            bitmapFormat = Bitmap.CompressFormat.JPEG;
                                        }
                                        resource.compress(bitmapFormat, 100, fos);
                                        fos.close();
                                    }
                                    if (finalAdInfoList.length() > 1) {
                                        LogUtil.d("cacheImag--把数据发到主页去继续下载");
                                        DownLoadAdImageEvent event1 = new DownLoadAdImageEvent();
                                        event1.setArray(finalAdInfoList);
                                        event1.setGameId(gameId);
                                        EventBus.getDefault().post(event1);
                                    }
                                } catch (Exception e) {
                                    LogUtil.d("cacheImag--出现异常--" + e.getMessage());
                                    LogUtil.d("cacheImag--出现异常1111--" + e.toString());
                                    e.printStackTrace();
                                }
                            }

                        });
            }
            // showTime is in seconds with a floor of 5, and count holds half-second ticks. For
            // example, showTime 8 gives count 16, while showTime 3 or a missing showTime gives 10.
            JSONObject reportJSONObject = adData.optJSONObject("report");
            if (adData.has("showTime")) {
                int time = adData.optInt("showTime", 5);
                if (time < 5) {
                    count = 10;//5秒
                } else {
                    count = time * 2;
                }
            } else {
                count = 10;//5秒
            }
            // Impression report: the "show" URL list is posted as a NoticeEvent keyed "imp_urls",
            // carrying the ad type and the shown position.
            if (null != reportJSONObject) {
                JSONArray reportArray = reportJSONObject.optJSONArray("show");
                if (reportArray != null) {
                    NoticeEvent event = new NoticeEvent();
                    event.setArray(reportArray);
                    event.setKey("imp_urls");
                    event.setType(adData.optInt("adType", 1));
                    if (curPos == -1) {
                        event.setPotion(0);
                    } else {
                        event.setPotion(curPos);
                    }
                    EventBus.getDefault().post(event);
                }

            }
        }
    }

    /**
     * True when the target resolves to the base itself or to a path under it. Appending the
     * separator stops a sibling such as images2 from matching images. A canonicalisation failure
     * returns false, which turns caching off.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns a uniform index from 0 to num - 1; Random.nextInt needs a positive bound.
     */
    private int getRandom(int num) {
        Random random = new Random();
        int targetNum = random.nextInt(num);
        return targetNum;
    }

    /**
     * Fills the AdDownLoadAppInfo singleton with the target URL, title and report object. When
     * adData has an "app" object, it also sets that object's size, md5, icon, package, version and
     * name. It then starts the download and posts the "start_dod_urls" report. This screen is not
     * closed here.
     */
    private void downLoadApk(String path, String title, JSONObject reportJSONObject) {
        AdDownLoadAppInfo appInfo = AdDownLoadAppInfo.getInstance();
        appInfo.setPath(path);
        appInfo.setAdTitle(title);
        appInfo.setEvents(reportJSONObject);
        if (adData != null) {
            JSONObject appJson = adData.optJSONObject("app");
            if (appJson != null) {
                appInfo.setSize(appJson.optInt("size", 0));
                appInfo.setMd5(appJson.optString("md5"));
                appInfo.setIcon(appJson.optString("icon"));
                appInfo.setPackageName(appJson.optString("package"));
                appInfo.setVersion(appJson.optString("version"));
                appInfo.setName(appJson.optString("name"));
            }
        }
        // A non-empty app name replaces the ad title; the result names the download and the file
        // "<title>.apk".
        if (!TextUtils.isEmpty(appInfo.getName())) {
            title = appInfo.getName();
        }
        DownloadAPKManager downloadManager = DownloadApkUtil.getDownloadManager(AdActivity.this.getApplicationContext(), path, title, title + ".apk");
        DownloadApkUtil.startDownLoadApk(AdActivity.this.getApplicationContext(), downloadManager);
        if (reportJSONObject != null) {
            JSONArray startDodJSONArray = reportJSONObject.optJSONArray("start_dod_urls");
            if (startDodJSONArray != null) {
                NoticeEvent event = new NoticeEvent();
                event.setKey("start_dod_urls");
                event.setArray(startDodJSONArray);
                event.setType(adData.optInt("adType", 1));
                if (curPos == -1) {
                    event.setPotion(0);
                } else {
                    event.setPotion(curPos);
                }
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * The timer is cancelled and dropped so no pending tick calls toFinish on a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mainPresenter = null;
    }

    /**
     * Handles taps on the ad image. Two debounces apply in turn: the 150 ms click time shared
     * through AspectApp, then the 2000 ms clickTime shared with the skip label. A tap on either
     * view therefore blocks the other for two seconds.
     */
    private class iv_adClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // drop clicks that come within 150 ms of the last handled click
            if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150L) {
                return;
            }
            handleClick(v);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }

        private void handleClick(View v) {
            // Taps before any ad data has arrived are ignored and do not start the 2 s debounce.
            if (adData == null) {
                return;
            }
            if (System.currentTimeMillis() - clickTime < 2000) {
                return;
            }
            clickTime = System.currentTimeMillis();
            //超链接、广告下载(url 点击后下载apk文件)
            int type = adData.optInt("adType", 1);

            String action = adData.optString("action"); //1:超链接 2:广告下载(apk地址)
            // Click report: the "click" URL list is posted keyed "click_urls" whenever a report
            // object exists.
            JSONObject reportJSONObject = adData.optJSONObject("report");
            if (null != reportJSONObject) {
                JSONArray clickArray = reportJSONObject.optJSONArray("click");
                NoticeEvent event = new NoticeEvent();
                event.setArray(clickArray);
                event.setKey("click_urls");
                event.setType(type);
                if (curPos == -1) {
                    event.setPotion(0);
                } else {
                    event.setPotion(curPos);
                }
                EventBus.getDefault().post(event);
            }
            //点击事件处理
            JSONArray adInfoArray = adData.optJSONArray("adInfoList");
            if (adInfoArray != null && adInfoArray.length() > 0) {
                JSONObject adObject = null;
                // Uses the entry that showAdView displayed, falling back to index 0 when none was
                // recorded.
                if (curPos == -1) {
                    adObject = adInfoArray.optJSONObject(0);
                } else {
                    adObject = adInfoArray.optJSONObject(curPos);
                }
                String deepLink = adObject.optString("deepLink");
                String path = adObject.optString("adTargetPath");
                String title = adObject.optString("adTitle");
                // A missing ad title defaults to the fixed app title shown here.
                if (TextUtils.isEmpty(title)) {
                    title = "悦享生活";
                }
                // Without a deep link, action "1" opens adTargetPath as a URL and any other action
                // downloads an APK from it. For adType 1 the in-app router opens the URL and this
                // screen closes. For other types an ACTION_VIEW intent is sent when an app can
                // handle it, and this screen stays open until the timer ends it, with notices
                // deferred.
                if (TextUtils.isEmpty(deepLink)) {
                    if ("1".equals(action)) {
                        if (type == 1) {
                            ViewRouter.toByUrl(AdActivity.this, path, title);
                            toFinishWithDelayHandleNotice(path);
                            goFinish();
                        } else {

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(path);
                            intent.setData(content_url);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                            toFinishWithDelayHandleNotice(path);
                            AdConfigUtil.getInstance().setDelayHandleNotice(true);
                        }
                    } else {
                        downLoadApk(path, title, reportJSONObject);
                    }
                } else {
                    //采用deepLink
                    Intent intent = new Intent();
                    // CLEAR_TASK together with NEW_TASK starts the app that handles the link in a
                    // fresh task, clearing that task first.
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(deepLink));
                    // When no app resolves the deep link, the same URL or download handling as
                    // above is used, and the "linkFail" report is posted keyed "deeplink_furls".
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        if ("1".equals(action)) {
                            if (type == 1) {
                                ViewRouter.toByUrl(AdActivity.this, path, title);
                                toFinishWithDelayHandleNotice(path);
                                goFinish();
                            } else {

                                Intent intent2 = new Intent();
                                intent2.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(path);
                                intent2.setData(content_url);
                                if (intent2.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent2);
                                }
                                toFinishWithDelayHandleNotice(path);
                                AdConfigUtil.getInstance().setDelayHandleNotice(true);
                            }
                        } else {
                            downLoadApk(path, title, reportJSONObject);
                        }

                        if (reportJSONObject != null) {
                            JSONArray deeplinkFailArray = reportJSONObject.optJSONArray("linkFail");
                            if (deeplinkFailArray != null) {
                                NoticeEvent event = new NoticeEvent();
                                event.setArray(deeplinkFailArray);
                                event.setKey("deeplink_furls");
                                event.setType(adData.optInt("adType", 1));
                                if (curPos == -1) {
                                    event.setPotion(0);
                                } else {
                                    event.setPotion(curPos);
                                }
                                EventBus.getDefault().post(event);
                            }
                        }
                    } else {
                        // The deep link has opened. This screen stays until the timer or skip
                        // closes it, with notice dispatch deferred, and the "linkSuccess" report
                        // is posted keyed "deeplink_urls".
                        startActivity(intent);
                        AdConfigUtil.getInstance().setDelayHandleNotice(true);
                        toFinishWithDelayHandleNotice(path);
                        if (reportJSONObject != null) {
                            JSONArray deeplinkSuccessArray = reportJSONObject.optJSONArray("linkSuccess");
                            if (deeplinkSuccessArray != null) {
                                NoticeEvent event = new NoticeEvent();
                                event.setArray(deeplinkSuccessArray);
                                event.setKey("deeplink_urls");
                                event.setType(adData.optInt("adType", 1));
                                if (curPos == -1) {
                                    event.setPotion(0);
                                } else {
                                    event.setPotion(curPos);
                                }
                                EventBus.getDefault().post(event);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Time of the last accepted tap on either the image or the skip label; both handlers compare
     * against it for the 2 s debounce.
     */
    private long clickTime = 0;

    /**
     * Skip label handler. It posts the "skip" report when one is present, then closes through
     * toFinish, which also dispatches any pending notice that was not deferred.
     */
    private class tv_jumpClick implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // drop clicks that come within 150 ms of the last handled click
            if (System.currentTimeMillis() - AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() < 150L) {
                return;
            }
            handleClick(v);
            AspectApp.ajc$inlineAccessFieldSet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime(System.currentTimeMillis());
        }

        private void handleClick(View v) {
            //插入2000ms的延时，防止用户连续单击，
            if (System.currentTimeMillis() - clickTime < 2000) {
                return;
            }
            clickTime = System.currentTimeMillis();
            // The skip report is optional: a missing report object or "skip" array posts nothing,
            // but the screen still closes.
            JSONObject reportJSONObject = adData.optJSONObject("report");
            JSONArray clickArray = reportJSONObject == null ? null : reportJSONObject.optJSONArray("skip");
            if (clickArray != null) {
                NoticeEvent event = new NoticeEvent();
                event.setKey("skip");
                event.setArray(clickArray);
                event.setType(adData.optInt("adType", 1));
                if (curPos == -1) {
                    event.setPotion(0);
                } else {
                    event.setPotion(curPos);
                }
                EventBus.getDefault().post(event);
            }
            toFinish();
        }
    }

    private void test() {
    }
}

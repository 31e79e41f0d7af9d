/*
 * Launcher activity that records startup data and marks whether the app version went up. It
 * forwards its launch intent to SDK_WebApp on the first resume, then finishes on the next resume
 * or when a FinishLauncherEvent arrives.
 */
package com.solberix.joy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.SpUtil;
import com.solberix.eventbean.FinishLauncherEvent;
import com.solberix.moudle.login.service.UserDataService;
import com.sdk.base.framework.utils.app.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaunchEmptyActivity extends AppCompatActivity {

    private boolean isNeedFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the task-root check so the unregister in onDestroy always has a
        // matching register, even on the early-finish path.
        EventBus.getDefault().register(this);
        // When the task already has another root, this copy closes. Finishing inside onCreate
        // skips onResume, so SDK_WebApp is not started again.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_launch);
        GeoDataPool.requestIPLocation(this, null);
        //判断隐私协议，同意状态下获取ua
        if (SpUtil.getBoolean("isAgreePrivacy", false)) {
            WebView webView = new WebView(this);
            String ua = webView.getSettings().getUserAgentString();
            AdConfigUtil.getInstance().setUa(ua);
            LogUtil.d("Privacytest---ua---"+ua);
        }
        //设置是否升级
        int code = AppUtils.getVersionCode(this);
        // The default is the current code, so a first install stores isUpdate false. For example,
        // stored 10 with current 12 gives true, and saving 12 makes the next launch false.
        int oldCode = SpUtil.getInt("holdVersion", code);
        if (code > oldCode) {
            SpUtil.put("isUpdate", true);
        } else {
            SpUtil.put("isUpdate", false);
        }
        SpUtil.put("holdVersion", code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("launcher-", "finish");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFinish(FinishLauncherEvent temp) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume starts SDK_WebApp with this same intent, keeping its data and extras.
        // Coming back here later finishes the launcher.
        if (isNeedFinish) {
            finish();
        } else {
            UserDataService.getInstance().setBackGroundTime(0L);
            isNeedFinish = true;
            Intent intent = getIntent();
            intent.setClass(this, SDK_WebApp.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_top_in, 0);
        }
    }
}

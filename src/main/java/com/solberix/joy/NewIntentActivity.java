/*
 * Receives links opened from outside and queues them in AdConfigUtil. The application's resume
 * callback sends a queued notice with flag 1 to PushGetRun.newIntentHandler.
 */
package com.solberix.joy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.moudle.login.service.UserDataService;

/**
 * Stores an incoming URI as a pending notice with flag 1. It opens SDK_WebApp only when no
 * "solberix" webview exists, then closes. An intent without data leaves it open.
 */
public class NewIntentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newintent);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        LogUtil.d("download-newintent--args--开始了--");
        if (uri != null) {
            String url = uri.toString();
            LogUtil.d("download-newintent--args--" + url);
            // fromType and taskId are only logged.
            int type = intent.getIntExtra("fromType", -1);
            String taskId = intent.getStringExtra("taskId");
            LogUtil.d("download-newintent--type==" + type + "--taskid==" + taskId);
            AdConfigUtil.getInstance().setNeedDealNotice(true);
            AdConfigUtil.getInstance().setNoticeUrl(url);
            AdConfigUtil.getInstance().setNoticeTitle("");
            AdConfigUtil.getInstance().setNoticeFlag(1);
            // When the main webview exists, the notice is left for the resume callback. Otherwise
            // SDK_WebApp starts with this same intent, so the URI and extras reach it, and the
            // background time is set to -1 rather than the 0 the launcher sets.
            if (AppWebviewPool.getWebview("solberix") == null) {
                //主页面不存在时直接打开主页
                UserDataService.getInstance().setBackGroundTime(-1L);
                Intent intent1 = getIntent();
                intent1.setClass(this, SDK_WebApp.class);
                startActivity(intent1);
            }
            LogUtil.d("newintent--finish==");
            finish();
        }
    }
}

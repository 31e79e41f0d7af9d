/*
 * Handles a started intent carrying a tapped push message. If a task of this app is running, it
 * brings that task to the front and, for a fromType 1 message with a JSON payload, takes one of
 * two routes depending on AdReplaceUtil.isNeedShowAD. One route stores the notice in AdConfigUtil
 * and opens AdActivity, and the other sets flags and passes the message to
 * JOYPushRouter.delPushIntent. If no such task is found, it starts the app's launcher intent with
 * the message fields as extras. Coordination with the rest of the app goes through singleton state
 * in AdConfigUtil and UserDataService.
 */
package com.solberix.app.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.exception.ReportException;
import com.solberix.app.ui.AdActivity;
import com.solberix.app.util.AdReplaceUtil;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.ViewFliter;
import com.solberix.moudle.login.service.UserDataService;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.feature.apsGt.JOYPushRouter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//用来启动服务
public class JOYPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it works only through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.d("download-service-onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogUtils.d("download-service-onStartCommand");
        LogUtils.d("notifationss-service-onStartCommand");
        // Because the super call returns the default sticky mode, the system may restart the
        // service with a null intent. That case is reported as a caught exception, and nothing is
        // opened.
        if (intent == null) {
            CrashReport.postCatchedException(new ReportException("intent参数为空"));
            LogUtil.d("notifationss--intent为空");
        } else {
            //判断应用是否是打开状态 (获取当前运行的task，就是正在运行的activity。。)
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            // Scans up to 100 running tasks for one whose top activity belongs to this package;
            // the break below means only the first match is handled.
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(100);
            boolean inApp = false;
            for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
                if (appProcess.topActivity.getPackageName().equals(getPackageName())) {
                    //moveTaskToFront：重新打开到前台
                    activityManager.moveTaskToFront(appProcess.id, 0);
                    inApp = true;

                    // fromType defaults to -1 when the extra is absent, so only an explicit 1 with
                    // a non-empty pushMsg enters the message branch.
                    int fromType = intent.getIntExtra("fromType", -1);
                    Activity currentActivity = CurrentActivityManager.getInstance().getCurrentActivity();
                    String pushMsg = intent.getStringExtra("pushMsg");
                    if (fromType == 1 && !TextUtils.isEmpty(pushMsg)) {
                        String taskId = intent.getStringExtra("taskId");
                        ViewFliter.clickPushMsg(fromType, taskId);
                        // A pushMsg that is not valid JSON ends here with only a stack trace,
                        // after ViewFliter.clickPushMsg has already run and before the task id is
                        // stored.
                        try {
                            JSONObject jsonObject = new JSONObject(pushMsg);
                            String url = jsonObject.optString("url");
                            LogUtils.d("download-service-onStartCommand11111--" + url);
                            AdConfigUtil.getInstance().setTaskId(taskId);
                            //是否可以打开WEB页面,否则就不打开
                            if (AdReplaceUtil.isNeedShowAD()) {
                                // 目前只处理跳微信小程序
                                if (!TextUtils.isEmpty(url) && url.startsWith("WXMiniPro://")) {
                                    // The background time is reset to 0 here and also in the
                                    // relaunch path below.
                                    UserDataService.getInstance().setBackGroundTime(0);
                                    LogUtils.d("download-service-重新设置时间");
                                    AdConfigUtil.getInstance().setPushClick(true);
                                    JOYPushRouter.getInstance().delPushIntent(pushMsg);
                                } else {
                                    LogUtils.d("download-service-onStartCommand22222--");
                                    // The whole raw pushMsg is stored as the notice URL, not the
                                    // extracted url, together with the JSON title.
                                    AdConfigUtil.getInstance().setInit(true);
                                    AdConfigUtil.getInstance().setNeedDealNotice(true);
                                    AdConfigUtil.getInstance().setNoticeUrl(pushMsg);
                                    AdConfigUtil.getInstance().setDelayHandleNotice(false);
                                    AdConfigUtil.getInstance().setNoticeTitle(jsonObject.optString("title"));
                                    Intent adIntent = new Intent(this, AdActivity.class);
                                    // A service starts an activity only into a new task.
                                    adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(adIntent);
                                }
                            } else {
                                // When isNeedShowAD is false, no page is opened. Login is allowed,
                                // the push-click flag is set, and the raw message goes to
                                // JOYPushRouter.delPushIntent.
                                UserDataService.getInstance().setCanLogin(true);
                                AdConfigUtil.getInstance().setPushClick(true);
                                JOYPushRouter.getInstance().delPushIntent(pushMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
            // Reached when no running task matched, including when the scan returned no tasks at
            // all.
            if (!inApp) {
                LogUtils.d("download--当前应用不存在");
                LogUtils.d("notifationss--当前应用不存在");
                //获取包名，然后再app应用列表中，重新开启一个新的app
                PackageManager packageManager = getPackageManager();
                Intent resultIntent = packageManager.getLaunchIntentForPackage(this.getPackageName());
                if (resultIntent != null) {
                    // Init is set false here, while the running-app notice route sets it true.
                    AdConfigUtil.getInstance().setInit(false);
                    UserDataService.getInstance().setBackGroundTime(0);
                    String pushMsg = intent.getStringExtra("pushMsg");
                    int fromType = intent.getIntExtra("fromType", -1);

                    String url = null;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(pushMsg);
                        url = jsonObject.optString("url");
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    // If pushMsg is missing or does not parse, url and title stay null but the
                    // launch still goes ahead with the raw message.
                    LogUtils.d("download-service-onStartCommand22");
                    LogUtils.d("notifationss-service-onStartCommand22");
                    Bundle bundle = new Bundle();
                    // The relaunch never checks fromType; whatever value it has, including the -1
                    // default, is passed on as an extra.
                    int isSupport = intent.getIntExtra("fromType", -1);
                    bundle.putInt("fromType", isSupport);
                    bundle.putString("url", url);
                    bundle.putString("pushMsg", pushMsg);
                    bundle.putString("taskId", intent.getStringExtra("taskId"));
                    bundle.putString("title", jsonObject != null ? jsonObject.optString("title") : null);
                    // isNotice is set true on every relaunch from this service.
                    bundle.putBoolean("isNotice", true);
                    resultIntent.putExtras(bundle);
                    startActivity(resultIntent);
                } else {
                    // Without a launcher intent for the package, nothing is started and the
                    // message is dropped.
                    LogUtil.d("download---intent--为空了-");
                }

            } else {
                LogUtil.d("notifationss--当前应用存在");
            }
        }
        // Returns Service's default start mode, which asks the system to restart the service after
        // it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

}

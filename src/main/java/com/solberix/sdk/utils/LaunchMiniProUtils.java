/*
 * Launches a WeChat mini program through the WeChat OpenSDK, dropping any call made within 2000 ms
 * of the last accepted one. Each accepted call shows a toast, may queue a prompt two seconds later
 * on the current activity's content view for two specific mini program IDs, then builds and sends
 * the launch request.
 */
package com.solberix.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.ToastManager;
import com.solberix.app.view.GoMiniProgramPopuWindow;
import com.solberix.joy.JoyApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LaunchMiniProUtils {

    /**
     * Time in ms of the last accepted launch; it starts at 0, so the first call always passes the
     * throttle.
     */
    private static long preTime;

    public static void lanuchMiniPro(Context context, String userName, String path) {
        // Example: a call at 10,000 ms after one accepted at 9,000 ms gives 1,000 < 2000 and
        // returns without toast or launch.
        if(System.currentTimeMillis() - preTime < 2000){
            return;
        }
        preTime = System.currentTimeMillis();
        if (context != null) {
            ToastManager.getInstance(context).showToastTop("正在跳转小程序");
        } else {
            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("正在跳转小程序");
        }
        //部分小程序在跳转2秒后弹框提示用户
        if (userName.equals("gh_133c787b77e8")) {
            {
                // The activity is captured now, but the popup only shows if isVisiable() is still
                // true when the runnable fires.
                final Activity currentActivity = CurrentActivityManager.getInstance().getCurrentActivity();
                currentActivity.findViewById(android.R.id.content).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(CurrentActivityManager.getInstance().isVisiable()){
                            GoMiniProgramPopuWindow.obtain(currentActivity).show();
                        }
                    }
                }, 2000);
            }

        }else if(userName.equals("gh_beaab2f0c619") && path.contains("pages/payment/payment")){
            // Same two-second delay, only for this ID with a payment page path; MiniProNotifyTask
            // makes its own visibility check.
            final Activity currentActivity = CurrentActivityManager.getInstance().getCurrentActivity();
            currentActivity.findViewById(android.R.id.content).postDelayed(new MiniProNotifyTask(currentActivity), 2000);
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//拉起的小程序的原始ID
        req.path = path;            //拉起小程序页面的可带参路径
        req.miniprogramType = 0;
        // The delayed prompts are already posted here, so they stay queued whatever sendReq
        // returns, and its result is ignored.
        api.sendReq(req);
    }

}

/*
 * Routes Getui transparent messages either to the running app screen or to a system notification.
 * onReceive joins the payload bytes and the task id with "===", the same separator that
 * JOYPush.toBundle and delPushIntent split on. In the foreground the string goes out as a local
 * broadcast to the current activity, but while AdConfigUtil reports isInit() the message is
 * handled again six seconds later. In the background a create-notification Intent built from
 * JOYPush.toBundle goes to NotificationReceiver.
 */
package io.dcloud.feature.apsGt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.igexin.sdk.message.GTTransmitMessage;
import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.PushGetRun;
import com.solberix.sdk.webview.OverrideJsFeature;

import io.dcloud.feature.aps.APSFeatureImpl;

public class JOYPushRouter {

    /**
     * The holder class is loaded on the first getInstance call, so the single router is created
     * then, once, with class-loading thread safety.
     */
    private static class Single {
        private static JOYPushRouter joyPushRouter = new JOYPushRouter();
    }

    public static JOYPushRouter getInstance() {
        return Single.joyPushRouter;
    }

    public void onReceive(final Context context, final GTTransmitMessage gtTransmitMessage) {
        LogUtils.d("notifationss--getui--onReceive-");
        String taskId = gtTransmitMessage.getTaskId();
        byte[] payload;
        if (OverrideJsFeature.isAppForeground("com.solberix.joy")) {
            if (AdConfigUtil.getInstance().isInit()) {
                // Retry later while isInit() still reports true
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This re-runs every check, so a message can wait through several
                        // six-second rounds. new Handler() binds to the calling thread's Looper,
                        // so onReceive must run on a thread that has one.
                        onReceive(context, gtTransmitMessage);
                    }
                }, 6000);
            } else {
                LogUtils.d("download--getui--onReceive1-");
                payload = gtTransmitMessage.getPayload();
                // new String uses the platform default charset. For example, payload {"a":1} with
                // task t1 gives {"a":1}===t1.
                String pushMsg = new String(payload) + "===" + taskId;
                OverrideJsFeature.sendLocalBroadcast(CurrentActivityManager.getInstance().getCurrentActivity(), "push_msg", pushMsg);
            }
        } else {
            LogUtils.d("download--getui--onReceive2-");
            payload = gtTransmitMessage.getPayload();
            String pushMsg = new String(payload) + "===" + taskId;
            sendBroadCreateNotifi(context, pushMsg);
        }
    }

    public void sendBroadCreateNotifi(Context context, String pushMsg) {
        LogUtils.d("download-getui--sendBroadCreateNotifi-");
        LogUtils.d("download-getui--payloadStr-" + pushMsg);
        Intent pushIntent = new Intent(APSFeatureImpl.CREATE_NOTIFICATION);
        // The app id and the fallback title given here end up in the Bundle's appid and title
        // fields.
        Bundle bundle = JOYPush.toBundle(pushMsg, "solberix", "示例应用");
        pushIntent.putExtras(bundle);
        NotificationReceiver.sOnReceiver(context, pushIntent);
    }

    public void delPushIntent(Intent intent) {
        LogUtils.d("download-getui--delPushIntent1-");
        if (intent == null) {
            return;
        }
        // The same joined payload-and-task string is expected in the "pushMsg" extra.
        delPushIntent(intent.getStringExtra("pushMsg"));
    }

    public void delPushIntent(String pushMsg) {
        LogUtils.d("download-getui--delPushIntent2-" + pushMsg);
        if (TextUtils.isEmpty(pushMsg)) {
            return;
        }
        // Only the part before "===" is passed on, so the task id is dropped, and a string without
        // the separator is passed whole.
        String payloadStr = pushMsg.split("===")[0];
        LogUtils.d("download-getui--pushMsg-" + payloadStr);
        LogUtils.d("notifationss-getui--pushMsg-" + payloadStr);
        PushGetRun.run(payloadStr);
    }

}

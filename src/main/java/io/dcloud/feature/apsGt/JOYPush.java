/*
 * Turns a raw push string into the Bundle that the notification code reads, and prefixes the
 * notification action names with the app's package name. The string may carry a task id after a
 * "===" separator. The part before it is parsed as JSON into PushToastBean, whose empty title
 * falls back to the title passed in. A static counter gives each Bundle a new notification id.
 */
package io.dcloud.feature.apsGt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.solberix.app.bean.PushToastBean;
import com.solberix.sdk.utils.Utils;

public class JOYPush {
    private static String PRE = null;
    public static String CREATE_NOTIFICATION = "__CREATE_NOTIFICATION";
    public static String REMOVE_NOTIFICATION = "__REMOVE_NOTIFICATION";
    public static String CLEAR_NOTIFICATION = "__CLEAR_NOTIFICATION";
    public static String CLILK_NOTIFICATION = "__CLILK_NOTIFICATION";
    private static int nId = 0;

    public static void init(Context context) {
        if (PRE == null) {
            PRE = context.getPackageName();
        }
        // init keeps the first package name it sees, and this check stops repeat calls from
        // prefixing twice: "com.x" turns "__CREATE_NOTIFICATION" into
        // "com.x.__CREATE_NOTIFICATION" only once.
        if (!CREATE_NOTIFICATION.startsWith(PRE)) {
            CREATE_NOTIFICATION = PRE + ".__CREATE_NOTIFICATION";
            REMOVE_NOTIFICATION = PRE + ".__REMOVE_NOTIFICATION";
            CLEAR_NOTIFICATION = PRE + ".__CLEAR_NOTIFICATION";
            CLILK_NOTIFICATION = PRE + ".__CLILK_NOTIFICATION";
        }
    }

    public static Bundle toBundle(String pushMsg, String appid, String title) {
        Bundle bundle = new Bundle();
        String payload = pushMsg;
        String taskId = "";
        // For "{json}===t1" the parts are ["{json}", "t1"], so taskId becomes "t1" and payload
        // becomes "{json}". With no separator the whole string stays the payload and taskId stays
        // empty, and with three or more parts taskId also stays empty.
        String[] parts = pushMsg.split("===");
        if (parts != null) {
            if (parts.length == 2) {
                taskId = pushMsg.split("===")[1];
            }
            payload = pushMsg.split("===")[0];
        }
        PushToastBean pushToastBean = Utils.GSON.fromJson(payload, PushToastBean.class);
        //这里拿后台传回来的数据，content
        if (TextUtils.isEmpty(pushToastBean.title)) {
            pushToastBean.title = title;
        }
        bundle.putString("title", pushToastBean.title);
        bundle.putString("content", pushToastBean.content);
        // Pre-increment means the first Bundle gets id 1, and ids keep rising across calls in the
        // same process.
        bundle.putInt("nId", ++nId);
        bundle.putLong("when", 0);
        bundle.putString("sound", "system");
        bundle.putString("appid", appid);
        bundle.putString("uuid", getMessageUUID());
        bundle.putString("payload", payload);
        bundle.putString("taskId", taskId);

        return bundle;

    }

    public static String getMessageUUID() {
        // The id is a fixed prefix followed by the current time in milliseconds.
        return "androidPushMsg" + System.currentTimeMillis();
    }
}

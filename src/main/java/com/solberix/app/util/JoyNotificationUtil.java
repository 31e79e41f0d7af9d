/*
 * Reports whether this app may post notifications and, on a fixed schedule of calls, asks the user
 * to open the system notification settings when they are off. checkNotificationAndOpenSetting
 * reads a call counter from SpUtil, consults areNotificationsEnabled only on counts 1, 3, 7 and
 * 15, and writes the counter back incremented on every call that gets past its null and
 * destroyed-activity checks. A stored version marker resets the counter when it differs from
 * "3.8.4", so the schedule restarts once for each new marker. The dialog's confirm button picks a
 * settings screen by API level.
 */
package com.solberix.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.TextView;

import com.solberix.joy.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JoyNotificationUtil {

    /**
     * On N and later the answer comes from NotificationManagerCompat; from KitKat up to N it calls
     * the hidden checkOpNoThrow on AppOpsManager through reflection with the post-notification op,
     * this app's uid and package, and compares the result with MODE_ALLOWED; anything older, or
     * any reflection failure, yields true, so callers show no prompt when the state is unknown.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            // query the notification app-op through reflection
            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The op is a static field, so the argument passed to get is ignored and the
                // field's int value is read.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Member names looked up by reflection; they must match AppOpsManager's hidden members exactly
     * or the lookup throws and the check falls back to true.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    public static void checkNotificationAndOpenSetting(final Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // A destroyed activity cannot host a dialog, so it returns before touching the
            // counter.
            if(((Activity)context).isDestroyed()){
                return;
            }
        }
        int checkNotificationCount = SpUtil.getInt("checkNotificationCount", 0);

        final String version = SpUtil.getString("checkNotificationVer", "");
        // Any marker other than "3.8.4", including the empty default on first run, stores the
        // marker and starts the schedule again from zero.
        if (!"3.8.4".equals(version)) {
            SpUtil.put("checkNotificationVer", "3.8.4");
            checkNotificationCount = 0;
        }
        //左到右     第1次   第3次   第7次   第15次
        if ((checkNotificationCount == 1 || checkNotificationCount == 3 || checkNotificationCount == 7 || checkNotificationCount == 15) && !JoyNotificationUtil.areNotificationsEnabled(context)) {
            // The dialog is created before the listeners so both buttons can cancel it.
            final AlertDialog notifyDialog = new AlertDialog.Builder(context, R.style.notify_dialog).create();
            View view = View.inflate(context, R.layout.dialog_notification, null);
            TextView tv_dialog_context = view.findViewById(R.id.tv_dialog_context);
            TextView tv_confrim = view.findViewById(R.id.tv_confirm);
            tv_confrim.setText("确定");
            tv_confrim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDialog.cancel();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent();
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package is put under both extra keys, together with the uid, so the
                        // notification settings screen can read whichever key its platform version
                        // uses.
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("app_package", context.getPackageName());
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        intent.putExtra("app_uid", context.getApplicationInfo().uid);
                        context.startActivity(intent);
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }

                }
            });
            TextView tv_off = view.findViewById(R.id.tv_off);
            tv_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDialog.cancel();
                }
            });
            notifyDialog.show();
            // The custom view is set after show(), once the dialog's window exists, and replaces
            // the default alert content.
            notifyDialog.setContentView(view);
        }
        // Incremented whether or not the dialog was shown, so each qualifying call advances the
        // schedule.
        SpUtil.put("checkNotificationCount", checkNotificationCount + 1);
    }
}

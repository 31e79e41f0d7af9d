/*
 * Routes a launch onward and then closes itself. onCreate counts the activities in the current
 * task and forwards the received intent, extras included, to MainActivity when the task holds more
 * than one activity, and to SplashActivity otherwise.
 */
package com.solberix.joy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solberix.app.ui.MainActivity;
import com.solberix.app.ui.SplashActivity;

import java.util.List;

public class SDK_WebAppNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk__web_app);
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        // getRunningTasks(1) returns at most the top task, and this takes its first entry, so the
        // code relies on that list not being empty.
        int activitySize = runningTaskInfos.get(0).numActivities;//当前Task中的Activity个数

        Intent intent = getIntent();
        String pushMsg = getIntent().getStringExtra("pushMsg");
        if(activitySize > 1) {//当前task中存在两个及其以上个数的Activity
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        }
        else {//当前task中只存在一个Activity
            intent.setClass(this, SplashActivity.class);
            startActivity(intent);
            // Both branches finish this activity.
            this.finish();
        }
    }
}

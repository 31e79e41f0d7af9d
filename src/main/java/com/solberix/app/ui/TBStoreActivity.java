/*
 * Shows the store page full-screen in portrait, with no title bar and a translucent status bar
 * with dark text, and logs how long the page stays visible. onCreate sets up the window and then
 * calls addFg, which puts a StoreFragment with the "showBack" argument set to true into the
 * container. If a StoreFragment is already in the container, addFg reuses it instead. onResume
 * records a start time and onStop passes it to the page-stop log, so each visible period is
 * measured from its own latest resume.
 */
package com.solberix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.solberix.app.ui.fragment.StoreFragment;
import com.solberix.app.util.ActivityKeepLogUtil;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.joy.R;
import com.solberix.sdk.utils.Utils;

public class TBStoreActivity extends AppCompatActivity {

    private StoreFragment storeFragment;
    private long startTime;

    public static void startMe(Activity activity){
        activity.startActivity(new Intent(activity, TBStoreActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timestamp is reset on every resume, so a page that is paused and resumed reports
        // only its most recent visible period in onStop.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 统计数据
        ActivityKeepLogUtil.getInstance().pageStop(startTime,"TBStoreActivity", "健康商城");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置默认丶竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature above has to run before this call, because Android rejects window
        // features requested after the content is set.
        setContentView(R.layout.activity_tbstore);
        Utils.setTranslucentBar(getWindow());
        //透明状态栏,黑字
        StatusBarUtil.setStatusBarMode(this,true, R.color.white);
        addFg();
    }

    private void addFg(){
        // After the activity is recreated, the FragmentManager restores the fragment into the
        // container, so it is reused here instead of stacking a second StoreFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fg_container) instanceof StoreFragment) {
            storeFragment = (StoreFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fg_container);
            return;
        }
        storeFragment = new StoreFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBack",true);
        storeFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(!storeFragment.isAdded()){
            ft.add(R.id.fl_fg_container,storeFragment);
            // The add runs at once rather than being queued, and it does not throw if the activity
            // state has already been saved.
            ft.commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

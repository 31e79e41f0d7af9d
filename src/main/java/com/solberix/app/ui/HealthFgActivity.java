/*
 * Opens the health section in portrait with a white status bar, places one fragment in
 * fl_fg_container and logs the visible time on each stop. addFg either picks the fragment from the
 * tabType extra or reuses the one the fragment manager restored. It keeps a reference in
 * healthFragment only when that fragment is a HealthFragment, then registers the city-change
 * listener, which onDestroy unregisters. City events therefore reach the page only when it is a
 * HealthFragment.
 */
package com.solberix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.solberix.app.ui.fragment.HealthFragment;
import com.solberix.app.ui.fragment.NewHealthStoreFragment;
import com.solberix.app.util.ActivityKeepLogUtil;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.joy.R;
import com.solberix.moudle.login.EventBus;
import com.solberix.sdk.utils.Utils;

/**
 * Hosts HealthFragment (NewHealthStoreFragment for the health_store route) and tells
 * HealthFragment when the city changes. It also logs how long the page was shown.
 */
public class HealthFgActivity extends AppCompatActivity {

    private HealthFragment healthFragment;
    private FrameLayout fl_fg_container;
    private long startTime;

    /**
     * Held as a field so that the instance registered in addFg is the same one handed to
     * unregisiEvent in onDestroy.
     */
    private EventBus.Event event = new EventBus.Event("change_city_event", "") {
        @Override
        public void onReciveEvent(Object object) {
            if (healthFragment == null) {
                return;
            }
            healthFragment.notifyCity();
        }
    };

    public static void startMe(Activity activity) {
        Intent intent = new Intent(activity, HealthFgActivity.class);
        activity.startActivity(intent);
        // Passing 0 for both animations makes the switch to this screen instant, with no default
        // transition.
        activity.overridePendingTransition(0, 0);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each onStop logs only the latest visible stretch.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityKeepLogUtil.getInstance().pageStop(startTime, "HealthFgActivity", "健康");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_health_fg);
        Utils.setTranslucentBar(getWindow());
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        fl_fg_container = (FrameLayout) findViewById(R.id.fl_fg_container);
        addFg();
    }

    private void addFg() {
        // The health_store route of SDK_WebApp opens the health store page here in its place.
        FragmentManager fm = getSupportFragmentManager();
        // Non-null only when the activity is being recreated and the manager has restored the
        // previous page.
        Fragment page = fm.findFragmentById(R.id.fl_fg_container);
        if (page == null) {
            // Only the exact string health_store selects the store page. A missing extra or any
            // other value falls back to HealthFragment.
            if ("health_store".equals(getIntent().getStringExtra("tabType"))) {
                page = new NewHealthStoreFragment();
            } else {
                healthFragment = new HealthFragment();
                page = healthFragment;
            }
        } else if (page instanceof HealthFragment) {
            healthFragment = (HealthFragment) page;
        }
        FragmentTransaction fr = fm.beginTransaction();
        if (!page.isAdded()) {
            fr.add(R.id.fl_fg_container, page);
            fr.commitNowAllowingStateLoss();
        }
        // Registered once per onCreate, matching the single unregister in onDestroy.
        EventBus.getInstance().regisiEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (event != null) {
            EventBus.getInstance().unregisiEvent(event);
        }
    }
}

/*
 * Shows a product list screen, in portrait and without a title bar, by hosting a single
 * StoreFragment in the container of the shared activity_health_fg layout. startMe passes an id and
 * a title as Intent extras. onCreate sets up the window, then addFg copies any non-empty extras
 * into the fragment's arguments. onResume records a start time, and onStop hands it to
 * ActivityKeepLogUtil with the page name, so the time is logged for each stretch the page is
 * visible.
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
import android.text.TextUtils;
import android.view.Window;

import com.solberix.app.ui.fragment.StoreFragment;
import com.solberix.app.util.ActivityKeepLogUtil;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.joy.R;
import com.solberix.sdk.utils.Utils;

public class GoodsListActivity extends AppCompatActivity {

    private StoreFragment storeFragment;
    private long startTime;


    /**
     * Launches this screen. Either value may be null or empty; addFg then leaves it out of the
     * fragment arguments.
     */
    public static void startMe(Activity activity, String id, String title) {
        Intent intent = new Intent(activity, GoodsListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_health_fg);
        Utils.setTranslucentBar(getWindow());
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        addFg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each onStop logs only the time since the latest return to the
        // foreground.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityKeepLogUtil.getInstance().pageStop(startTime, "GoodsListActivity", "商品列表");
    }

    private void addFg() {
        // When the activity is recreated, the fragment manager already holds the previous
        // StoreFragment. Reusing it avoids stacking a second copy in the container.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_fg_container);
        if (restored instanceof StoreFragment) {
            storeFragment = (StoreFragment) restored;
            return;
        }
        storeFragment = new StoreFragment();
        Bundle bundle = new Bundle();
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id))
            bundle.putString("id", id);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title))
            bundle.putString("title", title);
        // This screen always sends the flag "key" as false.
        bundle.putBoolean("key", false);
        storeFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fr = fm.beginTransaction();
        if (!storeFragment.isAdded()) {
            fr.add(R.id.fl_fg_container, storeFragment);
            // commitNow runs the add synchronously, so the fragment is attached before onCreate
            // returns. Allowing state loss avoids an exception if state has already been saved.
            fr.commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}

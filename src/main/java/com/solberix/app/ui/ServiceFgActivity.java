/*
 * Shows the service section by placing a ServiceFragment in fl_fg_container of the shared
 * activity_health_fg layout, in portrait, with no title bar and a white status bar. addFg reuses
 * the fragment that the manager restored after recreation, or creates a new one, and commits the
 * add synchronously.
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

import com.solberix.app.ui.fragment.ServiceFragment;
import com.solberix.app.util.StatusBarUtil;
import com.solberix.joy.R;
import com.solberix.sdk.utils.Utils;

public class ServiceFgActivity extends AppCompatActivity {

    private ServiceFragment serviceFragment;

    public static void startMe(Activity activity) {
        Intent intent = new Intent(activity, ServiceFgActivity.class);
        activity.startActivity(intent);
        // Passing zero animations makes the transition instant.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_health_fg);
        Utils.setTranslucentBar(getWindow());
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        addFg();
    }

    private void addFg() {
        FragmentManager fm = getSupportFragmentManager();
        // The cast assumes the container holds a ServiceFragment. This activity adds no other
        // type.
        serviceFragment = (ServiceFragment) fm.findFragmentById(R.id.fl_fg_container);
        if (serviceFragment == null) {
            serviceFragment = new ServiceFragment();
        }
        FragmentTransaction fr = fm.beginTransaction();
        // A restored fragment is already added, so the transaction is committed only for a newly
        // created one.
        if (!serviceFragment.isAdded()) {
            fr.add(R.id.fl_fg_container, serviceFragment);
            fr.commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

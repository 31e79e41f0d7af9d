package com.solberix.joy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.solberix.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher activity as a user's tap does, on the backend stand-in, follows each
 * activity it starts until the main screen is up, and writes a PNG of each screen to target/screens/.
 * -Dstart.link=solberix://... opens a link instead; -Dstart.activity=fully.qualified.Activity opens that activity.
 * Run: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        AppDriver driver = new AppDriver();
        String link = System.getProperty("start.link", "");
        String activity = System.getProperty("start.activity", "");
        Intent intent;
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(AppDriver.app().getPackageName());
            intent.setComponent(intent.resolveActivity(AppDriver.app().getPackageManager()));
        } else if (!activity.isEmpty()) {
            intent = new Intent().setClassName(AppDriver.app(), activity);
        } else {
            intent = AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName());
        }
        Set<String> path = new LinkedHashSet<>();
        Activity current = driver.start(intent);
        path.add(current.getClass().getName());
        AppDriver.screenshot(current.getWindow().getDecorView(), "0-" + current.getClass().getSimpleName());
        int shot = 0;
        Dialog seen = null;
        for (int round = 0; round < 40; round++) {
            AppDriver.settle(500);
            Activity next = driver.followStarted();
            Activity top = driver.top();
            if (top != null && path.add(top.getClass().getName())) {
                AppDriver.settle(300);
                AppDriver.screenshot(top.getWindow().getDecorView(), (++shot) + "-" + top.getClass().getSimpleName());
            }
            Dialog dialog = AppDriver.latestDialog();
            if (dialog != null && dialog != seen && dialog.isShowing()) {
                seen = dialog;
                AppDriver.screenshot(dialog.getWindow().getDecorView(), (++shot) + "-dialog");
                View confirm = dialog.findViewById(R.id.but_confirm);
                if (confirm != null && !"false".equals(System.getProperty("start.consent"))) {
                    confirm.performClick();   // the user agrees to the privacy terms
                    AppDriver.settle(500);
                    agreeToPermissions(driver.top());
                }
            }
            if (next == null && round > 6) break;
        }
        Activity top = driver.top();
        if (top != null) AppDriver.screenshot(top.getWindow().getDecorView(), (++shot) + "-final-" + top.getClass().getSimpleName());
        System.out.println("Activities shown: " + path);
        System.out.println("Screens written to target/screens/");
    }

    /** The first-run permission page: tick "agree", tap the button, grant what is asked, as the user would. */
    static void agreeToPermissions(Activity top) {
        if (top == null) return;
        CheckBox agree = top.findViewById(R.id.cb_agree);
        View go = top.findViewById(R.id.tv_go_permiss);
        if (agree == null || go == null) return;
        agree.setChecked(true);
        go.performClick();
        AppDriver.settle(300);
        AppDriver.grantRequested(top);
    }
}

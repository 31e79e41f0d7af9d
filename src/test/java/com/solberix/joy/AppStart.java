package com.solberix.joy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.util.AppWebviewPool;
import com.solberix.app.util.SpUtil;
import com.solberix.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the manifest's launcher activity as a user's tap does, on the backend stand-in, follows each
 * activity it starts until the main screen is up (first run: privacy dialog, consent, permission page, guide), then
 * taps each bottom-bar tab, writing a PNG of each screen to target/screens/.
 * -Dstart.link=solberix://... opens a link instead, as a browser does, on a later cold start (the first run's consent,
 * permission round and guide stored); with -Dstart.warm=true the app first runs to its main screen and is left with
 * the home key, and the link brings it back. The script the link asks the main page to run is printed.
 * -Dstart.activity=fully.qualified.Activity opens that activity; -Dstart.consent=false declines the privacy terms.
 * Run: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final List<String> shown = new ArrayList<>();
    private int count;

    private void shot(View root, String name) throws Exception {
        shown.add(name);
        AppDriver.screenshot(root, String.format("%02d-%s", ++count, name));
    }

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        AppDriver driver = new AppDriver();
        String link = System.getProperty("start.link", "");
        String activity = System.getProperty("start.activity", "");
        boolean consent = !"false".equals(System.getProperty("start.consent"));
        Activity top;
        if (!link.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setComponent(intent.resolveActivity(AppDriver.app().getPackageManager()));
            if ("true".equals(System.getProperty("start.warm"))) {
                top = driver.launchToMain(consent, this::shot);
                AppDriver.closeGuide(top);
                driver.background();
                driver.start(intent);                  // NewIntentActivity, in the app's task
                top = driver.foreground();             // that task in front again
            } else {
                // A first run drops a link: onAppForegrounded hands it on before the main page exists.
                SpUtil.put("isAgreePrivacy", true);
                SpUtil.put("is_complete_request_permissions", true);
                SpUtil.put("is_launched", true);
                top = driver.follow(intent, consent, this::shot);
            }
            AppDriver.waitFor(() -> {                  // through the splash ad, until the link is handled
                try {
                    Activity next = driver.followStarted();
                    if (next != null) shot(next.getWindow().getDecorView(), next.getClass().getSimpleName());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return !AdConfigUtil.getInstance().isNeedDealNotice();
            });
            String routed = "(none)";
            AppWebviewPool.WebviewWrapper main = AppWebviewPool.getWebview("solberix");
            for (String js : main == null ? new ArrayList<String>() : AppDriver.evaluatedJs(main.iWebview.obtainWebview())) {
                if (js.contains("openWebview(") || js.contains("openUrl(")) routed = js;
            }
            System.out.println("Link routed: " + routed);
        } else if (!activity.isEmpty()) {
            top = driver.follow(new Intent().setClassName(AppDriver.app(), activity), consent, this::shot);
        } else {
            top = driver.launchToMain(consent, this::shot);
        }
        View guide = top == null ? null : top.findViewById(R.id.vp_wellcom_guide);
        if (guide != null && guide.isShown()) {
            shot(top.getWindow().getDecorView(), "guide");
            AppDriver.closeGuide(top);
        }
        if (top instanceof SDK_WebApp && link.isEmpty() && top.findViewById(R.id.navi_main) != null) {
            for (String tab : new String[]{"社保", "商保", "课程", "我的"}) {
                AppDriver.tap(AppDriver.bottomBarItem(top, tab));
                AppDriver.settle(2000);
                shot(top.getWindow().getDecorView(), "tab-" + tab);
            }
        } else if (driver.top() != null) {
            AppDriver.settle(2000);
            shot(driver.top().getWindow().getDecorView(), "final-" + driver.top().getClass().getSimpleName());
        }
        System.out.println("Activities started: " + names(driver));
        System.out.println("Screens shown: " + shown + " (PNGs in target/screens/)");
    }

    private static void dump(View v, String indent) {
        String id = (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " " + v.getLeft() + "," + v.getTop() + "," + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static List<String> names(AppDriver driver) {
        List<String> names = new ArrayList<>();
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : driver.started) {
            names.add(c.get().getClass().getName());
        }
        return names;
    }
}

package com.solberix.joy;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user and the system would under Robolectric: starts activities, follows the ones they start. */
public class AppDriver {
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static final java.util.Map<WebView, String> finished = new java.util.WeakHashMap<>();

    /**
     * Robolectric's WebView loads nothing; as the browser engine would, report each newly loaded URL of a shown
     * WebView as finished to its client.
     */
    static void finishPageLoads(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (url != null && client != null && !url.equals(finished.get(web))) {
                finished.put(web, url);
                client.onPageStarted(web, url, null);
                if (shadowOf(web).getWebChromeClient() != null) {
                    shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
                    shadowOf(web).getWebChromeClient().onReceivedTitle(web, url);   // a page without <title>
                }
                client.onPageFinished(web, url);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) finishPageLoads(group.getChildAt(i));
        }
    }

    /** Lets the main looper run for the given virtual time, waiting a little real time for network threads. */
    public static void settle(long virtualMillis) {
        long step = 100;
        for (long t = 0; t <= virtualMillis; t += step) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Activity a : resumed()) finishPageLoads(a.getWindow().getDecorView());
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /** Lets the app run until the condition holds (network replies included), for at most 15 s of real time. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) return false;
            settle(200);
        }
        return true;
    }

    static List<Activity> resumed() {
        List<Activity> list = new ArrayList<>();
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) list.add(a);
        return list;
    }

    /**
     * Starts the activity the intent names, as the system would: a running singleTask one gets it as a new intent; one
     * that finishes in onCreate is destroyed without being started or resumed.
     */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        android.content.pm.ActivityInfo info = null;
        try {
            info = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
            // not declared: started as given
        }
        for (ActivityController<? extends Activity> running : started) {
            Activity a = running.get();
            if (info != null && info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                    && a.getClass() == cls && !a.isFinishing() && !a.isDestroyed()) {
                running.newIntent(intent);
                return a;
            }
        }
        reportRunningTask(intent.getComponent());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        if (controller.get().isFinishing()) controller.destroy();
        else controller.start().postCreate(null).resume().visible();
        started.add(controller);
        return controller.get();
    }

    /** Starts every activity the app asked for since the last call; returns the last one started, or null. */
    public Activity followStarted() throws ClassNotFoundException {
        Activity last = null;
        ShadowApplication shadowApp = shadowOf(app());
        for (Intent next; (next = shadowApp.getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) continue;
            last = start(next);
        }
        return last;
    }

    /** The activity on top: the last started that has not finished. */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Answers the last runtime-permission request as a user tapping "allow" would. */
    public static void grantRequested(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        dialogResult(activity, request, results);
        settle(300);
    }

    /**
     * Launches the app from the launcher and follows it, as a user tapping the icon and the system would, until
     * the launcher has closed and the main screen is up.
     */
    public Activity launchToMain(boolean consent, ScreenListener screens) throws Exception {
        return follow(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()), consent, screens);
    }

    /**
     * Starts the intent's activity and follows the activities it starts until the first one has closed and the
     * main screen is up, or nothing more happens. On a first run the privacy dialog shows; with consent the user
     * taps "同意", ticks the permission page and allows what is asked. Each new screen goes to the listener.
     */
    public Activity follow(Intent intent, boolean consent, ScreenListener screens) throws Exception {
        Activity first = start(intent);
        if (screens != null) screens.shown(first.getWindow().getDecorView(), first.getClass().getSimpleName());
        Dialog handled = null;
        int quiet = 0;
        for (int round = 0; round < 30 && quiet < 6; round++) {
            settle(500);
            Activity next = followStarted();
            quiet = next == null ? quiet + 1 : 0;
            if (next != null && screens != null) {
                settle(200);
                screens.shown(next.getWindow().getDecorView(), next.getClass().getSimpleName());
            }
            Dialog dialog = latestDialog();
            if (dialog != null && dialog != handled && dialog.isShowing()) {
                handled = dialog;
                quiet = 0;
                if (screens != null) screens.shown(dialog.getWindow().getDecorView(), "privacy-dialog");
                View confirm = dialog.findViewById(consent ? R.id.but_confirm : R.id.but_cancel);
                if (confirm == null) continue;
                confirm.performClick();
                if (!consent) return top();
                settle(500);
                agreeToPermissions(top());
            }
            if (first.isFinishing() && top() instanceof SDK_WebApp) {
                settle(1500);
                return top();
            }
        }
        return top();
    }

    /** The first-run permission page: tick "agree", tap the button, then allow what is asked, as the user would. */
    public static void agreeToPermissions(Activity top) {
        if (top == null) return;
        android.widget.CheckBox agree = top.findViewById(R.id.cb_agree);
        View go = top.findViewById(R.id.tv_go_permiss);
        if (agree == null || go == null || !go.isShown()) return;
        agree.setChecked(true);
        go.performClick();
        settle(300);
        grantRequested(top);
    }

    /** The view under a text the user sees, e.g. a bottom-bar title; null if none is shown. */
    public static View findText(View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown()
                && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The item of the main screen's bottom bar (the last row of navi_main) that shows the title. */
    public static View bottomBarItem(Activity main, String title) {
        ViewGroup bar = main.findViewById(R.id.navi_main);
        return findText(bar.getChildAt(bar.getChildCount() - 1), title);
    }

    /**
     * Taps the view, or the nearest clickable view holding it, as a finger would: never sooner than the app's guard
     * against double taps (150 ms of the real clock since the last click it took) allows.
     */
    public static void tap(View view) {
        waitFor(() -> System.currentTimeMillis()
                - com.solberix.sdk.AspectApp.ajc$inlineAccessFieldGet$com_solberix_sdk_AspectApp$com_solberix_sdk_AspectApp$clickLastTime() >= 150);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                settle(300);
                return;
            }
        }
        throw new AssertionError("nothing clickable under " + view);
    }

    /** Swipes the first-run guide to its last page and taps its start button, as the user would. */
    public static void closeGuide(Activity main) {
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_wellcom_guide);
        if (pager == null || !pager.isShown()) return;
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle(300);
        tap(findText(pager, "立即体验"));
    }

    /** The text of the last toast the app showed (its own toast layout or a plain one). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) {
            android.widget.TextView text = toast.getView().findViewById(R.id.toastcontent);
            if (text != null) return text.getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Closes every activity this driver started, as the system does when the task goes away. */
    public void finishAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            try {
                takeDown(started.get(i), true);
            } catch (RuntimeException ignored) {
                // an activity the app has already finished
            }
        }
        settle(100);
    }

    /** Takes the activity down to stopped (or destroyed) as the system would, from whatever stage it is in. */
    static void takeDown(ActivityController<? extends Activity> controller, boolean destroy) {
        Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(controller.get());
        if (stage == Stage.DESTROYED) return;
        if (stage == Stage.RESUMED) controller.pause();
        if (stage != Stage.STOPPED && stage != Stage.CREATED) controller.stop();
        if (destroy) controller.destroy();
    }

    /**
     * The user leaves the app (home key): every open activity stops and finished ones go away, as on a phone;
     * then the app runs on past ProcessLifecycleOwner's delay, so its ON_STOP is dispatched.
     */
    public void background() {
        for (int i = started.size() - 1; i >= 0; i--) takeDown(started.get(i), started.get(i).get().isFinishing());
        settle(1000);
    }

    /** The user comes back to the app: its top activity starts and resumes again. */
    public Activity foreground() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                started.get(i).restart().resume();
                settle(300);
                return a;
            }
        }
        return null;
    }

    /** A page's call through its webview's JS bridge, as the page's plus API makes it; the native answer. */
    public static String pageCall(WebView web, String feature, String action, String argsJson) {
        Object bridge = shadowOf(web).getJavascriptInterface(io.dcloud.common.adapter.ui.JsBridge.NAME);
        return ((io.dcloud.common.adapter.ui.JsBridge) bridge).exec(feature, action, argsJson);
    }

    /** The scripts the app has evaluated in this webview, oldest first (what it sends back to the page). */
    public static List<String> evaluatedJs(WebView web) {
        return ((JsRecordingWebView) org.robolectric.shadow.api.Shadow.extract(web)).evaluated;
    }

    /** Robolectric's WebView, keeping every script evaluated in it (robolectric.properties names it). */
    @org.robolectric.annotation.Implements(WebView.class)
    public static class JsRecordingWebView extends org.robolectric.shadows.ShadowWebView {
        final List<String> evaluated = new java.util.concurrent.CopyOnWriteArrayList<>();

        @org.robolectric.annotation.Implementation
        @Override
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            evaluated.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** Answers the last runtime-permission request as a user tapping "deny" would. */
    public static void denyRequested(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        dialogResult(activity, request, results);
        settle(300);
    }

    /** The system permission dialog's result, handed back as on a phone (which also ends the pending request). */
    static void dialogResult(Activity activity, org.robolectric.shadows.ShadowActivity.PermissionsRequest request, int[] results) {
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    /**
     * Reports the running tasks to the activity manager as the system does, most recent first, where the code reads
     * getRunningTasks: the app's task on top while one of its activities is resumed, under the launcher's while the
     * user is away, only the launcher's when the app has no open activity.
     */
    public void reportTasks() {
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(task(1, new android.content.ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"), 1));
        int open = 0;
        for (ActivityController<? extends Activity> c : started) if (!c.get().isFinishing() && !c.get().isDestroyed()) open++;
        if (top() != null) tasks.add(resumed().isEmpty() ? 1 : 0, task(2, top().getComponentName(), open));
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private static android.app.ActivityManager.RunningTaskInfo task(int id, android.content.ComponentName top, int activities) {
        android.app.ActivityManager.RunningTaskInfo info = new android.app.ActivityManager.RunningTaskInfo();
        info.id = id;
        info.topActivity = top;
        info.baseActivity = top;
        info.numActivities = activities;
        return info;
    }

    /** Runs each service the app asked to start since the last call, as the system would: created, then started. */
    @SuppressWarnings("unchecked")
    public static void followServices() throws ClassNotFoundException {
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            android.content.pm.ResolveInfo info = app().getPackageManager().resolveService(next, 0);
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(info.serviceInfo.name);
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
        }
        settle(300);
    }

    /**
     * As the system does when an activity started for a result finishes: its result goes to the activity that
     * started it, which comes back to the front.
     */
    public void returnResult(Activity finished, Activity caller) {
        if (!waitFor(finished::isFinishing)) throw new AssertionError(finished + " did not finish");
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() != caller) continue;
            if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(caller) == Stage.RESUMED) c.pause();
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            c.resume();
        }
        settle(200);
    }

    /** The app's last callback to the page for callbackId (JSUtil.execCallback): {status, message}; null if none. */
    public static org.json.JSONObject callback(WebView web, String callbackId) {
        List<String> js = evaluatedJs(web);
        for (int i = js.size() - 1; i >= 0; i--) {
            String s = js.get(i);
            int at = s.indexOf("callbackFromNative(" + org.json.JSONObject.quote(callbackId) + ",");
            if (at < 0) continue;
            try {
                return new org.json.JSONObject("{" + s.substring(s.indexOf("{status:", at) + 1, s.lastIndexOf(",keepCallback:")) + "}");
            } catch (org.json.JSONException e) {
                throw new AssertionError(s, e);
            }
        }
        return null;
    }

    /** Swipes the older start's splash guide to its last page and taps its start button, as the user would. */
    public static void closeSplashGuide(Activity splash) {
        android.support.v4.view.ViewPager pager = splash.findViewById(R.id.vp_splash);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle(300);
        tap(findText(pager, "立即体验"));
    }

    /** The host's part: the phone is on Wi-Fi (Robolectric's default network is a mobile one). */
    public static void onWifi() {
        shadowOf(app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The host's part while an activity starts: its task on top (the launcher's below), counting the one starting. */
    private void reportRunningTask(android.content.ComponentName top) {
        int open = 1;
        for (ActivityController<? extends Activity> c : started) if (!c.get().isFinishing() && !c.get().isDestroyed()) open++;
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Arrays.asList(
                task(2, top, open), task(1, new android.content.ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"), 1)));
    }

    public interface ScreenListener {
        void shown(View root, String name) throws Exception;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Draws the view tree into target/screens/NAME.png. */
    public static File screenshot(View root, String name) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, w, root.getMeasuredHeight());
            h = Math.max(1, root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /** A finger's touch event at (x, y) of the view's window, dispatched from the window's root as the system does. */
    public static void touch(View inWindow, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
        inWindow.getRootView().dispatchTouchEvent(e);
        e.recycle();
        settle(50);
    }
}

package com.solberix.app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Tracks the resumed activity (set from JoyApplication's lifecycle callbacks) without keeping it
 * alive, whether the app is in the foreground, and the status bar mode the next page should use.
 */
public class CurrentActivityManager {

    private static CurrentActivityManager mInstance;

    private WeakReference<Activity> currentActivity;

    /**
     * True between a resume and the next pause.
     */
    private boolean isVisiable;

    /**
     * Dark status bar text for the next opened page.
     */
    private boolean isDark;

    private CurrentActivityManager() {
    }

    public static CurrentActivityManager getInstance() {
        if (mInstance == null) {
            synchronized (CurrentActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new CurrentActivityManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * @return the last resumed activity, or null once it has been collected
     */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        isVisiable = true;
    }

    public boolean isVisiable() {
        return isVisiable;
    }

    /**
     * Called on every pause; the activity reference is kept for later lookups.
     */
    public void setHide() {
        isVisiable = false;
    }

    public void setDark(boolean isDark) {
        this.isDark = isDark;
    }

    public boolean getIsDark() {
        return isDark;
    }
}

/*
 * Keeps weak references to activities registered through a lazily created singleton, so callers
 * can later walk getList and close them without keeping them from being collected. getInstance
 * must be called before the other methods because it also creates the shared static list.
 */
package com.solberix.app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NeedCloseActivityManager {

    private static NeedCloseActivityManager needCloseActivityManager;
    static List<WeakReference<Activity>> list;

    public static NeedCloseActivityManager getInstance() {
        if (needCloseActivityManager == null) {
            needCloseActivityManager = new NeedCloseActivityManager();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return needCloseActivityManager;
    }

    public List<WeakReference<Activity>> getList(){
        return list;
    }

    public void setActivity(Activity activity) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        list.add(activityWeakReference);
    }

    public void removeActivity(Activity activity) {
        // WeakReference has identity equality, so match on the referenced activity
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).get() == activity) {
                list.remove(i);
            }
        }
    }
}

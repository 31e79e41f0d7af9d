/*
 * Remembers, in a private SharedPreferences string set, which permissions have already been
 * requested, so code can tell a never-asked permission from one denied with no further prompts.
 * putAskedPermissionsAsyn must run after each request for isAsked to report it, and entries are
 * only ever added.
 */
package com.solberix.zpj;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录已经向用户询问过的权限，用来区分"从未询问"和"拒绝且不再询问"
 */
public class PermissionSp {

    private static final String SP_NAME = "joy_permission";
    private static final String KEY_ASKED = "asked_permissions";
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built
     * instance.
     */
    private static volatile PermissionSp instance;

    private PermissionSp() {
    }

    public static PermissionSp getInstance() {
        if (instance == null) {
            synchronized (PermissionSp.class) {
                if (instance == null) {
                    instance = new PermissionSp();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getSp(Context context) {
        // The application context is used so no activity is held; every call reads the same
        // preferences file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 异步保存（apply）本次询问过的权限
     */
    public void putAskedPermissionsAsyn(Context context, String[] permissions) {
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        SharedPreferences sp = getSp(context);
        // The stored set is copied before changing it, because the set returned by getStringSet
        // must not be modified in place.
        Set<String> asked = new HashSet<>(sp.getStringSet(KEY_ASKED, new HashSet<String>()));
        for (String permission : permissions) {
            // Null and empty names are skipped; repeats merge in the set.
            if (permission != null && permission.length() > 0) {
                asked.add(permission);
            }
        }
        // apply writes to disk in the background; later reads in this process already see the
        // change.
        sp.edit().putStringSet(KEY_ASKED, asked).apply();
    }

    public boolean isAsked(Context context, String permission) {
        // Unlike the put method, there is no null guard for context.
        return getSp(context).getStringSet(KEY_ASKED, new HashSet<String>()).contains(permission);
    }
}

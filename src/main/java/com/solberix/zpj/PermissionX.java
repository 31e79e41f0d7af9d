/*
 * Checks and requests Android runtime permissions. A builder collects distinct, non-empty names
 * and splits them into those already granted and those still to ask. When nothing is left to ask
 * it answers at once; otherwise it reuses or adds a headless fragment and hands it both lists and
 * the callback. The fragment merges the earlier grants with the dialog's results, records the
 * asked names, removes itself and calls the callback. getPermissionState separately sorts one
 * permission into four states, from the rationale flag and the record of earlier asks.
 */
package com.solberix.zpj;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.solberix.zpj.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请: PermissionX.init(activity).permissions(...).request(callback)
 * 申请通过一个不可见的 Fragment 发起，结果回到 RequestCallback。
 */
public class PermissionX {

    /** 从未询问过 */
    public static final int STATE_UNDETERMINED = 0;
    /** 已授权 */
    public static final int STATE_AUTHORIZED = 1;
    /** 被拒绝过，还可以再次询问 */
    public static final int STATE_NOT_DENY = 2;
    /** 被拒绝且不再询问，只能去设置页打开 */
    public static final int STATE_DENY = 3;

    /**
     * A fixed tag lets request find a fragment that is already attached instead of adding a second
     * one.
     */
    private static final String FRAGMENT_TAG = "PermissionX_InvisibleFragment";
    /**
     * The fragment ignores any permission result that carries a different request code.
     */
    private static final int REQUEST_CODE = 0x5078;

    public static PermissionBuilder init(AppCompatActivity activity) {
        return new PermissionBuilder(activity);
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 0 从未询问, 1 已授权, 2 拒绝过可再问, 3 拒绝且不再询问
     */
    public static int getPermissionState(Activity activity, String permission) {
        // An empty or null name counts as authorized, so it never reaches the checks below.
        if (TextUtils.isEmpty(permission) || isGranted(activity, permission)) {
            return STATE_AUTHORIZED;
        }
        // A true rationale flag means the user denied once but the dialog can still be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return STATE_NOT_DENY;
        }
        // With no rationale and no grant, an earlier ask means the user chose not to be asked
        // again (3); with no earlier ask the permission was never requested (0).
        if (PermissionSp.getInstance().isAsked(activity, permission)) {
            return STATE_DENY;
        }
        return STATE_UNDETERMINED;
    }

    public static class PermissionBuilder {
        private final AppCompatActivity activity;
        private final List<String> permissions = new ArrayList<>();

        PermissionBuilder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public PermissionBuilder permissions(String... permissions) {
            if (permissions != null) {
                for (String permission : permissions) {
                    // Duplicates and empty names are skipped and first-seen order is kept, so
                    // permissions("a", "a", "") stores only "a".
                    if (!TextUtils.isEmpty(permission) && !this.permissions.contains(permission)) {
                        this.permissions.add(permission);
                    }
                }
            }
            return this;
        }

        public void request(RequestCallback callback) {
            List<String> granted = new ArrayList<>();
            List<String> toAsk = new ArrayList<>();
            for (String permission : permissions) {
                if (isGranted(activity, permission)) {
                    granted.add(permission);
                } else {
                    toAsk.add(permission);
                }
            }
            // This also holds when no permissions were added, and then the callback gets true with
            // two empty lists.
            if (toAsk.isEmpty()) {
                if (callback != null) {
                    callback.onResult(true, granted, new ArrayList<String>());
                }
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            InvisibleFragment fragment = (InvisibleFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new InvisibleFragment();
                // The fragment is committed now so that it is attached before requestNow calls
                // requestPermissions; a support fragment that is not attached throws there.
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
            fragment.requestNow(granted, toAsk, callback);
        }
    }

    /**
     * 发起申请并接收 onRequestPermissionsResult 的不可见 Fragment
     */
    public static class InvisibleFragment extends Fragment {
        private List<String> grantedBefore;
        private RequestCallback callback;
        private List<String> toAsk;

        /**
         * The lists and callback stay on the fragment until the result arrives, so a second
         * request made before then replaces them.
         */
        void requestNow(List<String> grantedBefore, List<String> toAsk, RequestCallback callback) {
            this.grantedBefore = grantedBefore;
            this.toAsk = toAsk;
            this.callback = callback;
            requestPermissions(toAsk.toArray(new String[toAsk.size()]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // getContext is null once the fragment is detached, and then no asked names are
            // recorded.
            if (getContext() != null) {
                PermissionSp.getInstance().putAskedPermissionsAsyn(getContext(), permissions);
            }
            List<String> granted = new ArrayList<>();
            if (grantedBefore != null) {
                granted.addAll(grantedBefore);
            }
            List<String> denied = new ArrayList<>();
            // Empty result arrays mean the request was interrupted, so every name that was asked
            // is reported as denied.
            if (permissions.length == 0 && toAsk != null) {
                denied.addAll(toAsk);
            }
            for (int i = 0; i < permissions.length; i++) {
                // A missing result entry for a name counts as a denial.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            // The field is cleared before the fragment is removed, so a repeated result call
            // cannot invoke the same callback twice.
            RequestCallback cb = callback;
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb != null) {
                // allGranted is true only when nothing was denied: asking for A and B, with A
                // granted and B denied, gives false, [A], [B].
                cb.onResult(denied.isEmpty(), granted, denied);
            }
        }
    }
}

/*
 * Checks and requests Android runtime permissions for an activity, either directly through
 * ContextCompat and ActivityCompat or through PermissionX. PermissionX returns integer states,
 * which this class counts as 0 undetermined, 1 authorized, 2 notdeny and 3 deny (see
 * checkPermissionResultSize). When a permission is at state 3, the request methods show an
 * explanation dialog from Utils. Clicking it opens the app's system settings page via
 * startActivityForResult, so the calling activity gets the result in onActivityResult under
 * request code 222 or 10008. requestPermission stores a "request_location" flag in SpUtil on every
 * request result, and isUserDeclineLocation later reads that flag together with the fine-location
 * grant.
 */
package com.solberix.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solberix.app.util.SpUtil;
import com.solberix.joy.JoyApplication;
import com.solberix.zpj.PermissionX;
import com.solberix.zpj.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Reads targetSdkVersion from the app's own PackageInfo; if the package manager cannot find
     * the package, the exception is printed and 0 is returned.
     */
    private static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        final String pkgName = context.getPackageName();
        try {
            targetSdkVersion = context.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    public static boolean checkPermission(Context context, String permId) {
        return ContextCompat.checkSelfPermission(context, permId) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Maps the platform state to a string. Granted gives "authorized"; not granted with a
     * rationale to show gives "notdeny"; not granted without a rationale gives "undetermined",
     * which on Android covers both a permission never requested and one denied with
     * don't-ask-again. An IllegalArgumentException from either call leaves the initial
     * "unsupported".
     */
    public static String getPermissionState(Activity pactivity, String permission) {
        String state="unsupported";
        try {
            int valid = ContextCompat.checkSelfPermission(pactivity,permission);
            if(valid != PackageManager.PERMISSION_GRANTED){
                if (!ActivityCompat.shouldShowRequestPermissionRationale(pactivity, permission)) {
                    state="undetermined";
                }else {
                    state="notdeny";
                }
            }else {
                state="authorized";
            }
        }catch (IllegalArgumentException e){
        }
        return state;
    }

    public static boolean hasPermission(Context context, String perm) {
        return ContextCompat.checkSelfPermission(context, perm) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that is not granted; an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context,perm) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity pactivity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(pactivity,permissions,requestCode);
    }


    /**
     * Collects the permissions not yet granted, keeping input order. Returns null, not an empty
     * array, when every entry is granted or the input is empty, so callers must null-check.
     */
    public static String[] getDeniedPermissions(Context context, String[] perms) {
        List<String> deniedPermissionList = new ArrayList<>();
        for (String per : perms) {
            if (ContextCompat.checkSelfPermission(context, per) !=
                    PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(per);
            }
        }
        if (deniedPermissionList.size() > 0) {
            return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
        }
        return null;
    }
    /**
     * 检查权限
     */
    public static void requestPermission(final Activity activity, String[] Permis, final View.OnClickListener listener) {
        // Null or empty input does nothing, and the listener is not called.
        if(Permis != null && Permis.length != 0){
            final String[] permissions;
            int falgger = 0;
            // Only the first two entries are used. A single permission is padded with an empty
            // second entry so both slots can be read, and falgger marks that case.
            if (Permis.length == 1) {
                falgger = 1;
                permissions = new String[]{Permis[0], ""};
            } else {
                permissions = Permis;
            }
            String permissionPhone = permissions[0];
            String permissionLocation = permissions[1];
            int permissionStatePhone = PermissionX.getPermissionState(activity, permissionPhone);
            int permissionStateLocation = PermissionX.getPermissionState(activity, permissionLocation);
            if (falgger == 1) {//如果只有单个权限，则认为另一个是通过的
                permissionStateLocation = 1;
            }

            //如果两个都被禁止了或者勾选了不再询问都直接请用户去app通知栏打开
            if (permissionStatePhone == 3 && permissionStateLocation == 3) {
                // Both at state 3: no request is made. The dialog names both permissions, its
                // click opens the settings page with request code 222, and the method returns.
                Utils.showDialogExplain(activity, new String[]{permissionLocation,permissionPhone}, false, new View.OnClickListener() {
                    @ClickChecked
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 222);
                    }
                });
                return;
            } else if (permissionStatePhone == 3 && permissionStateLocation == 1) {
                // Only the first permission is at state 3 and the second is authorized (or forced
                // to 1 for a single permission): explain just that one and skip the request. State
                // 3 with the other at 0 or 2 falls through to the request below.
                Utils.showDialogExplain(activity, new String[]{permissionPhone}, false, new View.OnClickListener() {
                    @ClickChecked
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 222);
                    }
                });
                return;
            } else if (permissionStateLocation == 3 && permissionStatePhone == 1) {
                // Mirror case for the second permission at state 3 while the first is authorized.
                Utils.showDialogExplain(activity, new String[]{permissionLocation}, false, new View.OnClickListener() {
                    @ClickChecked
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 222);
                    }
                });
                return;
            }
            // Holds the second permission's state in an effectively final copy, because
            // permissionStateLocation is reassigned above and an anonymous class can only capture
            // effectively final locals.
            final int finalPermissionStatePhone = permissionStateLocation;
            // The cast requires the activity to be an AppCompatActivity; any other Activity throws
            // ClassCastException here.
            PermissionX.init((AppCompatActivity) activity)
                    .permissions(permissionPhone, permissionLocation)
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            // The flag is set whatever the outcome, and isUserDeclineLocation
                            // relies on it. The listener then receives a null view, so it must not
                            // use its argument.
                            SpUtil.put("request_location", true);
                            if (listener != null) {
                                listener.onClick(null);
                            }
                            //有一个被勾选不提示，或者，有一个没被允许但另一个被禁止了，都出去系统通知打开
                            if (permissionStatePhone == 3 && finalPermissionStatePhone != 3) {
                                // These tests use the states read before the request, not
                                // grantedList or deniedList. Reaching here with one permission at
                                // 3 means the other was 0 or 2, so after the request the one at 3
                                // is explained and the settings page is offered.
                                Utils.showDialogExplain(activity, new String[]{permissionPhone}, false, new View.OnClickListener() {
                                    @ClickChecked
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                        activity.startActivityForResult(intent, 222);
                                    }
                                });
                            } else if (finalPermissionStatePhone == 3 && permissionStatePhone != 3) {
                                Utils.showDialogExplain(activity, new String[]{permissionLocation}, false, new View.OnClickListener() {
                                    @ClickChecked
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                        activity.startActivityForResult(intent, 222);
                                    }
                                });
                            }

                        }
                    });
        }

    }

    /**
     * 检查权限,当所有权限都被决定后
     */
    public static void checkPermission(final Activity activity, String[] permissions, int requestCode) {
        // Null or empty input does nothing.
        if(permissions != null && permissions.length != 0){
            List<String> afterPermissions = new ArrayList<>();
            List<String> beforePermissions = new ArrayList<>();

            // Sorts each permission by PermissionX state: 3 goes into afterPermissions, 0 or 2
            // into beforePermissions, and state 1 is dropped.
            for (int i = 0; i < permissions.length; i++) {
                int permState = PermissionX.getPermissionState(activity, permissions[i]);
                if (permState == 3) { //如果授权有一个被禁止了
                    afterPermissions.add(permissions[i]);  //记录下来
                } else if (permState == 0 || permState == 2) {    //否保存
                    beforePermissions.add(permissions[i]);
                }
            }
            String[] params = new String[afterPermissions.size()];
            afterPermissions.toArray(params);
            String[] params2 = new String[beforePermissions.size()];
            beforePermissions.toArray(params2);
            // If any permission can still be asked for (state 0 or 2), the method returns without
            // a dialog, so the dialog appears only once every permission is either granted or at
            // 3. Example: states [3, 2] return early; [3, 1] show a dialog listing only the first.
            if(beforePermissions.size() > 0){
                return;
            }

            Utils.showDialogExplain(activity, params, false, new View.OnClickListener() {
                @ClickChecked
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // Uses request code 10008, distinct from the 222 used by the other settings
                    // launches in this class.
                    activity.startActivityForResult(intent, 10008);
                }
            });
        }
    }

    /**
     * Returns counts as "deny-notdeny-undetermined-authorized" for states 3, 2, 0 and 1; states
     * outside those four are counted nowhere. Example: states [3, 1, 0, 3] give "2-0-1-1". Null or
     * empty input returns an empty string.
     */
    public static  String checkPermissionResultSize(Activity activity, String[] permissions){
        String state="";
        if(permissions != null && permissions.length != 0){
            List<String> deny = new ArrayList<>();
            List<String> undetermined = new ArrayList<>();
            List<String> notdeny = new ArrayList<>();
            List<String> authorized = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                int permState = PermissionX.getPermissionState(activity, permissions[i]);
                if(permState == 3){
                    deny.add(permissions[i]);
                }else if(permState == 0){
                    undetermined.add(permissions[i]);
                }else if(permState == 2){
                    notdeny.add(permissions[i]);
                }else if(permState == 1){
                    authorized.add(permissions[i]);
                }

            }
            return state=deny.size()+"-"+notdeny.size()+"-"+undetermined.size()+"-"+authorized.size();
        }
        return state;
    }



    /**
     * True only when the "request_location" flag, which requestPermission's callback sets, is true
     * and ACCESS_FINE_LOCATION is still not granted to the application context. Without the flag
     * it returns false even if location is denied.
     */
    public static boolean isUserDeclineLocation(){
        boolean user_decline = false;
        boolean is_granted = false;
        user_decline = SpUtil.getBoolean("request_location",false);
        if(user_decline){
            is_granted = PermissionX.isGranted(JoyApplication.getJoyApplicaiton(), Manifest.permission.ACCESS_FINE_LOCATION);
            if(!is_granted){
                return true;
            }
        }
        return false;
    }

    /**
     * Opens this app's details page in system settings with request code 222, the same code the
     * dialogs in requestPermission use.
     */
    public static void toPermissSetting(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 222);
    }
}

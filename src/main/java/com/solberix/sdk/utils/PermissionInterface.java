/*
 * Callbacks through which PermissionHelper reports granted requests and refused permissions;
 * either fail array may be null.
 */
package com.solberix.sdk.utils;

public interface PermissionInterface {

    //权限申请成功
    void requestPermissionsSuccess(int requestCode, boolean success);

    //权限申请失败
    void requestPermissionsFail(int requestCode, String[] deniedPermission, String[] askAgainPermission);
}

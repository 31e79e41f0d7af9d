/*
 * Receives a permission request's outcome: overall flag, granted names, denied names.
 */
package com.solberix.zpj.callback;

import java.util.List;

/**
 * 权限请求结果回调
 */
public interface RequestCallback {

    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}

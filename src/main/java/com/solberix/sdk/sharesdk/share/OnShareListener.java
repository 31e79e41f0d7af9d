/*
 * Receives the outcome of one share attempt: success, or failure or cancel with a message.
 */
package com.solberix.sdk.sharesdk.share;

/**
 * 分享结果回调
 */
public interface OnShareListener {

    void onShareSuccess(int platform, int shareType);

    void onShareFailed(int platform, int shareType, String msg);

    void onCancleShare(int platform, int shareType, String msg);
}

/*
 * Pairs a webview with a callback id through getters and setters, so both can be carried together
 * until a result goes back; each stays null until set.
 */
package com.solberix.app.bean;

import io.dcloud.common.DHInterface.IWebview;

public class RefreshTokenBean {
    private IWebview iWebview; //返回webview的回调
    private String callbackId; // jsb的回调id

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public IWebview getiWebview() {
        return iWebview;
    }

    public void setiWebview(IWebview iWebview) {
        this.iWebview = iWebview;
    }
}

/*
 * Event bean for a page's image-pick request: the callback id and IWebview to answer on, a flag,
 * whether several images may be chosen and the maximum count. Fields start at Java's defaults of
 * null, 0 and false until set.
 */
package com.solberix.eventbean;

import io.dcloud.common.DHInterface.IWebview;

/**
 * 页面请求选头像/图片的事件
 */
public class AvatarPickEvent {

    private String callBackID;
    private int flag;
    private int maxImagesCount;
    private boolean multiple;
    private IWebview iWebview;

    public String getCallBackID() {
        return callBackID;
    }

    public void setCallBackID(String callBackID) {
        this.callBackID = callBackID;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getMaxImagesCount() {
        return maxImagesCount;
    }

    public void setMaxImagesCount(int maxImagesCount) {
        this.maxImagesCount = maxImagesCount;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public IWebview getiWebview() {
        return iWebview;
    }

    public void setiWebview(IWebview iWebview) {
        this.iWebview = iWebview;
    }
}

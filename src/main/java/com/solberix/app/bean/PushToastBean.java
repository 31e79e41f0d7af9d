/*
 * Flat holder of ten public String fields for one pushed message; it has no methods, so callers
 * handle parsing and defaults.
 */
package com.solberix.app.bean;

/**
 * Title:PushToastBean
 * Description: 角标推送
 */
public class PushToastBean {
    public String type;
    public String messageType;
    public String domain;
    public String taskId;
    public String aid;
    public String title;
    public String nickName;
    public String content;
    public String image;
    public String message;
}

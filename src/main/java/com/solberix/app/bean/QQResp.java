/*
 * Minimal response holder: a numeric code and a message text.
 */
package com.solberix.app.bean;

public class QQResp {
    public int code;
    public String msg;
}

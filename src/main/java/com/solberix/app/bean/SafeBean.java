/*
 * Four public fields with no logic: one status flag and three strings.
 */
package com.solberix.app.bean;

/**
 * Title:SafeBean
 * Description:上报版本返回的封装类
 */
public class SafeBean {
    public boolean send_status;
    public String cause_safe;
    public String cause_sms;
    public String image;
}

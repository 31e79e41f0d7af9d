/*
 * Holds only three String constants naming what to do after a red-packet page closes; callers
 * compare against these exact values.
 */
package com.solberix.app.bean;

public class RedPackageTypeBean {
    /**
     * 抢红包 关闭activity并刷新首页
     */
    public static final String REFRESH_HOME = "activity_home";

    /**
     * 抢红包 关闭activity并刷新安心行动
     */
    public static final String REFRESH_SECURITY = "activity_refresh_security";

    /**
     * 抢红包 关闭activity并绑定安心行动
     */
    public static final String BIND_SECURITY = "activity_bind_security";
}

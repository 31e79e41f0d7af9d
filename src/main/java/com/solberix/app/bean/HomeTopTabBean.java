package com.solberix.app.bean;

public class HomeTopTabBean {

    /**
     * androidAppVersion :
     * showSort : 1
     * operateTime : 2019-11-07 11:02:27
     * androidHighVersion : null
     * cityCodes : null
     * serialNumber : 001
     * name : CHANYESHEBAO
     * iosAppVersion : 版本号
     * iconPath :
     * operator : black
     * linkUrl : 无效
     * iosHighVersion : null
     * os : 1
     * status : 1
     * excityCodes : 2634,2205
     */

    public String androidAppVersion;
    /**
     * The sort order is a number.
     */
    public int showSort;
    public String operateTime;
    public Object androidHighVersion;
    /**
     * cityCodes and excityCodes are Object; the sample gives null and the comma-separated string
     * "2634,2205".
     */
    public Object cityCodes;
    public String serialNumber;
    public String name;
    public String iosAppVersion;
    public String iconPath;
    public String operator;
    public String linkUrl;
    public Object iosHighVersion;
    public String os;//os_ios：ios {1：ios , 2: Android}
    public int status;//com.joy.yunwei.common.constant.CommentConstant{1：正常 2：不显示}
    public Object excityCodes;

}

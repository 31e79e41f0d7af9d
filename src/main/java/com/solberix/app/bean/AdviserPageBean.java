package com.solberix.app.bean;

public class AdviserPageBean {

    /**
     * createOperator : admin
     * assignedCount : 0
     * operator : admin
     * miniProUrl :
     * weixin :
     * admUserId : 3
     * operateDate : 1571644823000
     * pageContent :
     * id : 1
     * createDate : 1568601877000
     * name :
     * sex : F
     * pageTitle :
     * mobile :
     * wxCodePath :
     * headSculpture :
     * isValid : 1
     */

    public String createOperator;
    public int assignedCount;
    public String operator;
    public String miniProUrl;
    public String weixin;
    /**
     * Held as text, although the sample shows a number.
     */
    public String admUserId;
    /**
     * Dates are longs because 13-digit values such as 1571644823000 exceed the int maximum of
     * 2147483647.
     */
    public long operateDate;
    public String pageContent;
    public int id;
    public long createDate;
    public String name;
    public String sex;
    public String pageTitle;
    public String mobile;
    public String wxCodePath;
    public String headSculpture;
    /**
     * The sample value is 1.
     */
    public int isValid;
}

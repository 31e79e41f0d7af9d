/*
 * Public-field user record with no logic. Unlike LoginInfoBean, userId and loginNum are ints,
 * lastDate and regDate are longs, and the two account ids and openId are typed Object.
 */
package com.solberix.app.bean;

public class UserInfoBean {
    public String address;
    public String headPath;
    public String userName;
    public Object fundAcctId;
    public long lastDate;
    public int userId;
    public String email;
    public int loginNum;
    public String sex;
    public String bodyCode;
    public int logoutStatus;
    public int hasPwd;
    public String content;
    public long regDate;
    public Object securityAcctId;
    public String mobile;
    public String token;
    public String lastIp;
    public String introduce;
    public String regIp;
    public Object openId;
}

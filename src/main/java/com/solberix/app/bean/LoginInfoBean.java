/*
 * Plain data holder for a login result: every member is a public field with no logic, so callers
 * read and assign them directly. Nested static classes group the area text, three account-binding
 * records with the same nine fields, and a token pair with expiry and stamp values.
 */
package com.solberix.app.bean;

/**
 * Title:LoginInfoBean
 * Description:登录接口返回信息封装
 */
public class LoginInfoBean {

    public String address;
    public Area areaMap;
    public String birthday;
    public String bodyCode;
    public String city;
    public String content;
    public String email;
    public String fundAcctId;
    public int hasPwd;
    public String headPath;
    public String introduce;
    public String lastDate;
    public String lastip;
    public String loginNum;
    public String mobile;
    public String province;
    public QqBean qq;
    public String regDate;
    public String result;
    public String securityAcctId;
    public String sex;
    public String token;
    public String userId;
    public String userName;
    public WeixinBean weixin;
    public AlipayBean alipay;
    public AccessTokenBean accessToken;

    public static class Area {
        /**
         * dz : 未知地址
         */

        public String dz;
    }

    /**
     * Same nine fields as the two classes below; here unionId is typed Object, so code reading it
     * must check its runtime type before treating it as text.
     */
    public static class QqBean {
        public int id;
        public String nickname;
        public String weiBoPath;
        public int userId;
        public String thirdType;
        public String appId;
        public String head;
        public String openId;
        public Object unionId;
    }

    /**
     * Here weiBoPath, not unionId, is the Object-typed field, so the three binding classes are not
     * interchangeable.
     */
    public static class WeixinBean {
        public int id;
        public String nickname;
        public Object weiBoPath;
        public int userId;
        public String thirdType;
        public String appId;
        public String head;
        public String openId;
        public String unionId;
    }

    public static class AlipayBean {
        public int id;
        public String nickname;
        public String weiBoPath;
        public int userId;
        public String thirdType;
        public String appId;
        public String head;
        public String openId;
        public Object unionId;
    }

    /**
     * All five values, expiry times included, are Strings, so comparing expiries needs parsing
     * first.
     */
    public static class AccessTokenBean {
        public String accessTokenExpires;
        public String accessToken;
        public String refreshTokenExpires;
        public String refreshToken;
        public String tokenStamp;
    }
}

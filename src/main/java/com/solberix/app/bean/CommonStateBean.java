/*
 * Login state reply: a message, an activity status code, a joyId string, and a data block holding
 * device info, user info and a token.
 */
package com.solberix.app.bean;

/**
 * 文件名：CommonStateBean
 * 作用：基础通用登录信息实体
 */

public class CommonStateBean {


    /**
     * data : {"cusinfo":{"androidId":"","androidDeviceId":"","osVersion":"","appVersion":"","idfv":"","deviceModel":"","channel":"","origin":"","appid":"","deviceId":"","resVersion":"","os":"","osLanguage":"","idfa":"","deviceVendor":"","geTuiId":"","deviceImei":""},"info":{"mobile":"","accessToken":"","userId":62,"securityAcctId":"","introduce":"","lastip":"","headPath":"","hasPwd":0,"userName":"","fundAcctId":"","bodyCode":"","token":""},"token":""}
     * msg : 当前用户上次活跃记录为未激活微活 token更新
     * activeStatus : 1
     * joyId :
     */

    public DataBean data;
    /**
     * Human-readable text; the numeric status is in activeStatus.
     */
    public String msg;
    public int activeStatus;
    public String joyId;

    /**
     * Wraps device details, user details and a token; this token is separate from the two token
     * fields inside InfoBean.
     */
    public static class DataBean {
        /**
         * cusinfo : {"androidId":"","androidDeviceId":"","osVersion":"","appVersion":"","idfv":"","deviceModel":"","channel":"","origin":"","appid":"","deviceId":"","resVersion":"","os":"","osLanguage":"","idfa":"","deviceVendor":"","geTuiId":"","deviceImei":""}
         * info : {"mobile":"","accessToken":"","userId":62,"securityAcctId":"","introduce":"","lastip":"","headPath":"","hasPwd":0,"userName":"","fundAcctId":"","bodyCode":"","token":""}
         * token :
         */

        public CusinfoBean cusinfo;
        public InfoBean info;
        /**
         * Top-level token for this reply, filled beside cusinfo and info.
         */
        public String token;

        /**
         * Device and app details as strings, including ids for both Android and iOS; all empty in
         * the sample.
         */
        public static class CusinfoBean {
            /**
             * androidId :
             * androidDeviceId :
             * osVersion :
             * appVersion :
             * idfv :
             * deviceModel :
             * channel :
             * origin :
             * appid :
             * deviceId :
             * resVersion :
             * os :
             * osLanguage :
             * idfa :
             * deviceVendor :
             * geTuiId :
             * deviceImei :
             */

            public String androidId;
            public String androidDeviceId;
            public String osVersion;
            public String appVersion;
            public String idfv;
            public String deviceModel;
            public String channel;
            public String origin;
            public String appid;
            public String deviceId;
            public String resVersion;
            public String os;
            public String osLanguage;
            public String idfa;
            public String deviceVendor;
            public String geTuiId;
            public String deviceImei;
        }

        /**
         * User account details; userId and hasPwd are ints, the rest strings.
         */
        public static class InfoBean {
            /**
             * mobile :
             * accessToken :
             * userId : 62
             * securityAcctId :
             * introduce :
             * lastip :
             * headPath :
             * hasPwd : 0
             * userName :
             * fundAcctId :
             * bodyCode :
             * token :
             */

            public String mobile;
            /**
             * accessToken and token are two distinct fields, so a reader must pick the one it
             * needs.
             */
            public String accessToken;
            /**
             * userId is numeric here, 62 in the sample, while the account ids below are strings.
             */
            public int userId;
            public String securityAcctId;
            public String introduce;
            public String lastip;
            public String headPath;
            /**
             * hasPwd is 0 in the sample; it is an int, not a boolean.
             */
            public int hasPwd;
            public String userName;
            public String fundAcctId;
            public String bodyCode;
            public String token;
        }
    }
}

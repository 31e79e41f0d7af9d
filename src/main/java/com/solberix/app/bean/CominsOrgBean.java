/*
 * Response with a code, a message and a list of organisations, each with id, name, logo address
 * and target link.
 */
package com.solberix.app.bean;

import java.util.List;

/**
 * 文件名：CominsOrgBean
 * 作用：保险动态数据类型
 */

public class CominsOrgBean {


    /**
     * code : 200
     * data : [{"id":2,"orgName":"人保健康","orgLogoAddr":"","targetUrl":"https://www.baidu.com"},{"id":1,"orgName":"人保财险","orgLogoAddr":"","targetUrl":"https://www.baidu.com"},{"id":6,"orgName":"美亚","orgLogoAddr":"","targetUrl":"https://www.baidu.com"},{"id":5,"orgName":"美东","orgLogoAddr":"","targetUrl":"https://www.baidu.com"},{"id":8,"orgName":"泰壹","orgLogoAddr":"","targetUrl":"https://www.baidu.com"},{"id":3,"orgName":"泰康人寿","orgLogoAddr":"","targetUrl":"https://www.baidu.com"},{"id":9,"orgName":"太保寿险","orgLogoAddr":"","targetUrl":"https://www.baidu.com"},{"id":11,"orgName":"太平人寿","orgLogoAddr":"","targetUrl":"https://www.baidu.com"},{"id":4,"orgName":"太平洋","orgLogoAddr":"","targetUrl":"https://www.baidu.com"}]
     * message :
     */

    public String code;
    /**
     * code is a String even though the sample value is 200, so compare it as text.
     */
    public String message;
    public List<DataBean> data;

    /**
     * One list entry; id is an int and the rest are strings that may be empty.
     */
    public static class DataBean {
        /**
         * id : 2
         * orgName : 人保健康
         * orgLogoAddr :
         * targetUrl : https://www.baidu.com
         */

        public int id;
        public String orgName;
        public String orgLogoAddr;
        public String targetUrl;
    }
}

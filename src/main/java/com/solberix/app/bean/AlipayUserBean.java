package com.solberix.app.bean;

public class AlipayUserBean {


    /**
     * isCertified : T
     * nickName :
     * isStudentCertified : F
     * userType : 1
     * avatar :
     * province : 广东省
     * userStatus : Q
     * userId :
     * city : 广州市
     * gender : F
     */

    public String isCertified;
    public String nickName;
    /**
     * Flags such as isCertified and isStudentCertified are strings like "T" and "F", not booleans.
     */
    public String isStudentCertified;
    public String userType;
    public String avatar;
    public String province;
    public String userStatus;
    public String userId;
    public String city;
    public String gender;
}

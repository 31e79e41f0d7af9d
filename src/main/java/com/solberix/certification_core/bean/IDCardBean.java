/*
 * Groups the fields read from the front and back of an identity card into two nested holders, each
 * filled only through its constructor. The outer constructor stores both references without
 * checks, so a null side is accepted.
 */
package com.solberix.certification_core.bean;

/** 身份证识别返回的参数 */
public class IDCardBean {

  public FrontBean frontBean;
  public BackBean backBean;

  public IDCardBean(FrontBean frontBean, BackBean backBean) {
    this.frontBean = frontBean;
    this.backBean = backBean;
  }

  /** 正面信息 */
  public static class FrontBean {

    public String address; //住址   识别结果
    public String idNumber; //身份证号  识别结果
    public String birthday; //出生    识别结果
    public String name; //姓名   识别结果
    public String gender; //性别   识别结果
    public String ethnic; //民族   识别结果

    /**
     * All six arguments are strings in the order address, idNumber, birthday, name, gender,
     * ethnic, so swapped arguments still compile.
     */
    public FrontBean(
        String address, String idNumber, String birthday, String name, String gender, String ethnic) {
      this.address = address;
      this.idNumber = idNumber;
      this.birthday = birthday;
      this.name = name;
      this.gender = gender;
      this.ethnic = ethnic;
    }
  }

  /** 背面的信息 */
  public static class BackBean {

    public String signDate; //签发
    public String expiryDate; //终止
    public String issueAuthority; //发证机关

    public BackBean(String signDate, String expiryDate, String issueAuthority) {
      this.signDate = signDate;
      this.expiryDate = expiryDate;
      this.issueAuthority = issueAuthority;
    }
  }
}

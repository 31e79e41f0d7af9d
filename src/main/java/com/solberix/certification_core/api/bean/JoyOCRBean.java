/*
 * Plain field holders for an OCR reply: a code and message, an optional nested error, and the data
 * payload kept both as a raw string and as a structured object.
 */
package com.solberix.certification_core.api.bean;

/** ocr 返回字段描述 */
public class JoyOCRBean {

  public String code;
  public Err err;
  public String data;
  public DataBean dataObj;
  public String message;

  public static class DataBean {
    /**
     * Typed as a String rather than Papers, so a Papers object cannot be reached through dataObj.
     */
    public String papers;
  }

  public static class Err {
    public String code;
    public String message;
  }

  public static class Papers {
    public String appId;
    public String birthDate;
    public String cardNo;
    public String cardType;
    public String ecifId;
    public String issueDate;
    public String papersOrgan;
    public String platId;
    public String userAddr;
    public String userId;
    public String userName;
    public String userNation;
    public String userSex;
    public String validityDate;
  }
}

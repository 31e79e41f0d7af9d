package com.solberix.certification_core.api.bean;

/**
 * accessToken 返回字段描述
 */

public class AccessTokenBean {

  /** message : 成功 code : 00 data : {"access_token":"<ACCESS_TOKEN>","refresh_token":"<REFRESH_TOKEN>","token_type":"Bearer","expires_in":600} */

  public String message;
  /**
   * The sample response pairs code "00" with the message 成功.
   */
  public String code;
  public DataBean data;
  public static class DataBean {
    /** access_token : <ACCESS_TOKEN> refresh_token : <REFRESH_TOKEN> token_type : Bearer expires_in : 600 */

    public String access_token;
    public String refresh_token;
    public String token_type;
    /**
     * The sample gives 600; as an int field it stays 0 if never set.
     */
    public int expires_in;
  }
}

/*
 * Holds an error code and message; buidErrorData sets both on a new instance in one call.
 */
package com.solberix.certification_core.bean;

/**
 * 错误信息展示类
 */
public class ErrorBean {

  public String code;
  public String msg;

  public static ErrorBean buidErrorData(String code, String msg) {

    ErrorBean errorBean = new ErrorBean();
    errorBean.code = code;
    errorBean.msg = msg;
    return errorBean;
  }
}

package com.solberix.certification_core.bean;

/** 身份证返回的结果 包含照片 */
public class IDCardResultBean {

  /**
   * Each side has its own flag and error, so one side can fail alone.
   */
  public boolean isFrontVaild; //正面是否有效
  public boolean isBackVaild; //背面是否有效
  public ErrorBean errorDataFront; //正面返回错误信息
  public ErrorBean errorDataBack; //背面返回错误信息
  public String imgFront; //正面照片
  public String imgBack; //背面照片
  public IDCardBean.FrontBean frontBean;
  public IDCardBean.BackBean backBean;
}

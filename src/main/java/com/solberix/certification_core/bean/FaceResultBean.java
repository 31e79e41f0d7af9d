package com.solberix.certification_core.bean;

/**
 * 人脸返回的具体描述和错误信息
 */
public class FaceResultBean {

  public String lvingImg;              //活体截图
  /**
   * The numbers 0 to 6 in these comments order the action screenshots; lvingImg carries none.
   */
  public String pitchDown;             //低头截图0
  public String pitchUp;               //抬头截图1
  public String yawLeft;               //左偏头截图2
  public String yawRight;              //右偏头截图3
  public String liveEye;               //眨眼截图4
  public String liveMouth;             //张嘴截图5
  public String liveYaw;               //摇头截图6
  public ErrorBean errorData;          //错误信息
}

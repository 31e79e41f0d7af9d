/*
 * Bundles the face and ID card results with a face verification flag.
 */
package com.solberix.certification_core.bean;

/** 信息返回当前数据比对结果 错误信息 照片路径 */
public class JOYCertificationResultBean {

  public FaceResultBean faceResultBean;
  public IDCardResultBean idCardResultBean;
  public boolean isfaceVeritfy;
}

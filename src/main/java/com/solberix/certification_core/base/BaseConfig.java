package com.solberix.certification_core.base;

public class BaseConfig {

  //选择身份证图片 true 相册 false 照相机
  public static boolean isSelectAlbum = false;
  //用户取消状态码和描述
  public static final String CHECk_QUITE_CODE = "RZ1000";
  public static final String CHECK_QUITE_MSG = "数据采集失败";

}

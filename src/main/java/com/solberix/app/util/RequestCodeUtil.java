/*
 * Request codes for avatar change, album pick and photo capture.
 */
package com.solberix.app.util;

public class RequestCodeUtil {
    // 修改头像
    public static final int changeHeadImage = 1000;
    // 相册
    public static final int ChooseImage = 1001;
    // 拍照
    public static final int TakePhotoImage = 1002;
}

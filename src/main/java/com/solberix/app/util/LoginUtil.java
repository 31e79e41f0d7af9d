/*
 * Static access to the signed-in user held by the UserDataService singleton: login state, ID,
 * token, stored user info and clearing, each call going straight to that service.
 */
package com.solberix.app.util;

import android.text.TextUtils;

import com.solberix.app.bean.CommonStateBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.data.LocalDataPool;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.sdk.utils.Utils;

import org.json.JSONObject;

/** 登陆工具类 */
public class LoginUtil {

  //用户信息
  public final static String USER_ID = "nav_user_id";

  public final static String USER_TOKEN = "nav_user_token";//用户token

  /** 获取登陆状态 true已登陆 false未登陆 */
  public static boolean isLogin() {
    return UserDataService.getInstance().hasUserId();
  }

  /** 获取用户Id */
  public static String getUserId() {
    return UserDataService.getInstance().getUserId();
  }

  //获取用户token
  public static String getUserToken(){
    return UserDataService.getInstance().getUserToken();
  }

  /**
   * Parses the stored user-info JSON with the shared Gson; returns null when nothing is stored or
   * when parsing throws, so callers must handle null.
   */
  public static LoginInfoBean getUserInfo(){
    String str = UserDataService.getInstance().getUserInfo();
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    LoginInfoBean infoBean = null;
    try {
      infoBean = Utils.GSON.fromJson(str, LoginInfoBean.class);
    }catch (Exception e){
      e.printStackTrace();
    }
    return infoBean;
  }

  /** 移除登陆信息 */
  public static void removeLogin() {
    UserDataService.getInstance().clearUserData();
  }

  /**
   * Both branches leave StatePlus holding an empty object and USER_ID and USER_TOKEN empty; only
   * when StatePlus already has data is it first parsed into CommonStateBean, and Gson throws on
   * malformed JSON before the reset is reached.
   */
  private void adapterOldData() {
    String localData = LocalDataPool.getString("StatePlus");
    if (!TextUtils.isEmpty(localData)) {
      CommonStateBean common = Utils.GSON.fromJson(localData, CommonStateBean.class);

      //清除以前存的数据
      LocalDataPool.putString("StatePlus", Utils.GSON.toJson(new JSONObject()));
      LocalDataPool.putString(LoginUtil.USER_ID, "");
      LocalDataPool.putString(LoginUtil.USER_TOKEN, "");
    } else {
      //新的本地数据存放 存入空数据
      LocalDataPool.putString("StatePlus", new JSONObject().toString());
      LocalDataPool.putString(LoginUtil.USER_ID, "");
      LocalDataPool.putString(LoginUtil.USER_TOKEN, "");
    }
  }
}

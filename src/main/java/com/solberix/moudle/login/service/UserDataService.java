/*
 * Keeps the logged-in user's details and tokens in LocalDataPool under fixed string keys, with
 * paired put and get accessors for each value. putUserInfo splits one LoginInfoBean into separate
 * entries for the refresh token, access token, expiry stamp, token, user id and the whole bean as
 * JSON, and clearUserData blanks most of them. The single lazily created instance also holds
 * in-memory flags and a background time that other code sets and reads. refreshUserInfoFromNet
 * fetches the user bean from the server and passes it through putUserInfo before calling its
 * listener. notifyUserDataChangle and notifyTokenChanged tell EventBus subscribers and the main
 * web view about changes.
 */
package com.solberix.moudle.login.service;

import android.text.TextUtils;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.data.LocalDataPool;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.ViewRouter;
import com.solberix.eventbean.LoginResultEvent;
import com.solberix.joy.JoyApplication;
import com.solberix.sdk.utils.Utils;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description 用户基本信息本地缓存管理
 */

public class UserDataService {
    private final String USER_ACCESSTOKEN_KEY = "user_accesstoken_key"; //用户登陆accesstoken信息
    private final String USER_INFO_KEY = "user_info_key"; //用户登陆信息
    private final String USER_ID_KEY = "user_id_key"; //用户id
    private final String USER_TOKEN_KEY = "user_token_key"; //用户登录凭证
    private final String USER_TOKENSTAMP = "user_tokenstamp"; //用户登录凭证刷新时间
    private final String USER_ACCESSTOKENSTAMP = "user_accesstokenstamp"; //用户登录接口凭证刷新时间

    /**
     * Created on the first getInstance call and shared after that; the constructor is private, so
     * this is the only instance the class makes.
     */
    private static UserDataService userDataService;
    private static final String USER_REFRESH_KEY = "user_refreshtoken_key"; //用户刷新登录凭证

    /**
     * These flags live only in memory, unlike the tokens, so they start false whenever the
     * instance is created.
     */
    private boolean isRefresh = false; //是否正在刷新
    private boolean isPushUserInfo = false;//是否会推过本地存储的用户基本信息
    private boolean isInitPhoneNum = false;//是否初始化推过本地存储的用户基本信息

    private UserDataService() {

    }

    public static UserDataService getInstance() {
        if (userDataService == null) {
            userDataService = new UserDataService();
        }
        return userDataService;
    }


    /**
     * 缓存用户信息
     *
     * @param loginInfoBean 用户信息实体类
     */
    public void putUserInfo(LoginInfoBean loginInfoBean) {
        // A null bean stores nothing and leaves every previously saved value in place.
        if (loginInfoBean == null) {
            return;
        }
        // The token fields are saved in their own try block, so an exception there still lets the
        // second block save the token, id and JSON.
        try {
            if (loginInfoBean.accessToken != null) {
                //缓存刷新token
                if (!TextUtils.isEmpty(loginInfoBean.accessToken.refreshToken) && loginInfoBean.accessToken.refreshToken.length() > 5) {
                    String mTokenStamp = System.currentTimeMillis() + "";//记录刷新token的时间
                    loginInfoBean.accessToken.tokenStamp = mTokenStamp;
                    putUserTokenStamp(mTokenStamp + "");//记录刷新token的时间
                    putRefreshToken(loginInfoBean.accessToken.refreshToken);
                }
                //缓存token
                if (!TextUtils.isEmpty(loginInfoBean.accessToken.accessToken) && loginInfoBean.accessToken.accessToken.length() > 5) {
                    putAccessToken(loginInfoBean.accessToken.accessToken);
                }

                // The expiry text is converted with Utils.timeToStamp and stored as the
                // access-token stamp; an empty expiry keeps the old stamp.
                if (!TextUtils.isEmpty(loginInfoBean.accessToken.accessTokenExpires)) {
                    putAccessTokenStamp(Utils.timeToStamp(loginInfoBean.accessToken.accessTokenExpires));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // These run even when accessToken is null, and unlike the token fields above they have
            // no length check.
            putUserToken(loginInfoBean.token);
            putUserId(loginInfoBean.userId);
            // The whole bean, including any tokenStamp set above, is serialised with Gson so that
            // getUserInfo can hand it back later.
            LocalDataPool.putString(USER_INFO_KEY, Utils.GSON.toJson(loginInfoBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取本地存储的用户信息
     */
    public String getUserInfo() {
        // Returns the JSON written by putUserInfo, or an empty string when nothing is stored or
        // after clearUserData.
        return LocalDataPool.getString(USER_INFO_KEY, "");
    }

    /**
     * 缓存用户id
     *
     * @param id 用户id
     */
    public void putUserId(String id) {
        LocalDataPool.putString(USER_ID_KEY, id);
    }

    /**
     * 获取用户id
     */
    public String getUserId() {
        return LocalDataPool.getString(USER_ID_KEY, "");
    }

    /**
     * 缓存用户token
     *
     * @param token token
     */
    public void putUserToken(String token) {
        LocalDataPool.putString(USER_TOKEN_KEY, token);
    }

    /**
     * 缓存用户token刷新时间戳
     *
     * @param time 时间戳
     */
    public void putUserTokenStamp(String time) {
        LocalDataPool.putString(USER_TOKENSTAMP, time);
    }

    /**
     * 获取用户token刷新时间戳
     */
    public String getUserTokenStamp() {
        // Defaults to "0" so that callers parsing a number get zero before any refresh token has
        // been saved.
        return LocalDataPool.getString(USER_TOKENSTAMP, "0");
    }

    /**
     * 缓存用户登录接口token刷新时间戳
     *
     * @param time 时间戳
     */
    public void putAccessTokenStamp(String time) {
        LocalDataPool.putString(USER_ACCESSTOKENSTAMP, time);
    }

    /**
     * 获取用户登录接口token刷新时间戳
     */
    public String getAccessTokenStamp() {
        // Also defaults to "0" when no expiry has been stored yet.
        return LocalDataPool.getString(USER_ACCESSTOKENSTAMP, "0");
    }

    /**
     * 获取用户token
     */
    public String getUserToken() {
        return LocalDataPool.getString(USER_TOKEN_KEY, "");
    }

    /**
     * 缓存用户刷新token
     *
     * @param token refreshtoken
     */
    public void putRefreshToken(String token) {
        LocalDataPool.putString(USER_REFRESH_KEY, token);
    }

    /**
     * 获取用户刷新token
     */
    public String getRefreshToken() {
        return LocalDataPool.getString(USER_REFRESH_KEY, "");
    }

    /**
     * 缓存用户accesstoken
     */
    public void putAccessToken(String token) {
        LocalDataPool.putString(USER_ACCESSTOKEN_KEY, token);
    }

    /**
     * 获取用户accesstoken
     */
    public String getAccessToken() {
        return LocalDataPool.getString(USER_ACCESSTOKEN_KEY, "");
    }

    /**
     * 测试方法
     */
    private void test() {
        String token = getInstance().getUserToken();
        if (!TextUtils.isEmpty(token)) {
            if (token.length() < 80) {
                LoginInfoBean.AccessTokenBean accessToken = LoginUtil.getUserInfo().accessToken;
                if (accessToken != null) {
                    if (!TextUtils.isEmpty(accessToken.accessToken)) {
                        getInstance().putUserToken(accessToken.accessToken);
                        getInstance().putRefreshToken(accessToken.refreshToken);
                    }
                }
            }
        }
    }

    /**
     * 清除用户数据
     */
    public void clearUserData() {
        // Writes empty strings rather than removing keys, so the getters return "" just as if
        // nothing had been stored. The two time stamps are not touched and keep their values.
        LocalDataPool.putString(USER_INFO_KEY, "");
        putUserId("");
        putUserToken("");
        putRefreshToken("");
        putAccessToken("");
    }


    /**
     * 判断用户是否登陆
     */
    public boolean hasUserId() {
        // Being logged in means only that the stored user id is not empty, so this turns false
        // after clearUserData.
        return !TextUtils.isEmpty(getUserId());
    }


    /**
     * 通过eventBus通知用户数据改变
     */
    public void notifyUserDataChangle(boolean fromqq) {
        // The argument becomes the event's success flag, and the event is posted on the default
        // EventBus to any subscriber.
        LoginResultEvent loginResultEvent = new LoginResultEvent();
        loginResultEvent.setSuccess(fromqq);
        EventBus.getDefault().post(loginResultEvent);
    }

    /**
     * 通知token刷新成功
     */
    public void notifyTokenChanged() {
        // If evaluating the dispatch script throws, the catch resets the page's stored State
        // entries instead.
        try {
            LogUtils.d("refresh-刷新完成", "通知h5取最新数据");
            ViewRouter.evalMainWebviewJs("plus.JOYUser.dispatchEvent('refreshTokenSuccess');");
        } catch (Exception ex) {
            //清空h5端存储的状态
            ViewRouter.evalMainWebviewJs("myStorage.setItem('State',{});");
            ViewRouter.evalMainWebviewJs("if(window.plus) myStorage.setItemPlus('StatePlus',{});");
        }
    }

    /**
     * 从网络刷新用户信息
     */
    public void refreshUserInfoFromNet(final OnRefreshUserInfoListener refreshUserInfoListener) {
        // Posts an empty JSON object; enqueue returns at once, and the result is handled later in
        // the callback.
        RequestBody requestBody = NetWorkManager.createRequestBody(new JSONObject());
        NetWorkManager.requester().queryUserBean(requestBody).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                // Every response goes to HttpCodeManager before its body is looked at.
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                // When a body exists, its data is cached through putUserInfo, which ignores null,
                // and then the same data is handed to the listener.
                if (response.body() != null) {
                    try {
                        UserDataService.getInstance().putUserInfo(response.body().data);
                        if (refreshUserInfoListener != null) {
                            refreshUserInfoListener.onComplete(response.body().data);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LoginInfoBean>> call, Throwable t) {

            }
        });
    }

    /**
     * 刷新用户信息完成的回调
     */
    public interface OnRefreshUserInfoListener {
        /**
         * Receives the server's bean after it has been written to local storage.
         */
        void onComplete(LoginInfoBean loginInfoBean);
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public boolean isPushUserInfo() {
        return isPushUserInfo;
    }

    public void setPushUserInfo(boolean pushUserInfo) {
        isPushUserInfo = pushUserInfo;
    }

    public boolean isInitPhoneNum() {
        return isInitPhoneNum;
    }

    public void setInitPhoneNum(boolean initPhoneNum) {
        isInitPhoneNum = initPhoneNum;
    }


    /**
     * Only stored here and returned, with a log line on each set; its meaning comes from the
     * callers.
     */
    private long backGroundTime = 0;

    public long getBackGroundTime() {
        return backGroundTime;
    }

    public void setBackGroundTime(long backGroundTime) {
        LogUtil.d("download--设置时间--backGroundTime--" + backGroundTime);
        this.backGroundTime = backGroundTime;
    }


    /**
     * Starts true, and only setCanLogin changes it.
     */
    private boolean isCanLogin = true;


    public boolean isCanLogin() {
        return isCanLogin;
    }

    public void setCanLogin(boolean canLogin) {
        isCanLogin = canLogin;
    }

}

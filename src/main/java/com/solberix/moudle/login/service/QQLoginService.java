/*
 * Logs in or binds an account through QQ authorization, then exchanges the result with the server.
 * login and bindOauth both create the Tencent instance if needed, register a one-shot event that
 * forwards an activity-result Intent to Tencent, and start the QQ login on the current activity
 * with a fresh BaseUiListener. On completion the listener stores the openid and token on the
 * Tencent token and wraps them in a JSON string. auth saves that string in the static CODE and
 * posts it to the bind or quick-login endpoint, chosen by isOauth. bindPhone reuses CODE, so it
 * sends a request only after an authorization has completed since the last reset.
 */
package com.solberix.moudle.login.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.ToastManager;
import com.solberix.joy.JoyApplication;
import com.solberix.moudle.login.EventBus;
import com.solberix.sdk.sharesdk.Config;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QQLoginService extends BaseService {

    /**
     * Static, so the openid from the most recent completed authorization is shared by every
     * instance; onComplete writes it.
     */
    private static String openId;
    /**
     * Replaced on each login and bindOauth. The event handler reads this field when the event
     * arrives, so it uses whichever listener is current at that moment.
     */
    public BaseUiListener baseUiListener;
    /**
     * Holds the JSON string built in onComplete. Because it is static, all instances share it;
     * login and bindOauth clear it before starting a new authorization.
     */
    private static String CODE = null;

    /**
     * Read in auth(String) to choose between the bindOauth endpoint and the quick-login endpoint.
     */
    private boolean isOauth;
    /**
     * Registered under "qq_event" by init. When it receives an Intent, it passes the requestCode
     * and resultCode extras (0 when absent) and the Intent to Tencent.onActivityResultData, which
     * then calls back baseUiListener.
     */
    private EventBus.Event event = new EventBus.Event("qq_event", "") {
        @Override
        public void onReciveEvent(Object object) {
            if (object instanceof Intent) {
                Intent data = (Intent) object;
                int resCode = data.getIntExtra("resultCode", 0);
                Tencent.onActivityResultData(data.getIntExtra("requestCode", 0), resCode, data, baseUiListener);
            }
            // Unregisters itself after any delivery, Intent or not, so each registration made in
            // init handles one event.
            EventBus.getInstance().unregisiEvent(event);

        }
    };

    /**
     * 判断qq是否已安装
     *
     * @param context
     * @return boolean 是否已安装
     */
    public static boolean isInstall(Context context) {
        // Walks every installed package and returns true on an exact match with the QQ package
        // name; flag 0 asks only for basic package info.
        List<PackageInfo> pkgList = context.getPackageManager()
                .getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                if (pI.packageName.equals("com.tencent.mobileqq"))
                    return true;
            }
        }
        return false;
    }

    public QQLoginService() {
        // With a null listener every result is dropped, because each callback checks
        // onLoginListener before calling it.
        this(null);
    }


    public QQLoginService(OnLoginListener onLoginListener) {
        super(onLoginListener);
    }

    /**
     * Created lazily in init and cleared by destroy, so it is null until the first login or
     * bindOauth.
     */
    public Tencent mTencent;
    private Activity activity;

    @Override
    public void login(JSONObject params) {
        // init must run before mTencent.login, because mTencent is null after construction or
        // destroy.
        init();
        // Resetting CODE means bindPhone refuses to send until this new authorization completes;
        // isOauth false routes the result to the quick-login endpoint.
        CODE = null;
        isOauth = false;
        baseUiListener = new BaseUiListener();
        // The QQ login is started on whatever activity CurrentActivityManager reports as current,
        // with the "all" scope.
        activity = CurrentActivityManager.getInstance().getCurrentActivity();
        mTencent.login(activity, "all", baseUiListener);
    }

    private void init() {
        if (mTencent == null) {
            // Created once per instance with the configured app id and the application context;
            // later calls reuse it.
            mTencent = Tencent.createInstance(Config.TENCENT_APP_ID, JoyApplication.getJoyApplicaiton());
        }
        // Registers the event on every init call, since the event removes itself after each
        // delivery.
        EventBus.getInstance().regisiEvent(event);
    }

    @Override
    public void logout() {
    }

    @Override
    public String getServiceName() {
        return QQLoginService.class.getName();
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public void destroy() {
        // Only the Tencent instance is dropped; the next login or bindOauth recreates it through
        // init.
        mTencent = null;
    }

    @Override
    public void bindOauth() {
        // After the base hook, it repeats login's steps but sets isOauth to true, so the result
        // goes to the bindOauth endpoint.
        super.bindOauth();
        init();
        CODE = null;
        // isOauth stays true until the next login on this instance, which sets it back to false
        // so that login goes to the quick login endpoint.
        isOauth = true;
        baseUiListener = new BaseUiListener();
        activity = CurrentActivityManager.getInstance().getCurrentActivity();
        mTencent.login(activity, "all", baseUiListener);
    }

    @Override
    public void unBind(JSONObject params) {
        super.unBind(params);
    }

    @Override
    public void bindPhone(String mobile, String rcode) {
        // CODE is set only by auth(String) after a completed QQ authorization. Without one, the
        // user gets a toast and no request is made.
        if (TextUtils.isEmpty(CODE)) {
            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("QQID不正确");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "solberix");
            jsonObject.put("thirdType", "qq");
            // The code sent here is the whole JSON string built in onComplete, not a raw
            // authorization code.
            jsonObject.put("code", CODE);
            jsonObject.put("mobile", mobile);
            jsonObject.put("rcode", rcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<LoginInfoBean>> call = NetWorkManager.requester().thirdRegisteLogin(body);
        call.enqueue(new Callback<BaseBean<LoginInfoBean>>() {

            @Override
            public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                // The body goes to onLoginSuccess without a code check; a null body (non-2xx) is
                // reported as a failure.
                if (onLoginListener != null && response.body() != null) {
                    onLoginListener.onLoginSuccess(response.body(), getServiceName());
                } else if (onLoginListener != null) {
                    onLoginListener.onLoginFail("数据有误，请重试");
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LoginInfoBean>> call, Throwable t) {
                if (onLoginListener != null) {
                    onLoginListener.onLoginFail("网络错误,请稍后重试!");
                }
            }
        });
    }

    public class BaseUiListener implements IUiListener {

        private BaseUiListener() {
        }

        @Override
        public void onComplete(Object o) {
            // getString throws JSONException when any of the three keys is missing, which reports
            // a failure to the listener instead of calling auth.
            JSONObject jsonObject = (JSONObject) o;
            String access_token = null;
            String openid = null;
            String expires_in = null;
            try {
                access_token = jsonObject.getString("access_token");
                expires_in = jsonObject.getString("expires_in");
                openid = jsonObject.getString("openid");
                openId = openid;
                // Setting openid and token on the Tencent instance makes later SDK calls on
                // mTencent use this session.
                mTencent.getQQToken().setOpenId(openid);
                mTencent.getQQToken().setAccessToken(access_token, expires_in);
                JSONObject postData = new JSONObject();
                postData.put("openid", openid);
                postData.put("access_token", access_token);
                postData.put("type", "1");
                // The string form of postData, holding openid, access_token and type, becomes the
                // code sent to the server and kept in CODE.
                auth(postData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                if (onLoginListener != null) {
                    onLoginListener.onLoginFail("第三方登录异常，请重试");
                }
            }
        }

        /**
         * An SDK error and a user cancel both report a failure, but with different messages.
         */
        @Override
        public void onError(UiError uiError) {
            if (onLoginListener != null) {
                onLoginListener.onLoginFail("第三方登录异常，请重试");
            }
        }

        @Override
        public void onCancel() {
            if (onLoginListener != null) {
                onLoginListener.onLoginFail("第三方登录取消");
            }
        }
    }

    /**
     * Posts openId, nickname and head image URL to thridLogin. The body goes to onLoginSuccess
     * without a null or code check.
     */
    private void auth(String openId, String nickname, String headImgUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thirdType", "qq");
            jsonObject.put("openId", openId);
            jsonObject.put("nickname", nickname);
            jsonObject.put("head", headImgUrl);
            jsonObject.put("joyId", "solberix");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<LoginInfoBean>> call = NetWorkManager.requester().thridLogin(body);
        call.enqueue(new Callback<BaseBean<LoginInfoBean>>() {

            @Override
            public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                if (onLoginListener != null) {
                    onLoginListener.onLoginSuccess(response.body(), getServiceName());
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LoginInfoBean>> call, Throwable t) {
                if (onLoginListener != null) {
                    onLoginListener.onLoginFail("网络错误,请稍后重试!");
                }
            }
        });

    }

    private void auth(String jsonStr) {
        JSONObject jsonObject = new JSONObject();
        try {
            // CODE is set before any put, so bindPhone can use it even if building the request
            // object fails.
            CODE = jsonStr;
            jsonObject.put("appId", "solberix");
            jsonObject.put("thirdType", "qq");
            jsonObject.put("orgAttributionType", "1");
            jsonObject.put("code", jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        // With isOauth true, the bindOauth endpoint is used and a null body becomes a failure.
        // Otherwise the quick-login endpoint is used, and its body, even null, goes straight to
        // onLoginSuccess.
        if (isOauth) {
            Call<BaseBean<LoginInfoBean>> call = NetWorkManager.requester().bindOauth(body);
            call.enqueue(new Callback<BaseBean<LoginInfoBean>>() {

                @Override
                public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                    if (onLoginListener != null && response.body() != null) {
                        onLoginListener.onLoginSuccess(response.body(), getServiceName());
                    } else if (onLoginListener != null) {
                        onLoginListener.onLoginFail("数据有误，请重试");
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<LoginInfoBean>> call, Throwable t) {
                    if (onLoginListener != null) {
                        onLoginListener.onLoginFail("网络错误,请稍后重试!");
                    }
                }
            });
        } else {
            Call<BaseBean<LoginInfoBean>> call = NetWorkManager.requester().thirdQiuckLogin(body);
            call.enqueue(new Callback<BaseBean<LoginInfoBean>>() {

                @Override
                public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                    if (onLoginListener != null) {
                        onLoginListener.onLoginSuccess(response.body(), getServiceName());
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<LoginInfoBean>> call, Throwable t) {
                    if (onLoginListener != null) {
                        onLoginListener.onLoginFail("网络错误,请稍后重试!");
                    }
                }
            });
        }

    }
}

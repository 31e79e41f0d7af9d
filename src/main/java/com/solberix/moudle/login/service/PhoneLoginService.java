/*
 * Logs a user in with a phone number and SMS code, and also requests a security check state and a
 * captcha image for the same login code template, all through asynchronous Retrofit calls. login
 * takes phone and code from its parameters and hands them to authLogin. authLogin builds a JSON
 * body of device, push and channel fields, posts it and reports to the onLoginListener kept by
 * BaseService. reqSafeSend and reqSafeImg report instead to a ResponseListener passed with each
 * call. Each onResponse passes the response to HttpCodeManager before any listener sees it.
 */
package com.solberix.moudle.login.service;

import android.os.Build;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.bean.SafeBean;
import com.solberix.app.data.GeoDataPool;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.CommonUtils;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.sdk.utils.Utils;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneLoginService extends BaseService {
    public PhoneLoginService(OnLoginListener onLoginListener) {
        super(onLoginListener);
    }

    @Override
    public void login(JSONObject params) {
        // optString returns an empty string, not null, for a missing key, so authLogin gets ""
        // rather than null when phone or code is absent.
        authLogin(params.optString("phone"), params.optString("code"));
    }

    @Override
    public void logout() {

    }

    @Override
    public String getServiceName() {
        // The fully qualified class name is this service's identifier and is passed along with
        // each successful login to onLoginSuccess.
        return PhoneLoginService.class.getName();
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public void bindPhone(String phone, String code) {

    }

    @Override
    public void unBind(JSONObject params) {
        super.unBind(params);
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns true only when model, board, Android release and the getIMIE result are all
     * non-empty; TextUtils.isEmpty treats null and "" alike, so a null from getIMIE fails the
     * check.
     */
    public boolean checkEnv() {
        String phoneModel = Build.MODEL;//手机的型号
        // The brand slot is filled from Build.BOARD, the same source authLogin uses for
        // deviceVendor.
        String phoneBrand = Build.BOARD;
        String phoneVersion = Build.VERSION.RELEASE;
        String imie = CommonUtils.getIMIE(JoyApplication.getInstance());


        if (!TextUtils.isEmpty(phoneModel) && !TextUtils.isEmpty(phoneBrand)
                && !TextUtils.isEmpty(phoneVersion) && !TextUtils.isEmpty(imie)) {
            return true;
        }
        return false;
    }


    /**
     * 授权验证
     *
     * @param mobile
     */
    public void authLogin(final String mobile, String code) {
        JSONObject jsonObject = new JSONObject();
        // If put throws, filling stops at that key and the request still goes out with the fields
        // already added.
        try {
            // Appending "" turns a null mobile, code or getIMIE result into the text "null".
            // Without it, JSONObject.put with a null value removes the key instead of sending it.
            jsonObject.put("mobile", mobile + "");
            jsonObject.put("rcode", code + "");
            // If getClientid returns null, put leaves geTuiId out of the body entirely.
            jsonObject.put("geTuiId", PushManager.getInstance().getClientid(JoyApplication.getJoyApplicaiton()));
            jsonObject.put("resVersion", "3.8.4");
            jsonObject.put("appid", "solberix");
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("deviceModel", Build.MODEL);
            jsonObject.put("deviceVendor", Build.BOARD);
            jsonObject.put("deviceImei", CommonUtils.getIMIE(JoyApplication.getInstance()) + "");
            jsonObject.put("os", "Android");
            jsonObject.put("orgAttributionType", 1);
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("channel", Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "solberix"));
            // Milliseconds since the epoch, taken when the body is built, not when the call is
            // sent.
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<LoginInfoBean>> call = NetWorkManager.requester().authCodeLogin(body);
        // enqueue runs the call asynchronously, so authLogin returns at once and the result
        // arrives only through onLoginListener.
        call.enqueue(new Callback<BaseBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                // Retrofit gives a null body for a non-2xx status, so that case reports the same
                // network error message as a transport failure in onFailure.
                if (response == null || response.body() == null) {
                    if (onLoginListener != null) {
                        onLoginListener.onLoginFail("网络错误,请稍后重试!");
                    }
                    return;
                }
                if (onLoginListener != null) {
                    // Only a body code equal to "000000" counts as success and calls
                    // onLoginSuccess with the body and the class name. Any other code, even with a
                    // 200 status, sends the server's message to onLoginFail.
                    if (response.body().code.equals("000000")) {
                        onLoginListener.onLoginSuccess(response.body(), getServiceName());
                    } else {
                        onLoginListener.onLoginFail(response.body().message);
                    }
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

    /**
     * 获取安全验证状态
     */
    public void reqSafeSend(String mobi, String imgCode, final ResponseListener responseListener) {
        // safeCode is added only for a non-empty imgCode, so a null or "" imgCode sends the
        // request without that key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobi + "");
            jsonObject.put("tplId", "LOGIN_AuthCode");
            jsonObject.put("channelType", "app");
            jsonObject.put("appId", "solberix");
            jsonObject.put("deviceId", CommonUtils.getIMIE(JoyApplication.getInstance()) + "");
            if (!TextUtils.isEmpty(imgCode)) {
                jsonObject.put("safeCode", imgCode);
            }
            jsonObject.put("appVersion", "3.8.4");
            jsonObject.put("os", "Android");
            // A null city code from GeoDataPool drops the cityCode key from the body.
            jsonObject.put("cityCode", GeoDataPool.getCurrentCityCode());
            // Here deviceVendor comes from Build.BRAND, while authLogin fills the same key from
            // Build.BOARD.
            jsonObject.put("deviceVendor", Build.BRAND);
            jsonObject.put("deviceModel", Build.MODEL);
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
        } catch (Exception e) {
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<SafeBean>> call = NetWorkManager.requester().getSafeStatus(body);
        call.enqueue(new Callback<BaseBean<SafeBean>>() {
            @Override
            public void onResponse(Call<BaseBean<SafeBean>> call, Response<BaseBean<SafeBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                // The body is passed on unchecked, so onSuccess gets null for a non-2xx response.
                // responseListener is called without a null check and must be supplied.
                responseListener.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<BaseBean<SafeBean>> call, Throwable t) {
                // Every transport failure, whatever the throwable, maps to the httpcode_timeout
                // string resource.
                responseListener.onFailure(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));
            }
        });
    }


    /**
     * 获取验证码图片
     */
    public void reqSafeImg(String mobi, final ResponseListener responseListener) {
        // Only mobile and the same LOGIN_AuthCode template id as reqSafeSend are sent; no device
        // fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobi + "");
            jsonObject.put("tplId", "LOGIN_AuthCode");
        } catch (Exception e) {
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        Call<BaseBean<SafeBean>> call = NetWorkManager.requester().getSafeCodeImg(body);
        call.enqueue(new Callback<BaseBean<SafeBean>>() {
            @Override
            public void onResponse(Call<BaseBean<SafeBean>> call, Response<BaseBean<SafeBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                responseListener.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<BaseBean<SafeBean>> call, Throwable t) {
                responseListener.onFailure(JoyApplication.getJoyApplicaiton().getString(R.string.httpcode_timeout));
            }
        });
    }


    /**
     * Callback shared by reqSafeSend and reqSafeImg. onSuccess receives the parsed body, which may
     * be null, and onFailure receives a display message read from resources.
     */
    public interface ResponseListener {
        public void onSuccess(BaseBean<SafeBean> response);

        public void onFailure(String response);
    }


}

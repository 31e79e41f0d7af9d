/*
 * Runs Alipay account authorisation for login or for linking an account, hands the result to the
 * server and reports it through the inherited listener. login and bindOauth set isOauth, load the
 * app id from manifest metadata, clear the stored code and call getSign, which asks the server for
 * a signed auth string. alipayLogin passes that string to the Alipay SDK on a worker thread and
 * posts the result to mHandler. handleMessage sends a successful auth code to auth(String), which
 * keeps it in the static CODE and posts it to the bind or quick-login endpoint chosen by isOauth;
 * bindPhone later reuses CODE with a phone number and a second code.
 */
package com.solberix.moudle.login.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.AlipayUserBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.CurrentActivityManager;
import com.solberix.app.util.ToastManager;
import com.solberix.joy.JoyApplication;
import com.solberix.sdk.utils.AuthResult;
import com.solberix.sdk.utils.Utils;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlipayService extends BaseService {

    private String  appId;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the service; this carries the SDK result from the worker thread in alipayLogin back onto
     * that thread. Only SDK_AUTH_FLAG messages are acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    Log.e("alipay",authResult.toString());
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                         // auth(String) then picks the endpoint from isOauth and reports through
                         // the listener.
                         auth(authResult.getAuthCode());
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Status 6001 is reported as a cancel; every other status, and 9000 with a
                        // result code other than 200, falls to the generic failure below.
                        if(onLoginListener != null){
                            onLoginListener.onLoginFail("操作取消");
                        }
                    }else {
                        if(onLoginListener != null){
                            onLoginListener.onLoginFail("第三方登录有误，请重试");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 支付宝账户授权业务
     */
    public static final int SDK_AUTH_FLAG = 1;

    /**
     * Static, so one code is shared by every instance. It is cleared when login or bindOauth
     * starts, set by auth(String) once the SDK succeeds, and read by bindPhone, which refuses to
     * run while it is empty. It is not cleared after bindPhone, so a second call sends the same
     * code.
     */
    private static String CODE;

    /**
     * Set by bindOauth and reset by login, so each auth code goes to the endpoint of the flow
     * that requested it.
     */
    private boolean isOauth;

    /**
     * Leaves the listener null; every result path checks for null, so outcomes are then dropped
     * apart from toasts.
     */
    public AlipayService() {
        this(null);

    }

    public AlipayService(OnLoginListener onLoginListener) {
        super(onLoginListener);
    }


    /**
     * Scans every installed package for the Alipay app's package name and returns false when the
     * package manager gives no list.
     */
    public static boolean isInstall(Context context){
        Boolean result = false;
        List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
        if (pkgList != null){
            for(int i=0;i<pkgList.size();i++){
                PackageInfo pi = pkgList.get(i);
                if(pi.packageName.equals("com.eg.android.AlipayGphone")){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void unBind(JSONObject jsonObject) {
        super.unBind(jsonObject);
    }

    /**
     * isOauth must be set before getSign starts the chain, because the asynchronous SDK result
     * reads it in auth(String) to choose the bind endpoint; clearing CODE keeps a code from an
     * earlier flow away from bindPhone.
     */
    @Override
    public void bindOauth() {
        super.bindOauth();
        isOauth = true;
        init();
        CODE = null;
        getSign();
    }

    /**
     * Same sequence as bindOauth but with isOauth false, so the auth code goes to the quick-login
     * endpoint.
     */
    @Override
    public void login(JSONObject paramObject) {
        isOauth = false;
        init();
        CODE = null;
        getSign();

    }

    private void init() {
        // The app id is loaded only while empty, so the first non-empty value stays cached;
        // backslashes and double quotes are stripped, turning a stored value written as \"abc\"
        // into abc.
        if (TextUtils.isEmpty(appId))
            appId = ((String)Utils.getMetaData(JoyApplication.getJoyApplicaiton(),"alipay_app_id", "")).replace("\\","").replace("\"","");
    }

    private void getSign() {

        // Without the Alipay app the flow stops here with a failure and no request is sent.
        if(!isInstall(JoyApplication.getJoyApplicaiton())) {
            if(onLoginListener != null){
                onLoginListener.onLoginFail("未安装支付宝客户端");
            }
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("authType", "AUTHACCOUNT");
            // The current time in milliseconds as text, so successive requests carry different
            // target ids.
            jsonObject.put("targetId", ( System.currentTimeMillis() + ""));
        } catch (JSONException e) {
            // A failed put is only printed; the request below is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);

        NetWorkManager.requester().getAlipaySign(body).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                // Only body code "000000" counts as success, and data.result is the signed auth
                // string handed to the SDK; any other code or a null body ends in the same
                // failure.
                if(response.body() != null && response.body().code.equals("000000")){
                    alipayLogin(response.body().data.result);
                }else {
                    if(onLoginListener != null){
                        onLoginListener.onLoginFail("数据有误，请重试");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LoginInfoBean>> call, Throwable t) {
                // Network failures show a toast and also notify the listener.
                ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("网络错误,请稍后重试!");
                if(onLoginListener != null){
                    onLoginListener.onLoginFail("网络错误,请稍后重试!");
                }
            }
        });
    }

    public void alipayLogin(final String authInfo) {
        // authV2 is called on a new thread, and its result map is wrapped in an SDK_AUTH_FLAG
        // message so handleMessage runs on mHandler's thread.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(CurrentActivityManager.getInstance().getCurrentActivity());
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Exchanges an auth code for the Alipay user's id, nickname and avatar, stores the id in the
     * static openId and passes all three to auth(String, String, String). A null body ends the
     * call without notifying the listener.
     */
    private void getUserInfo(String authCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Strips backslashes and quotes again, the same cleaning init already applied.
            jsonObject.put("appId", appId.replace("\\","").replace("\"",""));
            jsonObject.put("authCode", authCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);

        NetWorkManager.requester().getAlipayUserInfo(body).enqueue(new Callback<BaseBean<AlipayUserBean>>() {
            @Override
            public void onResponse(Call<BaseBean<AlipayUserBean>> call, Response<BaseBean<AlipayUserBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                if(response.body() != null){
                    AlipayUserBean userBean = response.body().data;
                    openId = userBean.userId;
                    auth(((AlipayUserBean) response.body().data).userId,userBean.nickName,userBean.avatar);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<AlipayUserBean>> call, Throwable t) {
                ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("网络错误,请稍后重试!");
                if(onLoginListener != null){
                    onLoginListener.onLoginFail("网络错误,请稍后重试!");
                }
            }
        });
    }
    /**
     * Static and public, so the last id written by getUserInfo is readable without an instance.
     */
    public static String openId;

    /**
     * Posts the Alipay profile to the third-party login endpoint; unlike auth(String), appId here
     * is the Alipay app id and joyId carries the fixed "solberix".
     */
    private void auth(String alipayOpenId,String nickName,String head) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId",appId);
            jsonObject.put("thirdType", "alipay");
            jsonObject.put("openId", alipayOpenId);
            jsonObject.put("nickname",nickName);
            jsonObject.put("head", head);
            jsonObject.put("joyId", "solberix");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().thridLogin(body).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                // Any non-null body is treated as success, with the service name telling the
                // listener which service answered.
                if(response.body() != null){
                    if(onLoginListener != null)
                        onLoginListener.onLoginSuccess(response.body(),getServiceName());
                }else if(onLoginListener != null){
                    onLoginListener.onLoginFail("数据有误，请重试");
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LoginInfoBean>> call, Throwable t) {
                if(onLoginListener != null){
                    onLoginListener.onLoginFail("网络错误,请稍后重试!");
                }
            }
        });
    }


    /**
     * Stores the code for a later bindPhone, then sends it. Here appId is the fixed "solberix"
     * and not the Alipay app id.
     */
    private void auth(String authCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            CODE = authCode;
            jsonObject.put("appId", "solberix");
            jsonObject.put("thirdType", "alipay");
            jsonObject.put("orgAttributionType", "1");
            jsonObject.put("code", authCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        // isOauth is read here, when the SDK result arrives, so the endpoint follows the most
        // recent login or bindOauth call on this instance.
        if (isOauth) {
            NetWorkManager.requester().bindOauth(body).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
                @Override
                public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                    // Any non-null body goes to onLoginSuccess, whose listener reads its code. A
                    // null body is reported as a failure.
                    if (response.body() != null) {
                        if (onLoginListener != null)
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
            // Quick-login branch, taken after login; its callbacks mirror the bind branch.
            NetWorkManager.requester().thirdQiuckLogin(body).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
                @Override
                public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                    if (response.body() != null) {
                        if (onLoginListener != null)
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

    }


    @Override
    public void bindPhone(String phone, String code) {
        // Without a code from a completed auth(String) the call shows a toast and returns without
        // notifying the listener.
        if(TextUtils.isEmpty(CODE)){
            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("支付宝APPID不正确");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId","solberix");
            jsonObject.put("thirdType", "alipay");
            // The stored Alipay code, the phone number and the caller's code go to the
            // register-login endpoint; appId is again the fixed "solberix".
            jsonObject.put("code",CODE);
            jsonObject.put("mobile",phone);
            jsonObject.put("rcode",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = NetWorkManager.createRequestBody(jsonObject);
        NetWorkManager.requester().thirdRegisteLogin(body).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                // As in the other login calls, any non-null body counts as success.
                if(response.body() != null){
                    if(onLoginListener != null)
                        onLoginListener.onLoginSuccess(response.body(),getServiceName());

                }else if(onLoginListener != null){
                    onLoginListener.onLoginFail("数据有误，请重试");
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LoginInfoBean>> call, Throwable t) {
                if(onLoginListener != null){
                    onLoginListener.onLoginFail("网络错误,请稍后重试!");
                }
            }
        });
    }

    @Override
    public String getServiceName() {
        // The fully qualified class name, passed to the listener with every success.
        return AlipayService.class.getName();
    }

    /**
     * Releases nothing: a running auth thread still posts to mHandler and callbacks still reach
     * the listener.
     */
    @Override
    public void destroy() {

    }
}

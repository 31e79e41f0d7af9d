/*
 * Shared base for third-party login services: it holds the listener that results go to and
 * declares what subclasses supply, namely login, bindPhone, getServiceName and destroy. bindOauth
 * and logout do nothing by default and getInfo returns an empty string. unBind is implemented here
 * for all subclasses: it checks thirdType against a fixed set, posts it to the unbind endpoint and
 * reports the outcome through the listener, with getServiceName naming the service.
 */
package com.solberix.moudle.login.service;

import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.joy.JoyApplication;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseService {

    /**
     * Null when the no-argument constructor was used; every callback in this file checks for null
     * before calling it.
     */
    protected OnLoginListener onLoginListener;

    public BaseService(){

    }

    public String getInfo(){
        return "";
    }

    /**
     * @param paramObject 提供给后台请求的必要数据
     */
    public abstract void login(JSONObject paramObject);

    public void bindOauth() {

    }

    public void logout() {

    }


    public void unBind(JSONObject paramObject) {
        // optString gives an empty string when thirdType is missing, which falls to the default
        // case. Matching is case-sensitive: "qq" passes, while "QQ" fails with a type error and no
        // request.
        String type = paramObject.optString("thirdType");
        String realType ;
        switch (type){
            case "weixin" :
                realType = "weixin";
                break;
            case "qq" :
                realType = "qq";
                break;
            case "alipay" :
                realType = "alipay";
                break;
            default:
                if(onLoginListener != null){
                    onLoginListener.onLoginFail("类型不正确");
                }
                return;
        }
        JSONObject jsonObject = new JSONObject();
        // The request is built inside the try, so a failing put skips it and nothing reaches the
        // listener.
        try {
            jsonObject.put("thirdType", realType);
            RequestBody body = NetWorkManager.createRequestBody(jsonObject);
            NetWorkManager.requester().unBindOauth(body).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
                @Override
                public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(),response);
                    // With no listener the response still goes through HttpCodeManager, but the
                    // result is dropped.
                    if(onLoginListener != null){
                        // Unlike the login callbacks, body code "000000" decides success here, and
                        // a failure passes on the server's message. A null body is reported as a
                        // failure.
                        if(response != null && response.body() != null){
                            if(response.body().code.equals("000000")){
                                onLoginListener.onLoginSuccess(response.body(), getServiceName());
                            }else{
                                onLoginListener.onLoginFail(response.body().message);
                            }
                        }else{
                            // A null body gets the same message as a network failure.
                            onLoginListener.onLoginFail("网络错误请重试");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<LoginInfoBean>> call, Throwable t) {
                    if(onLoginListener != null){
                        onLoginListener.onLoginFail("网络错误请重试");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the listener that results are reported to; subclasses pass theirs through super.
     */
    public BaseService(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }
    /**
     * 绑定手机
     */
    public abstract void bindPhone(String phone, String code);

    /**
     * @return 返回子类的类名
     */
    public abstract String getServiceName();



    public abstract void destroy();

    /**
     * Callback pair through which each service reports: success carries the server's body and the
     * name from getServiceName, failure carries a message.
     */
    public interface OnLoginListener {
        /**
         * 获取支付平台的数据登录服务器成功
         */
        void onLoginSuccess(BaseBean<LoginInfoBean> bean,String serviceName);

        /**
         * 获取支付数据失败
         */
        void onLoginFail(String str);
    }
}

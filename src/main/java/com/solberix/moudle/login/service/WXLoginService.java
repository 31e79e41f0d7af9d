/*
 * Runs WeChat login and account binding. login and bindOauth first create and register the WeChat
 * API and subscribe an event handler, then send a SendAuth request for the snsapi_userinfo scope;
 * the two differ only in the isOauth flag they set. WeChat's answer arrives as an event through
 * the module's EventBus, and the handler passes the returned code to auth(code). auth(code) stores
 * that code in the static CODE and posts it to the bind endpoint or the quick-login endpoint,
 * depending on isOauth. bindPhone reuses the stored CODE to register with a phone number and SMS
 * code. Results reach the caller only through the OnLoginListener kept by BaseService.
 */
package com.solberix.moudle.login.service;

import android.text.TextUtils;

import com.solberix.app.base.BaseBean;
import com.solberix.app.bean.LoginInfoBean;
import com.solberix.app.net.HttpCodeManager;
import com.solberix.app.net.NetWorkManager;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.ToastManager;
import com.solberix.joy.JoyApplication;
import com.solberix.moudle.login.EventBus;
import com.solberix.sdk.sharesdk.Config;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description 微信授权服务
 */
public class WXLoginService extends BaseService {

    /**
     * Static, so it is shared by every instance. It is cleared when each authorization request
     * starts and set when a non-empty code returns, and bindPhone refuses to run while it is
     * empty.
     */
    private static String CODE;

    /**
     * Created once per instance by init, and null until login or bindOauth has run.
     */
    private IWXAPI wxapi;

    private static String openId;
    private static String unionid;


    /**
     * Builds a fresh API object on each call instead of using wxapi, so it works without an
     * instance or init.
     */
    public static boolean isInstall() {
        IWXAPI api = WXAPIFactory.createWXAPI(JoyApplication.getJoyApplicaiton(), Config.WECHAT_APP_ID, false);
        return api.isWXAppInstalled();
    }

    public WXLoginService() {
        this(null);
    }

    public WXLoginService(OnLoginListener onLoginListener) {
        super(onLoginListener);
    }


    @Override
    public void login(JSONObject params) {
        // init must come first because wxapi is null until then. init also registers ev, so on the
        // not-installed path the handler stays registered until destroy.
        init();
        if (!wxapi.isWXAppInstalled()) {
            if (onLoginListener != null) {
                onLoginListener.onLoginFail("未安装微信客户端");
            }
        } else {
            // Clearing CODE stops bindPhone from reusing a code from an earlier attempt. Setting
            // isOauth to false sends the coming code to quick login.
            CODE = null;
            isOauth = false;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "" + System.currentTimeMillis();
            wxapi.sendReq(req);
        }
    }


    @Override
    public void unBind(JSONObject params) {
        super.unBind(params);
    }

    @Override
    public void bindPhone(String phone, String rcode) {
        // Needs the code from a completed authorization; without it the method shows a toast and
        // sends no request.
        if (TextUtils.isEmpty(CODE)) {
            ToastManager.getInstance(JoyApplication.getJoyApplicaiton()).showToastTop("微信参数不正确");
            return;
        }
        // A JSONException from put is only printed, and the request is still sent with whatever
        // fields were added.
        JSONObject params = new JSONObject();
        try {
            params.put("appId", "YOUR_APP_ID");//开发后台的appId
            params.put("thirdType", "weixin");//第三方登录类型（weixin：微信）
            params.put("code", CODE);//微信返回的code值
            params.put("mobile", phone);//手机号
            params.put("rcode", rcode);//短信验证码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(params);
        NetWorkManager.requester().thirdRegisteLogin(requestBody).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                // Any non-null body counts as success and is passed on with the service name. A
                // null body, which Retrofit gives for unsuccessful HTTP responses, reports a data
                // error.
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

    @Override
    public void bindOauth() {
        // After the base behaviour, this follows the same steps as login but sets isOauth to true,
        // so auth(code) calls the bind endpoint.
        super.bindOauth();
        init();
        if (!wxapi.isWXAppInstalled()) {
            if (onLoginListener != null) {
                onLoginListener.onLoginFail("未安装微信客户端");
            }
        } else {
            CODE = null;
            isOauth = true;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "" + System.currentTimeMillis();
            wxapi.sendReq(req);
        }
    }

    @Override
    public String getServiceName() {
        // The fully qualified class name serves as the key of the event handler and as the name
        // passed with each success callback.
        return WXLoginService.class.getName();
    }

    @Override
    public void destroy() {
        // Only unregisters the handler; wxapi and the static CODE keep their values.
        EventBus.getInstance().unregisiEvent(ev);
    }


    //----------------------基本方法begin-------------------------
    private void init() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(JoyApplication.getJoyApplicaiton(), Config.WECHAT_APP_ID, false);
            // 将应用的appId注册到微信
            wxapi.registerApp(Config.WECHAT_APP_ID);
        }
        EventBus.getInstance().regisiEvent(ev);
    }

    /**
     * Listens under "wx_event" with this service's name. Any event that is not a SendAuth.Resp is
     * reported as a failed third-party login.
     */
    private EventBus.Event ev = new EventBus.Event("wx_event", getServiceName()) {

        @Override
        public void onReciveEvent(Object event) {

            if (event instanceof SendAuth.Resp) {
                SendAuth.Resp resp = (SendAuth.Resp) event;
                auth(resp.code);
            } else {
                if (onLoginListener != null) {
                    onLoginListener.onLoginFail("第三方登录有误，请重试");
                }
            }
            // Unregisters after the first event, so each request is handled once; the next login
            // or bindOauth registers the handler again through init.
            EventBus.getInstance().unregisiEvent(ev);
        }
    };

    private void getAccessToken(final String code) {
        StringBuffer urlSbf = new StringBuffer();
        urlSbf.append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=")
                .append(Config.WECHAT_APP_ID)
                .append("&secret=")
                .append(Config.WX_SECRET)
                .append("&code=")
                .append(code)
                .append("&grant_type=authorization_code");
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().url(urlSbf.toString()).get().build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtils.d("fan12", "onFailure: ");
                if (onLoginListener != null) {
                    onLoginListener.onLoginFail("第三方登录有误，请重试");
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String t = response.body().string();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(t);
                    String openId = jsonObject.getString("openid");
                    String unionid = jsonObject.getString("unionid");
                    WXLoginService.openId = openId;
                    WXLoginService.unionid = unionid;

                    auth(openId, unionid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (onLoginListener != null) {
                        onLoginListener.onLoginFail("第三方登录有误，请重试");
                    }
                }

            }
        });
    }

    //免注册一键登录接口
    private void auth(String openid, String unionid) {
        JSONObject params = new JSONObject();
        try {
            params.put("appId", "YOUR_WECHAT_APP_ID");
            params.put("thirdType", "weixin");//第三方登录类型（weixin：微信；qq：QQ）
            params.put("openId", openid);
            params.put("unionid", unionid);
            params.put("joyId", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(params);
        NetWorkManager.requester().authWechatLogin(requestBody).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                if (onLoginListener != null && response.body() != null) {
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


    /**
     * login sets this to false and bindOauth sets it to true; auth(code) reads it to pick the
     * endpoint and then resets it.
     */
    private boolean isOauth;

    /**
     * 第三方授权/绑定
     */
    private void auth(String code) {
        // An empty code is reported with the cancelled message and no request is sent, so CODE
        // keeps the null value set when the request started.
        if (TextUtils.isEmpty(code)) {
            if (onLoginListener != null) {
                onLoginListener.onLoginFail("操作取消");
            }
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // The code is stored before the request so that bindPhone can reuse it afterwards.
            CODE = code;
            params.put("appId", "YOUR_APP_ID");//开发后台的appId
            params.put("thirdType", "weixin");//第三方登录类型（weixin：微信）
            params.put("orgAttributionType", "1");
            params.put("code", code);//微信返回的code值
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = NetWorkManager.createRequestBody(params);

        // The flag is reset before sending, so a later code that does not come through bindOauth
        // goes to quick login.
        if (isOauth) {
            isOauth = false;
            NetWorkManager.requester().bindOauth(requestBody).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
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
            // In this branch the listener is called only for a non-null body or a network failure.
            NetWorkManager.requester().thirdQiuckLogin(requestBody).enqueue(new Callback<BaseBean<LoginInfoBean>>() {
                @Override
                public void onResponse(Call<BaseBean<LoginInfoBean>> call, Response<BaseBean<LoginInfoBean>> response) {
                    HttpCodeManager.getInstance().ManagerCode(JoyApplication.getJoyApplicaiton(), response);
                    if (onLoginListener != null && response.body() != null) {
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

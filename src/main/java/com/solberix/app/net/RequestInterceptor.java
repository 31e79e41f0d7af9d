/*
 * Adds client headers to every outgoing request: fixed app identity and OS values, the channel
 * from app metadata, the network type, the stored user ids and an optional User-Agent. Every path
 * except the token-exchange one also gets a bearer token. The request is then forwarded, and the
 * response status, URL and a peeked copy of the body are logged before the response is returned
 * unchanged.
 */
package com.solberix.app.net;

import android.text.TextUtils;

import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.SpUtil;
import com.solberix.app.util.network.NetworkUtil;
import com.solberix.joy.JoyApplication;
import com.solberix.moudle.login.service.UserDataService;
import com.solberix.sdk.utils.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttpInterceptor.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder request = original.newBuilder()
                .addHeader("channel", Utils.getMetaData(JoyApplication.getInstance(), "UMENG_CHANNEL", "solberix"))
                .addHeader("Accept", "application/json")
                .addHeader("appid", "solberix")
                .addHeader("appVersion", "3.8.4")
                .addHeader("netType", "" + NetworkUtil.getType(JoyApplication.getInstance()))
                .addHeader("os", "Android")
                .addHeader("joyId", SpUtil.getString("joyId", ""))
                .addHeader("userId", LoginUtil.getUserId())
                .addHeader("resVersion", "3.8.4");

        // User-Agent is only added when the ad config holds a non-empty value; otherwise the
        // request keeps whatever it already had.
        if (!TextUtils.isEmpty(AdConfigUtil.getInstance().getUa())) {
            request.addHeader("User-Agent", AdConfigUtil.getInstance().getUa());
        }

        //封装token
        String urlTemp = chain.request().url().encodedPath();
        // Any path containing oauth/changeV2Token goes out with no Authorization header. Every
        // other path gets "Bearer " followed by the stored access token, whatever that value is.
        if (!urlTemp.contains("oauth/changeV2Token")) {
            request.addHeader("Authorization", "Bearer " + UserDataService.getInstance().getAccessToken());
        }
        urlTemp.contains("user/userActiveLog");

        Response response = chain.proceed(request.build());

        //拿到返回报文
        LogUtils.d("onResponseJson--code-", response.code() + "");
        // peekBody copies at most 1 MiB (1024 * 1024 bytes) without consuming the body, so the
        // caller can still read the full response; longer bodies are cut off in the log only.
        String sb = response
                .peekBody(1024 * 1024)
                .string();
        LogUtils.e("onResponseJson--url-", response.request().url().toString());
        LogUtils.e("onResponseJson--json-", sb);
        return response;
    }

}

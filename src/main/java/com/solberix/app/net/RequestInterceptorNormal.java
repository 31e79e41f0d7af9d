/*
 * Stamps each request with a JSON content type, app id, user ids, OS and app version, then
 * forwards it. It logs the status, URL and the first 1 MiB of the body at debug level and returns
 * the response untouched. Unlike RequestInterceptor, it sends no Authorization, channel or
 * network-type header.
 */
package com.solberix.app.net;

import com.solberix.app.util.LogUtils;
import com.solberix.app.util.LoginUtil;
import com.solberix.app.util.SpUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptorNormal implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("appId", "solberix")
                .addHeader("userId", LoginUtil.getUserId())
                .addHeader("joyId", SpUtil.getString("joyId", ""))
                .addHeader("OS", "Android")
                .addHeader("appVersion", "3.8.4")
                .build();

        Response response = chain.proceed(request);
        LogUtils.d("onResponseJson--code-", response.code() + "");
        // Peeking leaves the body unread, so the caller still receives it in full.
        String sb = response
                .peekBody(1024 * 1024)
                .string();
        LogUtils.d("onResponseJson--url-", response.request().url().toString());
        LogUtils.d("onResponseJson--json-", sb);

        return response;
    }
}

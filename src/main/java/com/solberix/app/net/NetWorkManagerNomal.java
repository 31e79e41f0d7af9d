/*
 * Builds the shared ApiService. requester lazily creates one Retrofit instance from the
 * OkHttpClientFactoryNomal client, ApiService.HOST and a Gson converter, then caches the generated
 * proxy. createRequestBody turns a JSONObject into a UTF-8 JSON RequestBody, adding os every time
 * and, when adLocationId is set, the stored location.
 */
package com.solberix.app.net;

import android.text.TextUtils;

import com.solberix.app.data.LocalDataPool;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetWorkManagerNomal {

    /**
     * Created on the first requester call and reused afterwards; apiService is derived from it.
     */
    private static Retrofit retrofit;

    private static ApiService apiService;

    public static  NetWorkManagerNomal getInstance() {
        if (mInstance == null) {
            synchronized (NetWorkManagerNomal.class) {
                if (mInstance == null) {
                    mInstance = new NetWorkManagerNomal();
                }
            }
        }
        return mInstance;
    }

    private static NetWorkManagerNomal mInstance;

    /**
     * Both caches are filled on first use, so the client and base URL in effect at that moment
     * apply to every later call.
     */
    public static ApiService requester() {
        if (null == retrofit) {
            OkHttpClient client = OkHttpClientFactoryNomal.getInstance().getOkHttpClient();
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(ApiService.HOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        if (null == apiService) {
            apiService = retrofit.create(ApiService.class);
        }

        return apiService;
    }


    /**
     * 生成json请求体
     * @param paramJSONObject
     * @return
     */
    public static RequestBody createRequestBody(JSONObject paramJSONObject){
        // A null argument becomes a fresh empty object; otherwise the caller's own object is
        // modified in place by the puts below.
        if (paramJSONObject == null) {
            paramJSONObject = new JSONObject();
        }
        try {
            paramJSONObject.put("os","Android");
            //广告请求附带位置信息
            if(!TextUtils.isEmpty(paramJSONObject.optString("adLocationId"))){
                // Only a non-empty adLocationId triggers this step. The stored location string
                // must parse as JSON, and its data object is copied into the body.
                String lacation = LocalDataPool.getString("location");
                if(!TextUtils.isEmpty(lacation)){
                    JSONObject jb = new JSONObject(lacation);
                    paramJSONObject.put("location",jb.optJSONObject("data"));
                }
            }

        } catch (Exception e) {
            // A malformed stored location ends up here. os was already put, so the body still goes
            // out with it.
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramJSONObject.toString());
    }

    public void init(String cid) {
    }



}

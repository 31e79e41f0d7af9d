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

/**
 * Same as NetWorkManagerNomal, but on the OkHttpClientFactory client, whose RequestInterceptor adds
 * the app headers and the Bearer token to every call.
 */
public class NetWorkManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static Retrofit retrofit;

    private static ApiService apiService;

    private static NetWorkManager mInstance;

    public static NetWorkManager getInstance() {
        if (mInstance == null) {
            synchronized (NetWorkManager.class) {
                if (mInstance == null) {
                    mInstance = new NetWorkManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds Retrofit once, on the OkHttpClientFactory client with HOST, and caches the created
     * ApiService. Later calls reuse both.
     */
    public static ApiService requester() {
        if (null == retrofit) {
            OkHttpClient client = OkHttpClientFactory.getInstance().getOkHttpClient();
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
     * Adds "os" to the caller's object (a null argument becomes an empty object) and, for ad
     * requests (non-empty adLocationId), the "data" member of the stored location.
     */
    public static RequestBody createRequestBody(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            paramJSONObject = new JSONObject();
        }
        try {
            paramJSONObject.put("os", "Android");
            //广告请求附带位置信息
            if (!TextUtils.isEmpty(paramJSONObject.optString("adLocationId"))) {
                String lacation = LocalDataPool.getString("location");
                if (!TextUtils.isEmpty(lacation)) {
                    JSONObject jb = new JSONObject(lacation);
                    paramJSONObject.put("location", jb.optJSONObject("data"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RequestBody.create(JSON, paramJSONObject.toString());
    }

    /**
     * Body that is already a string (the AES-encrypted OCR payload), sent as it is with the json
     * content type.
     */
    public static RequestBody createRequestBodys(String content) {
        return RequestBody.create(JSON, content == null ? "" : content);
    }
}

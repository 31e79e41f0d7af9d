/*
 * Sends POST requests with HttpURLConnection on a new thread per call and hands the outcome back
 * on the main thread. post builds a form body and postJson takes a JSON string; both go through
 * request, which runs execute on the worker thread. A 2xx body becomes onResponse and every other
 * outcome becomes onFailure. Every callback is posted through mainHandler, and a null callback is
 * skipped.
 */
package com.solberix.certification_core.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的简单 POST 请求，子线程执行，结果回到主线程
 */
public class UrlHttpUtil {

    private static final String TAG = "UrlHttpUtil";
    private static final int TIMEOUT = 30 * 1000;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 表单提交 (application/x-www-form-urlencoded)
     */
    public static void post(String url, Map<String, String> headers, Map<String, String> params,
                            CallBackUtil.CallBackString callBack) {
        // Keys and values are URL-encoded and joined in the map's iteration order, and a null
        // value becomes empty: {q: "a b", p: null} gives q=a+b&p=.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                // Encoding errors are reported with code -1, and no request is sent.
                deliverFailure(callBack, -1, e.toString());
                return;
            }
        }
        request(url, headers, body.toString(), "application/x-www-form-urlencoded;charset=UTF-8", callBack);
    }

    /**
     * JSON 提交 (application/json)
     */
    public static void postJson(String url, String json, Map<String, String> headers,
                                CallBackUtil.CallBackString callBack) {
        request(url, headers, json == null ? "" : json, "application/json;charset=UTF-8", callBack);
    }

    private static void request(final String url, final Map<String, String> headers, final String body,
                                final String contentType, final CallBackUtil.CallBackString callBack) {
        // Each request gets a plain thread with no pool or queue, so concurrent calls run in
        // parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RealResponse response = execute(url, headers, body, contentType);
                if (response.exception != null) {
                    Log.e(TAG, url + ": " + response.exception);
                    deliverFailure(callBack, -1, String.valueOf(response.exception.getMessage()));
                    return;
                }
                try {
                    if (response.code >= 200 && response.code < 300) {
                        // The body is read here on the worker thread; only the finished string
                        // crosses to the main thread.
                        final String text = readString(response.inputStream);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onResponse(text);
                                }
                            }
                        });
                    } else {
                        // A 3xx response keeps its body in inputStream, which is closed unread.
                        // errorStream is then null, so the message falls back to text such as HTTP
                        // 304.
                        if (response.inputStream != null) {
                            response.inputStream.close();
                        }
                        String text = readString(response.errorStream);
                        deliverFailure(callBack, response.code, text.length() > 0 ? text : "HTTP " + response.code);
                    }
                } catch (IOException e) {
                    deliverFailure(callBack, response.code, e.toString());
                }
            }
        }).start();
    }

    private static RealResponse execute(String url, Map<String, String> headers, String body, String contentType) {
        RealResponse response = new RealResponse();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Content-Type is set before the custom headers, so a Content-Type entry in headers
            // replaces it.
            conn.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // The fixed streaming length must equal the bytes written, so it is counted in UTF-8
            // bytes rather than characters: two Chinese characters are 6 bytes.
            byte[] bytes = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.flush();
            out.close();
            // getResponseCode waits for the status line; any connect, write or timeout error lands
            // in the catch as response.exception.
            response.code = conn.getResponseCode();
            response.contentLength = conn.getContentLengthLong();
            // For 4xx and 5xx responses getInputStream would throw, so the body is taken from
            // getErrorStream, which may be null.
            if (response.code >= 400) {
                response.errorStream = conn.getErrorStream();
            } else {
                response.inputStream = conn.getInputStream();
            }
        } catch (Exception e) {
            response.exception = e;
        }
        return response;
    }

    private static String readString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // The finally block closes every stream handed to this method, even when reading fails.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are collected first and decoded once, so a multi-byte character split across
            // two 4096-byte reads is not garbled.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void deliverFailure(final CallBackUtil.CallBackString callBack, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(code, message);
                }
            }
        });
    }
}

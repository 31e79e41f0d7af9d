package com.solberix.certification_core.net;

/**
 * 网络请求回调（在主线程回调）
 */
public class CallBackUtil {

    /**
     * 以字符串返回响应内容
     */
    public abstract static class CallBackString {

        /**
         * @param code    HTTP 响应码；请求没有发出去或没有响应时为 -1
         * @param message 错误信息
         */
        public abstract void onFailure(int code, String message);

        public abstract void onResponse(String response);
    }
}

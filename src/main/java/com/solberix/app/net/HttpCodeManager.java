/*
 * Turns a Retrofit Response whose status is not 200 into a message for the user. ManagerCode pulls
 * an optional code field from the JSON error body, picks a string resource by HTTP status, and
 * appends that code in parentheses. It then either toasts the text or hands it to AdConfigUtil,
 * depending on whether AdConfigUtil is initialised. A 401 also clears the stored user data,
 * notifies listeners and opens the login screen.
 */
package com.solberix.app.net;

import android.content.Context;
import android.text.TextUtils;

import com.solberix.app.bean.AdConfigUtil;
import com.solberix.app.util.LogUtils;
import com.solberix.app.util.ToastManager;
import com.solberix.app.util.ViewFliter;
import com.solberix.app.util.network.NetworkUtil;
import com.solberix.joy.JoyApplication;
import com.solberix.joy.R;
import com.solberix.moudle.login.service.UserDataService;

import org.json.JSONObject;

import retrofit2.Response;

public class HttpCodeManager {
    /**
     * Created lazily by the first getInstance call and shared afterwards.
     */
    private static HttpCodeManager manager;

    private HttpCodeManager() {
    }

    public static HttpCodeManager getInstance() {
        if (null == manager) {
            manager = new HttpCodeManager();
        }
        return manager;
    }

    /**
     * Returns at once for a null response or status 200. Any other status, including other 2xx
     * codes, goes on to produce a message.
     */
    public void ManagerCode(Context context, Response response) {
        if (null == response || response.code() == 200) {
            return;
        }

        // Stays empty unless the error body is JSON containing a code key. A read or parse failure
        // is caught and only printed, so the message is still shown, just without the suffix.
        String bizCode = "";
        try {
            //解析错误返回数据
            if (null != response.errorBody()) {
                // string() reads the error body to the end and closes it, so it cannot be read
                // again afterwards.
                String errorString = response.errorBody().string();
                JSONObject jsonObject = new JSONObject(errorString);
                if (jsonObject.has("code")) {
                    bizCode = jsonObject.optString("code");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int code = response.code();
        if (context == null) {
            // Falls back to the application context; if that is also null, the method quits
            // without a message.
            context = JoyApplication.getJoyApplicaiton();
        }
        if (context == null) return;
        // Default text for any status not matched below; for example, a 418 keeps this message.
        String msg = context.getString(R.string.httpcode_other);

        switch (code) {
            // For status 0, an offline device gets a fixed connectivity toast and the method
            // returns early, skipping the suffix and the AdConfigUtil branch. If the device is
            // online, status 0 is reported as a timeout.
            case 0:
                if (!NetworkUtil.isConnected(context)) {
                    ToastManager.getInstance(context).showToastTop("网络链接不可用");
                    return;
                }
                msg = context.getString(R.string.httpcode_timeout);
                break;
            case 400:
                msg = context.getString(R.string.httpcode_400);
                break;
            // User data is cleared and the change broadcast before navigating. Navigation always
            // uses the application context, even when a context was passed in.
            case 401://登录失效，清除用户数据并跳转登录
                UserDataService.getInstance().clearUserData();
                UserDataService.getInstance().notifyUserDataChangle(false);
                msg = context.getString(R.string.httpcode_401);
                ViewFliter.toLogin(JoyApplication.getJoyApplicaiton());
                break;
            case 403:
                msg = context.getString(R.string.httpcode_403);
                break;
            case 404:
                msg = context.getString(R.string.httpcode_404);
                break;
            case 405:
                msg = context.getString(R.string.httpcode_405);
                break;
            case 415:
                msg = context.getString(R.string.httpcode_415);
                break;
            case 500:
                msg = context.getString(R.string.httpcode_500);
                break;
            case 502:
                msg = context.getString(R.string.httpcode_502);
                break;
            case 503:
                msg = context.getString(R.string.httpcode_503);
                break;
            case 504:
                msg = context.getString(R.string.httpcode_504);
                break;
            case 440:
                msg = context.getString(R.string.httpcode_440);
                break;
        }
        // Example: a 503 whose error body is {"code":"E12"} yields the 503 text followed by (E12).
        if (!TextUtils.isEmpty(bizCode)) {
            msg = msg + "(" + bizCode + ")";
        }
        LogUtils.d("httpcode--msg--",msg);
        // If AdConfigUtil is not initialised, the message is toasted at the top immediately;
        // otherwise it goes to setTostMsg instead of being shown here.
        if (!AdConfigUtil.getInstance().isInit()) {
            ToastManager.getInstance(context).showToastTop(msg);
        }else {
            AdConfigUtil.getInstance().setTostMsg(msg);
        }
    }

    private void refreshToken() {
        //刷新token处理
        ViewFliter.checkAndRefreshToken(new ViewFliter.OnCheckTokenValidListener() {
            @Override
            public void onIsValidLoginState(boolean isLogin) {
            }
        });
    }

}

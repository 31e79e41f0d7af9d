// Stand-in for the Sensors Data analytics SDK's SensorsDataAPI (com.sensorsdata), stood in whole
// because the served versions lack SensorsDataUtils.getApplicationMetaData. Analytics only: calls
// are logged, nothing is sent; only the login id is kept, in memory.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.List;

/**
 * One lazily created instance is shared under the class lock; the three-argument sharedInstance
 * only logs its URL and mode and ignores the context, and the id given to login stays until logout
 * sets it to null.
 */
public class SensorsDataAPI {

    private static final String TAG = "SensorsDataAPI";

    public enum DebugMode {
        DEBUG_OFF
    }

    public enum AutoTrackEventType {
        APP_START,
        APP_END,
        APP_VIEW_SCREEN,
        APP_CLICK
    }

    private static SensorsDataAPI instance;

    private String loginId;

    private SensorsDataAPI() {
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        Log.d(TAG, "init " + serverUrl + " " + debugMode + " (stand-in: nothing is sent)");
        return sharedInstance();
    }

    /** Never null, also before the init call above. */
    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    public void registerSuperProperties(JSONObject superProperties) {
        Log.d(TAG, "registerSuperProperties " + superProperties);
    }

    public void trackAppCrash() {
    }

    public void enableHeatMap() {
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        Log.d(TAG, "enableAutoTrack " + eventTypeList);
    }

    public void trackFragmentAppViewScreen() {
    }

    public void showUpWebView(WebView webView, boolean isSupportJellyBean, boolean enableVerify) {
    }

    public void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + " " + properties);
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        Log.d(TAG, "trackInstallation " + eventName + " " + properties);
    }

    public void trackEventFromH5(String eventInfo) {
        Log.d(TAG, "trackEventFromH5 " + eventInfo);
    }

    public void identify(String distinctId) {
        Log.d(TAG, "identify " + distinctId);
    }

    public void login(String loginId) {
        this.loginId = loginId;
        Log.d(TAG, "login " + loginId);
    }

    public void logout() {
        loginId = null;
        Log.d(TAG, "logout");
    }

    public String getLoginId() {
        return loginId;
    }
}

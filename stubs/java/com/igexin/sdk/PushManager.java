// Stand-in for the GeTui push SDK's PushManager (com.igexin), not served by any registry: there is
// no GeTui service behind it, so no client id is ever assigned and no message arrives. Only the
// push on/off switch is kept, in memory.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    private static PushManager instance;

    /** Push is on until turnOffPush, as the SDK's default. */
    private boolean pushTurnedOn = true;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        Log.d(TAG, "initialize: no GeTui service, no client id will be assigned");
    }

    /** The client id comes from the GeTui server after registration, so there is none here. */
    public String getClientid(Context context) {
        return null;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushTurnedOn;
    }

    public void turnOnPush(Context context) {
        pushTurnedOn = true;
    }

    public void turnOffPush(Context context) {
        pushTurnedOn = false;
    }

    /** Nothing to report to: always false (not sent). */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d(TAG, "sendFeedbackMessage not sent: " + taskId + " " + messageId + " " + actionId);
        return false;
    }

    /** Called by the app through reflection (MainActivity, SDK_WebApp); nothing to register. */
    public void registerPushActivity(Context context, Class<?> additionalActivity) {
    }
}

package com.solberix.app.util;

/**
 * SpUtil keys shared between SDK_WebApp and WebappModeListener.
 */
public class IntentKeys {

    /**
     * Time of the first launch in ms, written once by SDK_WebApp.
     */
    public static final String lastLaunchTime = "lastLaunchTime";

    /**
     * True once the app has been opened before.
     */
    public static final String IS_SECONDE = "is_seconde";
}

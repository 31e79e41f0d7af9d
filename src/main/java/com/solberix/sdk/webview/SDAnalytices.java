/*
 * Forwards the event payload the page sends as its first argument to the Sensors Analytics SDK's
 * trackEventFromH5; a null argument array or any exception is silently ignored.
 */
package com.solberix.sdk.webview;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;

/**
 * 神策统计分析
 */
public class SDAnalytices extends StandardFeature {

    public void trackH5Event(IWebview pWebview, JSONArray pArgs) {

        if (null == pArgs) {
            return;
        }

        try {
            String data = pArgs.optString(0);
            SensorsDataAPI.sharedInstance().trackEventFromH5(data);
        } catch (Exception e) {
        }

    }
}

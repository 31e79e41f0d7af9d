// Stand-in for DCloud's HTML5 runtime APSFeatureImpl (not served by any registry): the push feature; keeps the
// push messages each app received.
package io.dcloud.feature.aps;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APSFeatureImpl {
    // Same action as the app's JOYPush before JOYPush.init prefixes its names.
    public static String CREATE_NOTIFICATION = "__CREATE_NOTIFICATION";

    private static final Map<String, List<PushMessage>> sMessages = new HashMap<>();

    public static synchronized void addPushMessage(Context context, String appid, PushMessage message) {
        List<PushMessage> list = sMessages.get(appid);
        if (list == null) {
            list = new ArrayList<>();
            sMessages.put(appid, list);
        }
        list.add(message);
    }
}

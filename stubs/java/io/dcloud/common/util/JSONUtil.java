// Stand-in for DCloud's HTML5 runtime JSONUtil (not served by any registry).
package io.dcloud.common.util;

import org.json.JSONArray;

public class JSONUtil {
    // null for a missing array or index.
    public static String getString(JSONArray array, int index) {
        return array == null ? null : array.optString(index, null);
    }
}

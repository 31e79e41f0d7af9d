// Stand-in for DCloud's HTML5 runtime PdrUtil (not served by any registry).
package io.dcloud.common.util;

public class PdrUtil {
    // null, or an empty string.
    public static boolean isEmpty(Object o) {
        return o == null || (o instanceof String && ((String) o).length() == 0);
    }

    public static boolean isNetPath(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}

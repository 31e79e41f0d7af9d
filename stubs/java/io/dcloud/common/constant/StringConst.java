// Stand-in for DCloud's HTML5 runtime StringConst (not served by any registry).
package io.dcloud.common.constant;

import io.dcloud.common.util.ReflectUtils;

public class StringConst {
    public static String getString(int resId) {
        return ReflectUtils.getApplicationContext().getString(resId);
    }
}

// Stand-in for DCloud's HTML5 runtime MobilePhoneModel (not served by any registry): Build.BRAND values.
package io.dcloud.common.adapter.util;

public class MobilePhoneModel {
    public static final String GOOGLE = "google";
    public static final String MEIZU = "Meizu";
    public static final String XIAOMI = "Xiaomi";
}

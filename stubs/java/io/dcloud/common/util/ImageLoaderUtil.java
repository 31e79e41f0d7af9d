// Stand-in for DCloud's HTML5 runtime ImageLoaderUtil (not served by any registry): the runtime's image loader
// for native views; pages load their images through the WebView, so nothing is set up here.
package io.dcloud.common.util;

import android.content.Context;

public class ImageLoaderUtil {
    public static void initImageLoaderL(Context context) {
    }
}

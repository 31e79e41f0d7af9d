// Stand-in for DCloud's HTML5 runtime PlatformUtil (not served by any registry).
package io.dcloud.common.adapter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import io.dcloud.common.util.ReflectUtils;

public class PlatformUtil {
    public static SharedPreferences getOrCreateBundle(String name) {
        return ReflectUtils.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean hasAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // The view as drawn now; null before it has a size.
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

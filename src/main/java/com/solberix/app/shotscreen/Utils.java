package com.solberix.app.shotscreen;

import android.content.Context;
import android.graphics.Bitmap;

import com.solberix.app.util.DisplayUtil;

/**
 * Screen helpers used around the screenshot share sheet; the conversions are DisplayUtil's.
 */
public class Utils {

    public static int dp2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }

    public static int px2dip(Context context, int pxValue) {
        return DisplayUtil.px2dip(context, pxValue);
    }

    /**
     * @param isDp true for the width in dp, false for px
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        int width = DisplayUtil.getWindowWidth(context);
        return isDp ? DisplayUtil.px2dip(context, width) : width;
    }

    /**
     * Cuts the top of the bitmap to the width/height ratio of the target and scales it to
     * width x height. Returns null for a null bitmap or a target that is not laid out yet.
     */
    public static Bitmap reClip(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        if (srcWidth <= 0 || srcHeight <= 0) {
            return null;
        }
        // Keep the full width and take as many rows from the top as the target ratio needs;
        // a source that is too short keeps its full height and loses width instead.
        int clipWidth = srcWidth;
        int clipHeight = (int) ((long) srcWidth * height / width);
        if (clipHeight > srcHeight) {
            clipHeight = srcHeight;
            clipWidth = (int) ((long) srcHeight * width / height);
        }
        Bitmap clip = Bitmap.createBitmap(bitmap, (srcWidth - clipWidth) / 2, 0, clipWidth, clipHeight);
        return Bitmap.createScaledBitmap(clip, width, height, true);
    }
}

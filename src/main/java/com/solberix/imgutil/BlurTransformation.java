/*
 * Glide transformation that blurs by drawing the input at a quarter of its size into a pooled ARGB
 * bitmap, then running three horizontal-plus-vertical box-blur passes over its pixel array. The
 * small blurred bitmap is returned as is, to be scaled up wherever it is displayed. equals,
 * hashCode and updateDiskCacheKey all derive from radius, so cache entries are kept apart per
 * radius.
 */
package com.solberix.imgutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 高斯模糊（先缩小再做三次盒式模糊，效果接近高斯模糊）
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.solberix.imgutil.BlurTransformation";
    // 缩小倍数，越大越快越模糊
    private static final int SAMPLING = 4;

    /**
     * Radius in source pixels; transform divides it by SAMPLING for the shrunken bitmap.
     */
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Both sides shrink by SAMPLING but never below 1, e.g. 1000x600 becomes 250x150.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes the full-size source fit the small bitmap, and the filter flag
        // smooths the downscale.
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // Detaches the canvas so it no longer references the bitmap before its pixels are
        // rewritten.
        canvas.setBitmap(null);

        // Radius is divided by SAMPLING and kept within 1..25, e.g. 50 gives 12, 2 gives 1 and 200
        // gives 25.
        int r = Math.max(1, Math.min(radius / SAMPLING, 25));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // after three passes the result is in pixels; repeated box blurs approximate a Gaussian.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, width, height, r, true);
            boxBlur(tmp, pixels, width, height, r, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // 一维盒式模糊（水平或竖直），边缘取边界像素
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // Every window has 2r+1 samples because edge positions are clamped rather than dropped.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, rr = 0, g = 0, b = 0;
            // Primes the window sum for position 0; with r=2 the window covers -2..2, so the first
            // pixel is counted three times.
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, len), w, horizontal)];
                // The unsigned shift keeps alpha 0xff as 255 instead of a negative value.
                a += p >>> 24;
                rr += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel average is at most 255, so the shifted channels never overlap.
                out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((rr / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step: the pixel at i-r leaves and the one at i+r+1 enters,
                // both clamped to the line.
                int pOut = in[index(line, clamp(i - r, len), w, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                rr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Row-major index; for vertical passes the line is a column and i walks down it.
        return horizontal ? line * w + i : i * w + line;
    }

    @Override
    public boolean equals(Object o) {
        // Only the radius decides equality, matching hashCode and the disk cache key.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}

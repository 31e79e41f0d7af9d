/*
 * Static helpers that turn Base64 text, raw bytes or a downloaded URL into a Bitmap, and shrink a
 * Bitmap into JPEG bytes under a byte budget. The loaders return null on empty input or when
 * decoding fails, so callers must check for null. The compressor lowers JPEG quality first and
 * only then shrinks the image.
 */
package com.solberix.sdk.sharesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享用的图片工具
 */
public class BitmpUtils {

    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            // Base64.DEFAULT tolerates line breaks; bad padding throws IllegalArgumentException,
            // which is caught below. decodeByteArray returns null when the bytes are not an image.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap byteToBitmap(byte[] bytes) {
        // Empty input gives null without calling the decoder.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 下载网络图片（需在子线程调用），失败返回 null
     */
    public static Bitmap getUrlBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url.replace("\\", "")).openConnection();
            // Connect and read each time out after 10 seconds, ending in the catch and a null
            // result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // A body that is not a decodable image also yields null, so callers cannot tell it
            // from a network failure.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Stream and connection are released on every path, including the successful return.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 压缩到不超过 maxSize 字节：先降 JPEG 质量，不够再缩小尺寸；
     * 实在压不下去时返回最后一次的结果（可能仍大于 maxSize）
     */
    public static byte[] compressBitmapSpecifySize(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null bitmap yields an empty array, not null.
        if (bitmap == null) {
            return out.toByteArray();
        }
        Bitmap current = bitmap;
        int quality = 100;
        current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 100, 90, … down to 10, at most nine re-encodes; it stops at 10 even if the
        // bytes are still too large.
        while (out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Keeping the last quality, each pass scales both sides to 3/4 with integer division, e.g.
        // 1000x800 becomes 750x600, then 562x450. It stops once either side is 16 or less, so the
        // result can still exceed maxSize.
        while (out.size() > maxSize && current.getWidth() > 16 && current.getHeight() > 16) {
            Bitmap scaled = Bitmap.createScaledBitmap(current, current.getWidth() * 3 / 4, current.getHeight() * 3 / 4, true);
            // The caller's bitmap is never recycled; only the intermediate copies made here are.
            if (current != bitmap) {
                current.recycle();
            }
            current = scaled;
            out.reset();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Recycles the last scaled copy once its bytes are in out.
        if (current != bitmap) {
            current.recycle();
        }
        return out.toByteArray();
    }
}

/*
 * Builds upper-case MD5 request signatures from parameter maps, turns drawables and local image
 * files into bitmaps or single-line JPEG Base64, keeps recognition results as JSON strings in one
 * private preferences file, maps local error codes to messages and writes JSON text to disk. The
 * helpers are static and independent, except that drawable2Base64 goes through drawableToBitmap
 * and every put/get result pair goes through sp(), so they share the SP_NAME file.
 */
package com.solberix.certification_core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.solberix.certification_core.base.BaseConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 认证模块的数据工具：签名、图片转换、识别结果的本地保存
 */
public class DataUtil {

    /**
     * A single shared Gson instance exposed to callers.
     */
    public static Gson gson = new Gson();

    /**
     * All three result keys below are stored in this one preferences file, opened in private mode
     * by sp().
     */
    private static final String SP_NAME = "joy_certification";
    private static final String KEY_ID_CARD_RESULT = "id_card_result";
    private static final String KEY_FACE_RESULT = "face_result";
    private static final String KEY_CERTIFICATION_RESULT = "certification_result";
    // 上传的身份证/人脸图片最长边
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * 接口签名：参数按 key 升序拼成 key=value&key=value（空值和 gateSign 不参与），
     * 末尾拼上 &key=密钥，取 MD5 大写
     */
    public static String buildSign(Map<String, ?> params, String secret) throws IOException {
        // Sorting makes the string independent of map iteration order, e.g. {b=2, a=1, gateSign=x,
        // c=""} with secret S becomes "a=1&b=2&key=S" before hashing.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            // Null values, values whose text is empty and the gateSign entry are skipped, so a map
            // that already carries its signature signs to the same value.
            if (value == null || "gateSign".equals(key) || TextUtils.isEmpty(String.valueOf(value))) {
                continue;
            }
            // The separator goes only between kept pairs, so no pair is preceded by a stray '&'.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        // The secret is appended even when every parameter was skipped, giving just "&key=S" for
        // an empty map.
        sb.append("&key=").append(secret);
        // md5 returns lower-case hex, so the result is always 32 upper-case hex characters.
        return md5(sb.toString()).toUpperCase();
    }

    private static String md5(String text) throws UnsupportedEncodingException {
        try {
            // Hashing the UTF-8 bytes keeps non-ASCII values signing the same on every device.
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff turns a signed byte into 0..255 so -1 prints as "ff", and %02x
                // pads, e.g. 5 becomes "05".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the Java platform, so this path is not expected; it
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned as is, so callers share it with the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic size is -1 for drawables without one; clamping to 1 keeps createBitmap from
        // rejecting a zero or negative size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        // Any non-opaque drawable gets ARGB_8888 to keep transparency; opaque ones use RGB_565 at
        // half the memory.
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 图片转 JPEG 的 Base64（不换行）
     */
    public static String drawable2Base64(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80; any alpha is dropped by the JPEG format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 读取本地图片，过大的按比例缩小；文件不存在返回 null
     */
    public static Bitmap getBitmapByLocalPath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth/outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit within MAX_IMAGE_SIDE, e.g. 4000x3000 gives
        // 2000x1500 at 2, then 1000x750 at 4, so sample is 4; an unreadable file leaves outWidth
        // -1 and sample 1.
        while (options.outWidth / sample > MAX_IMAGE_SIDE || options.outHeight / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static SharedPreferences sp(Context context) {
        // The application context is used so no Activity is held by the preferences lookup.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putIDCardResult(Context context, String json) {
        sp(context).edit().putString(KEY_ID_CARD_RESULT, json).apply();
    }

    public static String getIDCardResult(Context context) {
        // Defaults to "{}" so a caller parsing the result gets an empty JSON object when nothing
        // was saved.
        return sp(context).getString(KEY_ID_CARD_RESULT, "{}");
    }

    public static void putFaceResult(Context context, String json) {
        sp(context).edit().putString(KEY_FACE_RESULT, json).apply();
    }

    public static String getFaceResult(Context context) {
        return sp(context).getString(KEY_FACE_RESULT, "{}");
    }

    public static void putCertificationResult(Context context, String json) {
        sp(context).edit().putString(KEY_CERTIFICATION_RESULT, json).apply();
    }

    /**
     * 本地错误码的说明，没有时返回 ""（调用方继续用服务端的信息）
     */
    public static String getMsgByCode(String code) {
        // Calling equals on the constant means a null code falls through to "" instead of
        // throwing.
        if (BaseConfig.CHECk_QUITE_CODE.equals(code)) {
            return BaseConfig.CHECK_QUITE_MSG;
        }
        if ("-1".equals(code)) {
            // "-1" maps to a fixed network-failure message.
            return "网络连接失败，请检查网络后重试";
        }
        return "";
    }

    /**
     * 把 json 写到文件
     */
    public static void saveJson(String json, String path) {
        // An empty path is ignored silently and nothing is written.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs' result is not checked; if it fails, opening the stream throws and the exception
        // is only printed.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStreamWriter writer = null;
        try {
            // Overwrites any existing file, and a null json produces an empty file.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(json == null ? "" : json);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    // Closing flushes the writer, so the text reaches the file only here.
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

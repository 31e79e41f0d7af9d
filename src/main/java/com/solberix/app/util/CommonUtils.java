package com.solberix.app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.UUID;

/**
 * Small helpers shared by views, presenters and JS features.
 */
public class CommonUtils {

    /**
     * Page host for shared article links (the address MineFragment shares as the download page).
     */
    private static final String SHARE_HOST = "https://m.share-app.example/";

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static void copyToClipboard(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * IMEI, or "" without READ_PHONE_STATE or where the system no longer hands it out.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMIE(Context context) {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Device id for ad and statistics requests: the ANDROID_ID, or a random id made once and kept
     * in SpUtil when there is none.
     */
    public static String getAdrDeviceId(Context context) {
        String id = getAndroidID(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SpUtil.getString("adrDeviceId", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SpUtil.put("adrDeviceId", id);
        }
        return id;
    }

    /**
     * Value of key in the query of url, URL-decoded, or null when url has no such parameter.
     * Example: ("solberix://x?tabId=3&a=1", "tabId") gives "3".
     */
    public static String getGETUrlParameter(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (key.equals(name)) {
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                try {
                    return URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Opens WeChat, or toasts when it is not installed.
     */
    public static void goWeixinApp(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WEIXIN_PACKAGE);
        if (intent == null) {
            ToastManager.getInstance(activity).showToastTop("未安装微信");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Base64 (no line breaks) of the file at path, or "" when it cannot be read.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int read;
            while (off < data.length && (read = is.read(data, off, data.length - off)) > 0) {
                off += read;
            }
            return Base64.encodeToString(data, 0, off, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Share link of an article: type 2 (video article) opens article-video.html, every other type
     * article.html, the same pages ViewRouter.toArticleDetail opens. The image is not part of the
     * link; callers put it into the share thumbs.
     */
    public static String obtainShareHref(int type, String id, String image) {
        if (type == 2) {
            return SHARE_HOST + "view/article-video.html?aid=" + id;
        }
        return SHARE_HOST + "view/article.html?aid=" + id;
    }

    /**
     * Error log handed over by the page (OverrideJsFeature.reportLog). The ApiService has no log
     * endpoint, so it goes to the device log.
     */
    public static void reportNetLog(String log) {
        LogUtils.e("reportNetLog", log);
    }
}

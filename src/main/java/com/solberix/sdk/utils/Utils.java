/*
 * Static helpers used around the app: manifest meta-data lookup, version comparison, resolving
 * page-relative addresses, thumbnail download and JPEG caching, status bar styling, a permission
 * explanation dialog and date-to-timestamp conversion. The helpers stand alone, apart from
 * getChannel building on getMetaData, compareVersions on parseInt and showDialogExplain on
 * permissionName. Several catch errors and return a fallback such as null, false, "0" or a given
 * default.
 */
package com.solberix.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 通用工具
 */
public class Utils {

    private static final String TAG = "Utils";
    /**
     * Gson instances are thread-safe, so one default-configured instance serves all callers.
     */
    public static Gson GSON = new Gson();

    /**
     * 读取 AndroidManifest 中 application 的 meta-data，取不到时返回默认值
     */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is turned into text with String.valueOf, so an integer value 5
            // comes back as "5"; an absent key or a failed lookup gives defValue.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 渠道号，来自 meta-data UMENG_CHANNEL
     */
    public static String getChannel(Context context) {
        // Falls back to "solberix" when the manifest has no such entry.
        return getMetaData(context, "UMENG_CHANNEL", "solberix");
    }

    /**
     * 版本比较，newVersion 比 oldVersion 高时返回 true，如 "3.9.0" 与 "3.8.4"
     */
    public static boolean compareVersions(String newVersion, String oldVersion) {
        // An empty or null version on either side compares as not newer.
        if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(oldVersion)) {
            return false;
        }
        // A leading v or V is dropped and the parts are split on dots; e.g. "v3.9.0" against
        // "3.8.4": 3 equals 3, then 9 > 8, so true.
        String[] n = newVersion.trim().replaceAll("^[vV]", "").split("\\.");
        String[] o = oldVersion.trim().replaceAll("^[vV]", "").split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0" and the result is false.
        int len = Math.max(n.length, o.length);
        for (int i = 0; i < len; i++) {
            int a = i < n.length ? parseInt(n[i]) : 0;
            int b = i < o.length ? parseInt(o[i]) : 0;
            // The first differing part decides; equal versions return false.
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int parseInt(String s) {
        // Keeps only the leading run of digits: "4-beta" gives 4 and "rc1" gives 0. A number too
        // large for int also gives 0 through the catch.
        String digits = s.replaceAll("[^0-9].*$", "");
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 把页面里的相对地址转成绝对地址
     *
     * @param path    "_www/..."（应用 www 根目录）、相对路径或完整地址
     * @param baseUrl 相对路径的基准页面地址
     */
    public static String getAbsPath(String path, String baseUrl) {
        // An empty path resolves to the base page itself.
        if (TextUtils.isEmpty(path)) {
            return baseUrl;
        }
        // Absolute http, https and file addresses pass through unchanged.
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://")) {
            return path;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return path;
        }
        if (path.startsWith("_www/")) {
            int index = baseUrl.indexOf("/www/");
            if (index >= 0) {
                return baseUrl.substring(0, index) + "/www/" + path.substring("_www/".length());
            }
        }
        try {
            String url = URI.create(baseUrl).resolve(path).toString();
            // java.net.URI drops the empty authority of a file:/// url
            return baseUrl.startsWith("file:///") && !url.startsWith("file:///") ? "file://" + url.substring(5) : url;
        } catch (Exception e) {
            Log.e(TAG, "getAbsPath: " + e.getMessage());
            // When URI parsing fails, e.g. on a space in either string, the path is appended to
            // the base's directory with no ../ handling.
            String dir = baseUrl.substring(0, baseUrl.lastIndexOf('/') + 1);
            return dir + path;
        }
    }

    /**
     * 取启动页面的 intent 里带来的推送消息
     */
    public static String getPayloadMsg(Activity activity, String key) {
        // Returns null when there is no activity or intent, or when the key is absent.
        if (activity == null || activity.getIntent() == null) {
            return null;
        }
        String msg = activity.getIntent().getStringExtra(key);
        Log.d(TAG, "getPayloadMsg " + key + "=" + msg);
        return msg;
    }

    /**
     * 下载网络图片并缩成分享用的缩略图（需在子线程调用）
     */
    public static Bitmap getThumbaData(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream is = null;
        try {
            is = new URL(url.replaceAll("\\\\", "")).openStream();
            // decodeStream gives null for data that is not an image.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                return null;
            }
            // The longer side is capped at 150 px, keeping the aspect ratio; e.g. 600x300 scales
            // by min(0.25, 0.5) = 0.25 to 150x75.
            int max = 150;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w > max || h > max) {
                float scale = Math.min((float) max / w, (float) max / h);
                // Math.max(1, …) keeps a very thin image from scaling to a zero side, which
                // createScaledBitmap rejects.
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)),
                        Math.max(1, (int) (h * scale)), true);
                // The full-size source is recycled only when a new bitmap was actually created.
                if (thumb != bitmap) {
                    bitmap.recycle();
                }
                return thumb;
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 把图片存到应用缓存目录，返回文件路径；保存失败返回 null
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null) {
            return null;
        }
        // Falls back to the internal cache when shared storage is unavailable.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Saving again under the same name overwrites the earlier file.
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Encoded as JPEG at quality 90, so any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面
     */
    public static void setTranslucentBar(Window window) {
        if (window == null) {
            return;
        }
        // On Lollipop and later the status bar becomes fully transparent with content laid out
        // beneath it; on KitKat only the translucent flag is available; older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN draws content under the status bar; LAYOUT_STABLE keeps the insets
            // constant as bars show or hide.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor takes effect only with this flag set and the translucent flag
            // cleared, which is why that flag was removed above.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 权限被拒绝且不再询问时，说明需要哪些权限并引导去设置页打开
     *
     * @param listener 点"去设置"时回调
     */
    public static void showDialogExplain(Activity activity, String[] permissions, boolean cancelable,
                                         final View.OnClickListener listener) {
        // Nothing is shown for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // LinkedHashSet keeps request order and merges repeats, e.g. fine and coarse location both
        // map to one location entry.
        Set<String> names = new LinkedHashSet<>();
        if (permissions != null) {
            for (String permission : permissions) {
                String name = permissionName(permission);
                if (name != null) {
                    names.add(name);
                }
            }
        }
        // With no recognised names the message uses a generic word instead of a list.
        String need = names.isEmpty() ? "相关" : TextUtils.join("、", names);
        String message = "应用需要" + need + "权限才能正常使用，请在设置-应用-权限中打开。";
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // The listener receives a null view, so it must not rely on its
                            // argument.
                            listener.onClick(null);
                        }
                    }
                })
                .show();
    }

    /**
     * Matching is by substring in the order below, so the first group found wins; other
     * permissions show their last dotted segment, e.g. android.permission.READ_CONTACTS gives
     * READ_CONTACTS.
     */
    private static String permissionName(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        if (permission.contains("LOCATION")) {
            return "定位";
        }
        if (permission.contains("PHONE_STATE") || permission.contains("CALL_PHONE")) {
            return "电话";
        }
        if (permission.contains("STORAGE")) {
            return "存储";
        }
        if (permission.contains("CAMERA")) {
            return "相机";
        }
        if (permission.contains("RECORD_AUDIO")) {
            return "麦克风";
        }
        return permission.substring(permission.lastIndexOf('.') + 1);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 格式的时间转成毫秒时间戳字符串；已是数字时原样返回，解析失败返回 "0"
     */
    public static String timeToStamp(String time) {
        if (TextUtils.isEmpty(time)) {
            return "0";
        }
        String t = time.trim();
        // An all-digit input is taken as an existing timestamp and returned unchanged.
        if (t.matches("\\d+")) {
            return t;
        }
        // Patterns are tried in order and the first that parses wins; since parse ignores trailing
        // text, the date-only pattern must stay last or it would drop the time from full strings.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // A new formatter per attempt, as SimpleDateFormat is not thread-safe; times are
                // read in the device's default time zone.
                Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(t);
                if (date != null) {
                    return String.valueOf(date.getTime());
                }
            } catch (Exception ignored) {
            }
        }
        return "0";
    }
}

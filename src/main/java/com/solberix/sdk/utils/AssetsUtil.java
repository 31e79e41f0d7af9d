/*
 * Copies the bundled asset tree under apps/solberix into a mirror directory in app storage on a
 * background thread, and reads plugin script text from assets. obtainStoragePathAppRoot picks the
 * copy target, execCopyAssets starts the recursive copyAssets walk there, and getJsContent reads
 * one .js asset into a string. Existing files are never overwritten, so files missing from the
 * mirror are copied on a later run but changed assets are not refreshed.
 */
package com.solberix.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.solberix.joy.JoyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * assets 读取与拷贝
 */
public class AssetsUtil {

    private static final String TAG = "AssetsUtil";
    // 应用资源在 assets 里的位置（与 file:///android_asset/apps/solberix 对应）
    private static final String APP_ASSETS_ROOT = "apps/solberix";

    /**
     * 应用资源在存储上的根目录，以 "/" 结尾，下面是 www/
     */
    public static String obtainStoragePathAppRoot() {
        Context context = JoyApplication.getJoyApplicaiton();
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is used then, so the root can differ between runs.
        if (base == null) {
            base = context.getFilesDir();
        }
        // The result ends with a separator, e.g. <base>/apps/solberix/, so callers can append
        // www/… directly.
        return new File(base, APP_ASSETS_ROOT).getAbsolutePath() + "/";
    }

    /**
     * 后台把 assets/apps/solberix 拷到 obtainStoragePathAppRoot()，已存在的文件不再拷贝
     */
    public static void execCopyAssets(final Context context) {
        // The AssetManager is taken on the caller's thread and captured; each call starts its own
        // new thread.
        final AssetManager am = context.getAssets();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException, including a failed mkdirs, stops the rest of the walk and is
                    // only logged.
                    copyAssets(am, APP_ASSETS_ROOT, new File(obtainStoragePathAppRoot()));
                } catch (IOException e) {
                    Log.e(TAG, "execCopyAssets: " + e.getMessage());
                }
            }
        }).start();
    }

    private static void copyAssets(AssetManager am, String assetPath, File target) throws IOException {
        // AssetManager.list gives the entries of a directory and an empty array for a file, which
        // is how the two are told apart here.
        String[] children = am.list(assetPath);
        if (children != null && children.length > 0) {
            // The directory is created before recursing so children have a parent; an existing
            // directory is reused.
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("mkdirs failed: " + target);
            }
            for (String child : children) {
                copyAssets(am, assetPath + "/" + child, new File(target, child));
            }
            return;
        }
        // An existing target file is skipped without comparing its contents.
        if (target.exists()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = am.open(assetPath);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // an empty asset folder has no children and cannot be opened: skip it
            Log.d(TAG, "skip " + assetPath + ": " + e.getMessage());
            // On a read or write failure the half-written target is closed and deleted so a later
            // run copies it again; out is set to null so the finally block does not close it a
            // second time.
            if (out != null) {
                try {
                    out.close();
                } finally {
                    out = null;
                    target.delete();
                }
            }
        } finally {
            // These closes are not wrapped, so a close failure propagates as IOException to the
            // caller.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 读取插件 js（assets 下的 name.js），不存在时返回 ""
     */
    public static String getJsContent(AssetManager am, String name) {
        InputStream in = null;
        try {
            in = am.open(name + ".js");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file is buffered in memory and decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.d(TAG, "getJsContent " + name + ": " + e.getMessage());
            // A missing asset is treated the same as an empty script.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

/*
 * Holds the state of one APK download: created through DownloadApkUtil.getDownloadManager, filled
 * in by startDownLoadApk with the enqueued id and the completion receiver, and torn down by
 * unregister. getApkFile gives the single path that download, readApk and install all use.
 */
package com.solberix.download_apk;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 一次 apk 下载：地址、通知栏标题、保存的文件，以及等待下载完成的广播接收者
 */
public class DownloadAPKManager {

    final Context context;
    final DownloadManager downloadManager;
    final String url;
    final String title;
    final String fileName;
    /**
     * -1 until DownloadManager.enqueue returns an id.
     */
    long downloadId = -1;
    DownloadReceiver receiver;

    DownloadAPKManager(Context context, String url, String title, String fileName) {
        // The application context is kept so the registered receiver is not tied to an Activity's
        // lifetime.
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.url = url;
        this.title = title;
        this.fileName = fileName;
    }

    /**
     * 下载保存的位置: 应用外部目录 Download/fileName
     */
    File getApkFile() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to internal storage when external storage is unavailable, keeping the same
        // file name.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return new File(dir, fileName);
    }

    /**
     * 注销下载完成的广播
     */
    public void unregister() {
        if (receiver != null) {
            try {
                // Unregistering a receiver that is no longer registered throws
                // IllegalArgumentException; clearing the field after it makes repeat calls no-ops.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // 已经注销
            }
            receiver = null;
        }
    }
}

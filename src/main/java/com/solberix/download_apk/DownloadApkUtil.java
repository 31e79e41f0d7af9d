/*
 * Drives APK download and install: startAutoUpdate installs an already present archive of the
 * wanted version or else calls startDownLoadApk, which enqueues the file with the system
 * DownloadManager and registers a DownloadReceiver for the completion broadcast. installApk
 * launches the system installer, using a FileProvider URI from Android N on. upLoadAdStatus posts
 * the ad report addresses from the AdDownLoadAppInfo singleton as a NoticeEvent on EventBus. The
 * manager's downloadId and receiver fields and that singleton are the state shared between these
 * steps.
 */
package com.solberix.download_apk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.solberix.download_apk.eventbean.NoticeEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * 用系统 DownloadManager 下载 apk，下载完成后（DownloadReceiver）调起安装
 */
public class DownloadApkUtil {

    private static final String TAG = "download---";
    // 与 AndroidManifest 中 MyFileProvider 的 authorities 一致
    public static final String FILE_PROVIDER_AUTHORITY = "com.solberix.joy.fileprovider";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    public static DownloadAPKManager getDownloadManager(Context context, String url, String title, String fileName) {
        return new DownloadAPKManager(context, url, title, fileName);
    }

    /**
     * 安装包是否已经完整下载到本地
     */
    public static boolean isLoadedApk(DownloadAPKManager manager) {
        // Complete here means PackageManager can parse the file as a package; a partial download
        // yields null.
        return readApk(manager) != null;
    }

    private static PackageInfo readApk(DownloadAPKManager manager) {
        if (manager == null) {
            return null;
        }
        File file = manager.getApkFile();
        // A missing or zero-length file is rejected before asking PackageManager to parse it.
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        PackageManager pm = manager.context.getPackageManager();
        return pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
    }

    /**
     * 开始下载（通知栏显示进度），完成后由 DownloadReceiver 安装
     */
    public static void startDownLoadApk(Context context, DownloadAPKManager manager) {
        // Without a URL or the system download service there is nothing to enqueue, so it only
        // logs.
        if (manager == null || TextUtils.isEmpty(manager.url) || manager.downloadManager == null) {
            Log.d(TAG, "startDownLoadApk: nothing to download");
            return;
        }
        File file = manager.getApkFile();
        // Removes an earlier or partial file so the new download lands on the same path and
        // readApk cannot see stale content.
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(manager.url));
        request.setTitle(manager.title);
        request.setMimeType(APK_MIME);
        // The notification stays visible after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        // Drops any receiver from an earlier start so repeated starts on one manager do not stack
        // listeners.
        manager.unregister();
        manager.downloadId = manager.downloadManager.enqueue(request);
        Log.d(TAG, "enqueue " + manager.url + " id=" + manager.downloadId);

        // 广告应用的下载，记下任务 id，下载完成时上报
        AdDownLoadAppInfo appInfo = AdDownLoadAppInfo.getInstance();
        // Only the download whose URL equals the ad app's path has its id recorded for ad
        // reporting.
        if (TextUtils.equals(manager.url, appInfo.getPath())) {
            appInfo.setDownLoadId(manager.downloadId);
        }

        // The receiver gets this download's id and file name along with the DownloadManager.
        manager.receiver = new DownloadReceiver(manager.downloadManager, manager.downloadId, manager.fileName);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 the overload with an export flag is used; the completion broadcast comes
        // from the system download service, another process, so the receiver is registered as
        // exported.
        if (Build.VERSION.SDK_INT >= 33) {
            manager.context.registerReceiver(manager.receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            manager.context.registerReceiver(manager.receiver, filter);
        }
    }

    /**
     * 升级：本地已有该版本的安装包就直接安装，否则下载
     */
    public static void startAutoUpdate(Context context, DownloadAPKManager manager, String version) {
        PackageInfo info = readApk(manager);
        // An empty version accepts any parsable archive; with version "2.1" and an archive named
        // "2.0" the file is downloaded again.
        if (info != null && (TextUtils.isEmpty(version) || TextUtils.equals(version, info.versionName))) {
            installApk(context, manager.getApkFile().getAbsolutePath());
        } else {
            startDownLoadApk(context, manager);
        }
    }

    /**
     * 调起系统安装
     *
     * @param filePath 文件路径，或 DownloadManager 的 local_uri（file://...）
     */
    public static void installApk(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = filePath.startsWith("file://") ? new File(Uri.parse(filePath).getPath()) : new File(filePath);
        if (!file.exists()) {
            Log.d(TAG, "installApk: file not found " + filePath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, APK_MIME);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no installer being found are only logged.
            Log.e(TAG, "installApk: " + e.getMessage());
        }
    }

    /**
     * 上报广告应用的下载/安装状态（AdDownLoadAppInfo 里 events 对应 key 的地址全部上报）
     */
    public static void upLoadAdStatus(String key) {
        JSONObject events = AdDownLoadAppInfo.getInstance().getEvents();
        if (events == null) {
            return;
        }
        // optJSONArray returns null when the key is missing or not an array, so nothing is posted.
        JSONArray array = events.optJSONArray(key);
        if (array == null || array.length() == 0) {
            return;
        }
        NoticeEvent event = new NoticeEvent();
        event.setKey(key);
        event.setArray(array);
        // 非 1 的类型逐条上报全部地址
        event.setType(0);
        // The actual reporting is done by whatever subscribes to NoticeEvent on the default
        // EventBus.
        EventBus.getDefault().post(event);
    }
}

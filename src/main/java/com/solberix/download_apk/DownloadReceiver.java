/*
 * Listens for DownloadManager completion broadcasts for one download id. When that download
 * succeeded, it reports a status if the id also matches the one held by AdDownLoadAppInfo, then
 * installs the APK from the download's local URI.
 */
package com.solberix.download_apk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Broadcasts for any other download id are ignored.
     */
    private long id;
    private DownloadManager downloadManager;
    private String apkName;

    public DownloadReceiver(DownloadManager downloadManager, long id, String apkName) {
        this.downloadManager = downloadManager;
        this.id = id;
        this.apkName = apkName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the extra is absent.
        long download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        Log.d("download---", "--");
        if (download_id == id) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(download_id);//筛选下载任务，传入任务ID，可变参数
            Cursor c = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
            // The cursor is empty if the download record was removed.
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    Log.d("download---", "下载完成");
                    long downLoadId = AdDownLoadAppInfo.getInstance().getDownLoadId();
                    if (download_id == AdDownLoadAppInfo.getInstance().getDownLoadId()) {
                        Log.d("download---", "是目标apk");
                        DownloadApkUtil.upLoadAdStatus("finish_dod_urls");
                    }
                    // "local_uri" is the DownloadManager local URI column.
                    String filePath = c.getString(c.getColumnIndex("local_uri"));
                    // Installation runs for every successful download with this id, whether or not
                    // it matched AdDownLoadAppInfo.
                    DownloadApkUtil.installApk(context, filePath);
                }
            }
            if (c != null) {
                c.close();
            }
        }
    }
}

/*
 * One process-wide holder for the ad app currently being downloaded: callers set the path, events
 * and app details first, then DownloadApkUtil.startDownLoadApk compares its URL with getPath and
 * stores the DownloadManager id here, and DownloadApkUtil.upLoadAdStatus reads the events to
 * report progress. Package-private getters keep path and events readable only inside this package.
 */
package com.solberix.download_apk;

import org.json.JSONObject;

/**
 * 当前广告要下载的应用信息（下载完成、安装完成时按它上报）
 */
public class AdDownLoadAppInfo {

    /**
     * volatile is needed for the double-checked lock so another thread never sees a partly built
     * instance.
     */
    private static volatile AdDownLoadAppInfo instance;

    private String path;
    private String adTitle;
    /**
     * Maps a status key to a JSONArray of report addresses, read by upLoadAdStatus.
     */
    private JSONObject events;
    private int size;
    private String md5;
    private String icon;
    private String packageName;
    private String version;
    private String name;
    /**
     * Stays -1 until a download whose URL equals path is enqueued.
     */
    private long downLoadId = -1;

    private AdDownLoadAppInfo() {
    }

    public static AdDownLoadAppInfo getInstance() {
        // The outer check skips locking once created; the inner one stops two threads that both
        // saw null from creating two instances.
        if (instance == null) {
            synchronized (AdDownLoadAppInfo.class) {
                if (instance == null) {
                    instance = new AdDownLoadAppInfo();
                }
            }
        }
        return instance;
    }

    String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    JSONObject getEvents() {
        return events;
    }

    public void setEvents(JSONObject events) {
        this.events = events;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * DownloadManager 给这个应用的下载任务 id，没有时为 -1
     */
    public long getDownLoadId() {
        return downLoadId;
    }

    void setDownLoadId(long downLoadId) {
        this.downLoadId = downLoadId;
    }
}

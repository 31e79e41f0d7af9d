/*
 * Caches one advertisement image, named by the last segment of its URL, in a fixed folder on
 * external storage. onStartCommand reads an id, an image URL, a JSON URL and a flag from the
 * intent. If the cached file is missing and flag is 0, it starts an AdvDownLoaderTask whose
 * listener only logs. If the file already exists, it stores id, jsonUrl, flag and filename in the
 * "adv" preferences when no id is stored yet, then stops itself.
 */
package com.solberix.download_adv;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdvertisementService extends Service {
    private boolean canDel = false;
    /**
     * Latest id from the intent; this is the value written to preferences.
     */
    private String id;
    /**
     * Set on each start command and read by the download listener and by delete.
     */
    String fileName = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("onResponseJson","开启service");
        if (intent != null) {
            // Defaults to 0 when absent; only 0 lets a missing file be downloaded.
            int flag = intent.getIntExtra("flag", 0);
            id = intent.getStringExtra("id");
            String downLoadUrl = intent.getStringExtra("downLoadUrl");
            String jsonUrl = intent.getStringExtra("jsonUrl");
            // The trailing slash matters because paths are built by concatenation.
            String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/solberix/adv/";//引导图地址
            Log.d("onResponseJson-id=", id);
            Log.d("onResponseJson-Url=", downLoadUrl);
            try {
                // The task is given this same name, so the existence check below looks at the path
                // the task writes to.
                fileName = getFileName(new URL(downLoadUrl));
                File dirFile = new File(ALBUM_PATH);
                if (!dirFile.exists()) {
                    boolean is = dirFile.mkdirs();//创建缓存文件夹
                    Log.d("guideAd-is--", is + "");
                }
                Log.d("onResponseJson-fileName", fileName);
                File file = new File(ALBUM_PATH + fileName);//缓存文件
                Log.d("onResponseJson-path", file.getAbsolutePath());
                SharedPreferences sp = getSharedPreferences("adv", MODE_PRIVATE);
                if (!file.exists()) {
                    if (flag == 0) {
                        // The explicit file name stops the task from using its own timestamp name.
                        new AdvDownLoaderTask(fileName, downLoadUrl, ALBUM_PATH, AdvertisementService.this, new AdvDownLoaderTask.downLoadCompleteListener() {
                            @Override
                            public void downLoadComplete() {
                                File file = new File(ALBUM_PATH + fileName);
                                Log.d("ls-name",file.getAbsolutePath());
                                Log.d("onResponseJson","图片下载完成");
                            }
                        }).execute();
                    }
                } else {
                    Log.d("onResponseJson","已存在");
                    // This local shadows the field. The stored values are written only when no id
                    // is stored yet, so later starts never overwrite the first record.
                    String id = sp.getString("id", "");
                    if (TextUtils.isEmpty(id)) {
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("id", this.id);
                        edit.putString("jsonUrl", jsonUrl);
                        edit.putInt("flag", flag);
                        edit.putString("filename", fileName);
                        // commit writes synchronously, on the main thread here.
                        edit.commit();
                    }
                    // Only the already-cached branch stops the service.
                    stopSelf();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }


    /**
     * File.getName already drops the directories, so this returns the URL's last path segment
     * including any query, e.g. "/ads/x.jpg?v=1" gives "x.jpg?v=1".
     */
    private String getFileName(URL mUrl) {
        String[] fileName = new File(mUrl.getFile()).getName().split("\\/");
        return fileName[fileName.length - 1];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onResponseJson","下载结束");
        EventBus.getDefault().unregister(this);
    }

    //清除不需要的图片
    private void delete() {
        // Keeps files whose names contain the current fileName and deletes all others, e.g. with
        // "b.png" it removes "a.png". Then it stops the service.
        String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/miyamibao/adv/";//引导图地址
        File f = new File(ALBUM_PATH);
        File[] files = f.listFiles();
        // listFiles returns null when the folder does not exist or cannot be read.
        if (files != null) {
            List<File> list = new ArrayList<>();
            for (File file : files) {
                String name = file.getName();
                if (!name.contains(fileName)) {
                    list.add(file);
                }
            }
            for (int i = 0, size = list.size(); i < size; i++) {
                File file = list.get(i);
                Log.d("onResponseJson-del",file.getAbsolutePath());
                file.delete();
            }
        }
        stopSelf();
    }
}

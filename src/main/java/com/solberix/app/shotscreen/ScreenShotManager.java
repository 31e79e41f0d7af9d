package com.solberix.app.shotscreen;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solberix.app.util.LogUtils;
import com.solberix.app.view.ScreenShotSharePopuWindow;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Locale;

/**
 * Watches MediaStore for new screenshots while the page is in front (startListener in onResume,
 * stopListener in onPause) and opens the screenshot share sheet with the picture. Reading the
 * media store needs the storage/media-images permission; without it nothing is detected.
 */
public class ScreenShotManager {

    private static final String TAG = "ScreenShotManager";

    /**
     * Only images added in the last 10 s count, so older pictures touched later are ignored.
     */
    private static final long MAX_AGE_MILLIS = 10 * 1000;

    /**
     * The screenshot file may still be written when the change arrives.
     */
    private static final long READ_DELAY_MILLIS = 500;

    /**
     * The screenshot is shared with the app's own text and download link (as 我的 - 分享应用), which
     * copy, QR code and the system sheet use.
     */
    private static final String SHARE_TITLE = "查悦社保 一键查询身边的社保福利";
    private static final String SHARE_CONTENT = "查悦社保是一款社保&公积金查询智能应用，提供在线咨询，社保福利分析，政策资讯。";
    private static final String SHARE_HREF = "https://m.share-app.example/download.html";

    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏", "截图"};

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ContentObserver externalObserver;
    private ContentObserver internalObserver;

    /**
     * The last screenshot shown, so repeated change events for one file open the sheet once.
     */
    private String lastPath;

    public ScreenShotManager(Activity activity) {
        this.activity = activity;
    }

    public void startListener() {
        if (externalObserver != null) {
            return;
        }
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        ContentResolver resolver = activity.getContentResolver();
        try {
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
            resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopListener() {
        ContentResolver resolver = activity.getContentResolver();
        if (externalObserver != null) {
            resolver.unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
        if (internalObserver != null) {
            resolver.unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.removeCallbacksAndMessages(contentUri);
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    checkLatest(contentUri);
                }
            }, contentUri, android.os.SystemClock.uptimeMillis() + READ_DELAY_MILLIS);
        }
    }

    /**
     * Looks at the newest image of the collection and shows the sheet if it is a fresh screenshot.
     */
    private void checkLatest(Uri contentUri) {
        if (externalObserver == null || activity.isFinishing()) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(contentUri,
                    new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // DATE_ADDED is in seconds.
            if (System.currentTimeMillis() - dateAdded * 1000 > MAX_AGE_MILLIS) {
                return;
            }
            String key = TextUtils.isEmpty(path) ? name : path;
            if (!isScreenShot(key) || TextUtils.equals(key, lastPath)) {
                return;
            }
            lastPath = key;
            Uri imageUri = Uri.withAppendedPath(contentUri, String.valueOf(id));
            showShare(path, imageUri);
        } catch (Exception e) {
            // No permission to read the media store, or a column the system does not have.
            LogUtils.e(TAG, "" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean isScreenShot(String pathOrName) {
        if (TextUtils.isEmpty(pathOrName)) {
            return false;
        }
        String lower = pathOrName.toLowerCase(Locale.getDefault());
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private void showShare(String path, Uri imageUri) {
        Bitmap bitmap = decode(imageUri);
        if (bitmap == null || activity.isFinishing()) {
            return;
        }
        String picture = TextUtils.isEmpty(path) ? imageUri.toString() : path;
        JSONObject msg = new JSONObject();
        try {
            JSONArray pictures = new JSONArray();
            pictures.put(picture);
            msg.put("pictures", pictures);
            msg.put("thumbs", new JSONArray().put(picture));
            // QQ and Weibo read the picture as "image"
            msg.put("image", picture);
            msg.put("title", SHARE_TITLE);
            msg.put("content", SHARE_CONTENT);
            msg.put("href", SHARE_HREF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        ScreenShotSharePopuWindow.obtain(activity, null, bitmap, drawable, msg.toString()).show();
    }

    /**
     * Decodes the screenshot at most about 1080 px wide, enough for the preview.
     */
    private Bitmap decode(Uri imageUri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = activity.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (options.outWidth / (sample * 2) >= 1080) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(imageUri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

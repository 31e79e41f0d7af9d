/*
 * Downloads one URL into a file on a background thread, then asks the media scanner to index the
 * file and calls an optional listener. The constructors resolve the URL and target path up front.
 * download opens the connection and wraps the target in a FileOutputStream subclass that counts
 * every byte written. copy pipes the bytes through 8 KB buffers. A failed copy, or an IOException
 * while connecting or creating the file, deletes the target. onPostExecute runs on the UI thread
 * and acts only if the task was not cancelled and the file still exists.
 */
package com.solberix.download_adv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载任务
 *
 */
public class AdvDownLoaderTask extends AsyncTask<Void, Integer, Long> {
    private final String TAG = "DownLoaderTask";
    private Context mContext;
    /**
     * Held as a field so the catch block in download can close it after a failure.
     */
    private ProgressReportingOutputStream mOutputStream;//缓冲流
    private File mFile;//下载要生成的文件
    private URL mUrl;//地址
    /**
     * Running byte total, updated by every write on the background thread.
     */
    private int mProgress = 0;//进度
    /**
     * May be null; onPostExecute checks it before calling.
     */
    private downLoadCompleteListener listener;

    public interface downLoadCompleteListener {
        public void downLoadComplete();
    }

    public AdvDownLoaderTask(String url, String out, Context context) {
        // Same as the next constructor, but with no completion listener.
        this(url, out, context, null);
    }

    public AdvDownLoaderTask(String url, String out, Context context, downLoadCompleteListener listener) {
        // Passes an empty name, so the full constructor builds a timestamp-based name.
        this("", url, out, context, listener);
    }

    /**
     * On a malformed URL the exception is only printed and mUrl and mFile stay null, so download
     * returns 0 at once and onPostExecute does nothing.
     */
    public AdvDownLoaderTask(String name, String url, String out, Context context, downLoadCompleteListener listener) {
        if (context != null) {
            // The context is used later to send the media scan broadcast.
            mContext = context;
        }
        this.listener = listener;
        try {
            mUrl = new URL(url);
            if (TextUtils.isEmpty(name)) {
                name = getFileName(mUrl);
            }
            // out is joined by plain concatenation, so it must end with a separator, e.g.
            // "/sdcard/adv/" plus "a.png" gives "/sdcard/adv/a.png".
            mFile = new File(out + name);
            // 只创建所在目录，文件本身由下载写入
            File parent = mFile.getParentFile();
            if (parent != null && !parent.exists())
                parent.mkdirs();
            Log.d(TAG, "out=" + out + ", name=" + name + ",mUrl.getFile()=" + mUrl.getFile());
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * URL.getFile includes any query string, so the extension is everything after the last dot,
     * e.g. "/img/b.png?v=2" at time 123 gives "123.png?v=2". A name without a dot gives just
     * "123".
     */
    private String getFileName(URL mUrl) {
        String fileName = new File(mUrl.getFile()).getName();
        int dot = fileName.lastIndexOf('.');
        return System.currentTimeMillis() + (dot >= 0 ? fileName.substring(dot) : "");
    }

    @Override
    protected void onPreExecute() {
    }

    //后台定义任务
    @Override
    protected Long doInBackground(Void... args) {
        return download();
    }

    /**
     * Returns the bytes copied: 0 when the URL did not parse or the connection failed, and -1 when
     * copy hit a read or write error.
     */
    private long download() {
        long downLoadLength = 0;
        if (mUrl == null) {
            return downLoadLength;
        }
        try {
            URLConnection connection = mUrl.openConnection();
            // -1 when the server sends no length.
            final int length = connection.getContentLength();
            mOutputStream = new ProgressReportingOutputStream(mFile);
            // This is the only two-value progress update; it carries the total length, while later
            // single-value updates carry the running count.
            publishProgress(0, length);
            downLoadLength = copy(connection.getInputStream(), mOutputStream);
            // A length mismatch is only logged, so the short file is kept.
            if (downLoadLength != length && length != -1) {
                Log.e(TAG, "Download incomplete bytesCopied=" + downLoadLength + ", length" + length);
            }
            mOutputStream.close();
            // -1 from copy means the transfer broke, so the partial file is removed.
            if (downLoadLength < 0) {
                mFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mOutputStream != null) {
                try {
                    mOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Reached when opening the connection, creating the file or getting the input stream
            // fails; the target file is deleted.
            mFile.delete();
        }
        return downLoadLength;
    }

    //进度回调
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Two values mean the initial (0, length) update; one value is a running byte count from
        // write.
        if (progress.length > 1) {
            int progressVal = progress[1];
        }
    }

    //下载完成
    @Override
    protected void onPostExecute(Long result) {
        // A cancelled task skips both the scan broadcast and the listener.
        if (isCancelled()) {
            return;
        }
        // A file deleted after a failure is skipped, so the listener fires only when a file
        // remains on disk.
        if (mFile != null && mFile.exists()) {
            Uri uri = Uri.fromFile(mFile);
            // This broadcast asks the media scanner to add the file, so gallery apps can show it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
            if (listener != null) {
                listener.downLoadComplete();
            }
        }
    }

    //输出流更新
    private final class ProgressReportingOutputStream extends FileOutputStream {
        public ProgressReportingOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            // The buffered wrapper in copy hands over chunks of at most 8192 bytes. Chunks of
            // 8192, 8192 and 3616 publish the totals 8192, 16384 and 20000.
            super.write(buffer, byteOffset, byteCount);
            mProgress += byteCount;
            publishProgress(mProgress);
        }
    }

    //输入流、输出流缓冲写出
    private int copy(final InputStream input, final OutputStream output) {
        // Returns the total byte count, or -1 on any IOException. The finally block closes both
        // buffered wrappers, which also closes the given input and output.
        byte[] buffer = new byte[8192];
        BufferedInputStream in = new BufferedInputStream(input, 8192);
        BufferedOutputStream out = new BufferedOutputStream(output, 8192);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, 8192)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            // Flushing inside the try means a failure on the last buffered bytes sets the count to
            // -1 instead of surfacing only during close.
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            count = -1;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

}

/*
 * Writes text to files on external storage. write replaces the contents of one file and throws
 * IOException to the caller. The writeData variants each pick a fixed file, or a timestamped one,
 * under a fixed directory and pass it to writeTxtToFile. writeTxtToFile first makes the directory
 * and file through makeFilePath and makeRootDirectory, then appends at the end. Errors on the
 * append path are logged and swallowed rather than thrown.
 */
package com.solberix.app.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

public class TxtUtils {

    /**往手机写入内容*/
    public static void write( String res) throws IOException {
        // The CRLF ends the single line written; because the file is overwritten, it holds only
        // the latest line after each call.
        String content = res + "\r\n" ;
        // When external storage is not mounted the method returns without writing and without
        // signalling anything to the caller.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File sdcardDir = Environment.getExternalStorageDirectory();
            File path = new File(sdcardDir, "futureslog.txt");//文件名称
            // Passing false truncates the file, so each call replaces rather than appends.
            FileOutputStream outputStream = new FileOutputStream(path,false);//覆盖之前内容
            try {
                OutputStreamWriter osw = new OutputStreamWriter(outputStream, "utf-8");
                osw.write(content);
                // Closing the writer flushes its buffered UTF-8 bytes; the finally block still
                // closes the underlying stream if encoding or writing throws.
                osw.close();
            } finally {
                outputStream.close();
            }
        }
    }

    public static void writeData(String res) {
        String content = res + "\r\n" ;
        String filePath = "/sdcard/Gyt/";
        String fileName = "sampleapp.txt";//文件名称
        writeTxtToFile(content, filePath, fileName);
    }

    public static void writeData1(String res) {
        String content = res + "\r\n" ;
        String filePath = "/sdcard/Gyt/";
        String fileName = "data1.txt";//文件名称
        writeTxtToFile(content, filePath, fileName);
    }
    public static void writeData2(String res) {
        String content = res + "\r\n" ;
        String filePath = "/sdcard/Gyt/";
        String fileName = "data2.txt";//文件名称
        writeTxtToFile(content, filePath, fileName);
    }
    public static void writeData3(String res) {
        // The current epoch milliseconds become the file name, so each call normally creates a new
        // file, for example 1700000000000.txt.
        String  mTimerTime = "" + System.currentTimeMillis();
        String content = res + "\r\n" ;
        String filePath = "/sdcard/Gyt/";
        String fileName = mTimerTime + ".txt";//文件名称
        writeTxtToFile(content, filePath, fileName);
    }

    //追加写入文件
    private static void writeTxtToFile(String strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        makeFilePath(filePath, fileName);

        // filePath already ends with a slash, so plain concatenation forms a valid path.
        String strFilePath = filePath+fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                // mkdirs creates any missing ancestors, covering the case where
                // makeRootDirectory's single-level mkdir could not.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode rwd writes file content synchronously to the device on each write; the file
            // must already exist or be creatable.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                // Seeking to the current length makes this an append, so earlier records are kept.
                raf.seek(file.length());
                // getBytes uses the platform default charset, unlike write, which names UTF-8
                // explicitly.
                raf.write(strContent.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    //生成文件
    private static File makeFilePath(String filePath, String fileName) {
        File file = null;
        // The directory must exist before createNewFile, otherwise createNewFile throws an
        // IOException.
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }



    // 生成文件夹
    private static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path element and returns false, without throwing,
                // when the parent is missing.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

}

/*
 * Static helpers with no shared state that move bitmaps between forms. They save a bitmap as a
 * JPEG file in a fixed folder under external storage, turn it into a JPEG data-URI string and
 * back, and convert its ARGB pixels into a YUV 4:2:0 byte array. getYUVByBitmap feeds a bitmap's
 * pixels into rgb2YCbCr420.
 */
package com.solberix.joy.idcardocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SaveImgUtil {
    /**
     * Writes the bitmap as a quality-100 JPEG into apps/solberix/www/idcard/ beside the external
     * cache dir. Type 1 gives portrait.jpg and type 2 gives national.jpg. Returns the path, or ""
     * if any step throws.
     */
    public static String saveImg(Context context,Bitmap bitmap,int type){
        String path = context.getExternalCacheDir().getParentFile().getAbsolutePath()+"/apps/solberix/www/idcard/";

        String filePath;
        // Any other type leaves filePath empty, and creating or opening an empty path fails, so
        // the catch returns an empty string.
        if(type==1)
            filePath = path+"portrait.jpg";
        else if(type==2)
            filePath = path+"national.jpg";
        else
            filePath = "";

        try {
            File dirs = new File(path);
            if(!dirs.exists())
                dirs.mkdirs();
            File file = new File(filePath);
            // An existing file is deleted and recreated, so the new JPEG replaces the old one.
            if(file.exists()){
                file.delete();
                file.createNewFile();
            }
            else {
                file.createNewFile();
            }

            FileOutputStream fout = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } finally {
                fout.close();
            }
            Log.e("filePath=",filePath);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
        return filePath;
    }


    //通过Base64 将图片转换成String类型
    public static String convertToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The data-URI prefix ends in a comma, which is what decodeBase64 splits on; NO_WRAP keeps
        // the Base64 text on one line.
        return "data:image/jpeg;base64,"+Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    //将String类型转换成Bitmap
    public static Bitmap decodeBase64(String base64String) {
        Bitmap bitmap = null;
        try {
            // Takes the segment after the first comma, so the input needs a prefix like the one
            // convertToBase64 writes; no comma, bad Base64 or null input throws here and the
            // method returns null.
            byte[] decerByte = Base64.decode(base64String.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decerByte, 0, decerByte.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

       /**
        * Expects row-major pixels with at least width*height entries and returns a full Y plane
        * followed by interleaved U,V pairs, U first, one pair per 2x2 block.
        */
       public static byte[] rgb2YCbCr420(int[] pixels, int width, int height)
        {
            int len = width * height;
            //yuv格式数组大小，y亮度占len长度，u,v各占len/4长度。
            byte[] yuv = new byte[len * 3/2];
            int y, u, v;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    //屏蔽ARGB的透明度值
                    int rgb = pixels[i * width + j] & 0x00FFFFFF;
                    //像素的颜色顺序为rgb，移位运算。
                    int r = (rgb >> 16) & 0xFF;
                    int g = (rgb >> 8) & 0xFF;
                    int b = rgb & 0xFF;
                    //套用公式
                    y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                    u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    //调整
                    y = y < 16 ? 16 : (y > 255 ? 255 : y);
                    u = u < 0 ? 0 : (u > 255 ? 255 : u);
                    v = v < 0 ? 0 : (v > 255 ? 255 : v);
                    //赋值
                    yuv[i * width + j] = (byte)y;
                    // All four pixels of a 2x2 block write the same pair, so the one at odd row
                    // and odd column sets the chroma; pixel (3,5) lands at len + width + 4.
                    int idx=len + (i >> 1) * width + (j & ~1);
                    // With odd sizes some pairs fall past the end: width 3 and height 3 give
                    // length 13, and pixel (2,2) maps to 9 + 3 + 2 = 14, so its write is skipped.
                    if (idx + 1 < yuv.length) {
                        yuv[idx+0]=(byte)u;
                        yuv[idx+1]=(byte)v;
                    }
                }
            }
            return yuv;
        }

        public static byte[] getYUVByBitmap(Bitmap bitmap){
            if(bitmap==null){
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] yuv = rgb2YCbCr420(pixels, width, height);
            return yuv;
        }

}

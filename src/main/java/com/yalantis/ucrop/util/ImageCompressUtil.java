/*
 * Turns an image file into a base64 JPEG data URI: the file is decoded at half resolution, then
 * re-encoded at quality 90. computeSampleSize separately picks a decode sample size from pixel and
 * side limits.
 */
package com.yalantis.ucrop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageCompressUtil {
	public ImageCompressUtil() {

	}

	// 压缩图片并转换为 base64
	// @param srcPath
	// @return
	public static String compressImg(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		newOpts.inSampleSize = 2;// 设置缩放比例
		// With inSampleSize 2 the decoder keeps every second pixel in each direction, so a
		// 4000x3000 file gives a 2000x1500 bitmap; an unreadable file yields null.
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap == null) {
			return null;
		}

		return compressImageToBase64(bitmap); // 压缩好比例大小后再进行质量压缩
	}

	private static String compressImageToBase64(Bitmap image) {
		// 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩,0表示压缩到最小)
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] bytes = baos.toByteArray();
		int options = bytes.length / 1024; // 图片的大小,单位为KB

		// NO_WRAP keeps the base64 text on one line, so the data URI has no line breaks.
		return "data:image/jpeg;base64,"
				+ Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		// Small sizes round up to a power of two, e.g. 5 doubles 1, 2, 4, 8; larger ones round up
		// to a multiple of 8, e.g. 13 becomes 20 / 8 * 8 = 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	// 根据最大像素和最小边自动计算合适的压缩率
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {

		double w = options.outWidth;
		double h = options.outHeight;

		// For a 4000x3000 image and maxNumOfPixels 1,000,000 this is ceil(sqrt(12)) = ceil(3.46) =
		// 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));

		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the side limit would shrink less than the pixel limit requires, the pixel limit
		// wins.
		if (upperBound < lowerBound)
			return lowerBound;

		if ((maxNumOfPixels == -1) && (minSideLength == -1))
			return 1;
		else if (minSideLength == -1)
			return lowerBound;
		else
			return upperBound;
	}

}

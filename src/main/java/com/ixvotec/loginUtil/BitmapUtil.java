/*
 * Encodes a bitmap to PNG in memory, and can free the bitmap afterwards.
 */
package com.ixvotec.loginUtil;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	/**
	 * PNG bytes of the bitmap; with needRecycle the bitmap is recycled afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling happens only after compress has written every byte to output.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}

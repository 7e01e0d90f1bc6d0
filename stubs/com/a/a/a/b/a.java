package com.a.a.a.b;

import android.graphics.Bitmap;

/**
 * Replacement for an obfuscated filter library that can't be had under this name: reads a bitmap's
 * ARGB pixels in row order.
 */
public class a {

	public static int[] a(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}

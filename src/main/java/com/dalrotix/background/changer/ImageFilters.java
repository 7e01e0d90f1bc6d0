/*
 * Holds static state shared with other classes: the preview bitmap, the rain, snow, leaf and
 * dandelion flags that PhotoSettings sets, and a processing flag. applyFilter turns a bitmap into
 * a recolored one, picking one of eleven effects by MainActivity.colorEffectIndex. Index 0 returns
 * the input, 1 to 6 run helper filter objects, and 7 to 10 reduce each pixel to luminance and add
 * a fixed boost to chosen channels. The two sizing helpers compute a target rectangle and allocate
 * a bitmap of that size.
 */
package com.dalrotix.background.changer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.lanvitec.filters.core.a_2;

public class ImageFilters {

	public static Bitmap previewBitmap;
	static  boolean rainEnabled;
	static  boolean snowEnabled = false;
	static  boolean leafEnabled =false;
	static boolean dandelionEnabled = false;
	
	
	protected static int brushSize =75;
	public static int currentFilter=0;

	static  boolean processing = false;
	
	/**
	 * With flags 1 the source aspect ratio is kept and the larger target side is matched: 400x200
	 * into 1080x720 gives 1080x540, and into 720x1280 gives 2560x1280. Any other flags value
	 * returns exactly the target size.
	 */
	public static Rect computeScaledRect(int width, int height, int targetWidth, int targetHeight, int flags) {
		Rect scaledRect;
		
			if (flags == 1) {
				float bitmapRatio = (width + 0.0f) / (height + 0.0f);
				if (targetWidth > targetHeight) {
					scaledRect = new Rect(0, 0, targetWidth, (int) (targetWidth / bitmapRatio));
				} else {
					scaledRect = new Rect(0, 0, (int) (targetHeight * bitmapRatio), targetHeight);
				}
			} else {
				scaledRect = new Rect(0, 0, targetWidth, targetHeight);
			}
		

		return scaledRect;
	}

	public static Bitmap resizeBitmap(Bitmap sourceBitmap, int flags, int requestedWidth, int requestedHeight) {
		// The source is drawn unscaled at the top-left of the new bitmap, so pixels outside the
		// rectangle are cut off and uncovered area stays transparent.
		Rect bitmapRect = computeScaledRect(sourceBitmap.getWidth(), sourceBitmap.getHeight(), requestedWidth, requestedHeight, flags);
		Bitmap result = Bitmap.createBitmap(bitmapRect.width(), bitmapRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(sourceBitmap, 0, 0, null);
		return result;
	}
	/**
	 * Works on its argument, not the static field of the same name. Returns null for a null input,
	 * and also for an index outside 0 to 10, since bitmap then stays null; processing is cleared
	 * on every return.
	 */
	public static Bitmap applyFilter( Bitmap previewBitmap) {
		
	
		if (previewBitmap != null) {
			int width = previewBitmap.getWidth();
			int height = previewBitmap.getHeight();

			int[] colors = new int[] { Color.parseColor("#FFD900"), Color.parseColor("#FF5300"),
					Color.parseColor("#FF0D00"), Color.parseColor("#AD009F"), Color.parseColor("#1924B1") };

			float positions[] = new float[] { .2f, .4f, .6f, .8f, 1f };

			Bitmap bitmap = null;
			if (MainActivity.colorEffectIndex == 0) {
				// no effect: the source bitmap is returned unchanged
				bitmap = previewBitmap;
			} else if (MainActivity.colorEffectIndex == 1) {
				// Reads from the untouched source and writes into a mutable ARGB_8888 copy, so
				// every pixel is computed from original values.
				bitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
				com.a.a.a.d filter = new com.a.a.a.d();
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						bitmap.setPixel(x, y, filter.a(x, y, previewBitmap.getPixel(x, y)));
					}
				}
			} else if (MainActivity.colorEffectIndex == 2) {
				bitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
				a_2 filter = new a_2();

				// Indexes 3 and 4 repeat this setup with the 127 moved to e() and then to f().
				filter.d(127);
				filter.e(0);
				filter.f(0);
				filter.a(0);
				filter.c(0);
				filter.b(0);

				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						bitmap.setPixel(x, y, filter.a(x, y, previewBitmap.getPixel(x, y)));
					}
				}
			} else if (MainActivity.colorEffectIndex == 3) {

				bitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
				a_2 filter = new a_2();

				filter.d(0);
				filter.e(127);
				filter.f(0);
				filter.a(0);
				filter.c(0);
				filter.b(0);

				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						bitmap.setPixel(x, y, filter.a(x, y, previewBitmap.getPixel(x, y)));
					}
				}

			} else if (MainActivity.colorEffectIndex == 4) {
				bitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
				a_2 filter = new a_2();

				filter.d(0);
				filter.e(0);
				filter.f(127);
				filter.a(0);
				filter.c(0);
				filter.b(0);

				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						bitmap.setPixel(x, y, filter.a(x, y, previewBitmap.getPixel(x, y)));
					}
				}

			} else if (MainActivity.colorEffectIndex == 5) {

				com.a.a.a.g filter = new com.a.a.a.g();
				// Works on an int pixel array instead of per-pixel getPixel and setPixel, and
				// builds the result bitmap from that array.
				int[] inPixels = com.a.a.a.b.a.a(previewBitmap);
				int[] outPixels = inPixels;
				// Three passes, each fed the previous pass's output array.
				for (int pass = 0; pass < 3; pass++) {
					outPixels = filter.a(outPixels, width, height);
				}
				bitmap = Bitmap.createBitmap(outPixels, width, height, Bitmap.Config.ARGB_8888);

			} else if (MainActivity.colorEffectIndex == 6) {
				com.a.a.a.c filter = new com.a.a.a.c();
				int[] pixels = com.a.a.a.b.a.a(previewBitmap);
				pixels = filter.a(pixels, width, height);
				bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

			} else if (MainActivity.colorEffectIndex == 7) {
				// Same size and config as the source; every pixel is written below.
				bitmap = Bitmap.createBitmap(width, height, previewBitmap.getConfig());
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						int pixelSrc = previewBitmap.getPixel(x, y);
						int alpha = Color.alpha(pixelSrc);
						int red = Color.red(pixelSrc);
						int green = Color.green(pixelSrc);
						int blue = Color.blue(pixelSrc);

						// Weighted luminance, truncated: pixel (200, 100, 50) gives 60 + 59 + 5.5
						// = 124. This effect adds 50 to red only, giving (174, 124, 124); sums
						// above 255 clamp to 255, and alpha is kept.
						int lum = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
						red = lum + 50 > 255 ? 255 : lum + 50;
						green = lum + 0 > 255 ? 255 : lum + 0;
						blue = lum + 0 > 255 ? 255 : lum + 0;

						bitmap.setPixel(x, y, Color.argb(alpha, red, green, blue));
					}
				}

			} else if (MainActivity.colorEffectIndex == 8) {
				bitmap = Bitmap.createBitmap(width, height, previewBitmap.getConfig());
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						int pixelSrc = previewBitmap.getPixel(x, y);
						int alpha = Color.alpha(pixelSrc);
						int red = Color.red(pixelSrc);
						int green = Color.green(pixelSrc);
						int blue = Color.blue(pixelSrc);

						int lum = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
						red = lum + 0 > 255 ? 255 : lum + 0;
						// Example: lum 100 gives red 100, green 210, blue 210.
						green = lum + 110 > 255 ? 255 : lum + 110;
						blue = lum + 110 > 255 ? 255 : lum + 110;

						bitmap.setPixel(x, y, Color.argb(alpha, red, green, blue));
					}
				}
			} else if (MainActivity.colorEffectIndex == 9) {
				bitmap = Bitmap.createBitmap(width, height, previewBitmap.getConfig());
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						int pixelSrc = previewBitmap.getPixel(x, y);
						int alpha = Color.alpha(pixelSrc);
						int red = Color.red(pixelSrc);
						int green = Color.green(pixelSrc);
						int blue = Color.blue(pixelSrc);

						int lum = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
						// Red and blue get +110: lum 100 gives (210, 100, 210), and lum 200 gives
						// (255, 200, 255).
						red = lum + 110 > 255 ? 255 : lum + 110;
						green = lum + 0 > 255 ? 255 : lum + 0;
						blue = lum + 110 > 255 ? 255 : lum + 110;

						bitmap.setPixel(x, y, Color.argb(alpha, red, green, blue));
					}
				}
			} else if (MainActivity.colorEffectIndex == 10) {
				bitmap = Bitmap.createBitmap(width, height, previewBitmap.getConfig());
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						int pixelSrc = previewBitmap.getPixel(x, y);
						int alpha = Color.alpha(pixelSrc);
						int red = Color.red(pixelSrc);
						int green = Color.green(pixelSrc);
						int blue = Color.blue(pixelSrc);

						int lum = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
						red = lum + 0 > 255 ? 255 : lum + 0;
						// Green gets +50: lum 124 gives (124, 174, 124).
						green = lum + 50 > 255 ? 255 : lum + 50;
						blue = lum + 0 > 255 ? 255 : lum + 0;

						bitmap.setPixel(x, y, Color.argb(alpha, red, green, blue));
					}
				}
			}
			processing =false;
			return bitmap;
		}
		processing =false;
		return null;
	}
}

/*
 * Both methods walk length entries starting at offset and rebuild each pixel's colour channels
 * from its own alpha. A round trip through premultiply and unpremultiply need not give the exact
 * colours back, because each step truncates.
 */
package com.lanvitec.filters.core.alpha;

/**
 * Converts packed ARGB pixels between straight and premultiplied alpha, in place.
 */
public class AlphaHelper {

	public static void premultiply(int[] pixels, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			int rgb = pixels[i];
			int a = (rgb >> 24) & 0xff;
			float f = a / 255f;
			int r = (int) (((rgb >> 16) & 0xff) * f);
			int g = (int) (((rgb >> 8) & 0xff) * f);
			int b = (int) ((rgb & 0xff) * f);
			pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
		}
	}

	/**
	 * A fully transparent pixel stays as it is, since its colour is lost.
	 */
	public static void unpremultiply(int[] pixels, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			int rgb = pixels[i];
			int a = (rgb >> 24) & 0xff;
			// Opaque pixels are skipped too, since their factor is 1.
			if (a == 0 || a == 255) {
				continue;
			}
			// Truncation loses a little: a channel of 200 at alpha 128 premultiplies to 100, which
			// comes back as 199.
			float f = 255f / a;
			int r = Math.min(255, (int) (((rgb >> 16) & 0xff) * f));
			int g = Math.min(255, (int) (((rgb >> 8) & 0xff) * f));
			int b = Math.min(255, (int) ((rgb & 0xff) * f));
			pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
		}
	}
}

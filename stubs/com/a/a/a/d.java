package com.a.a.a;

/**
 * Replacement for an obfuscated filter library that can't be had under this name: a grey filter
 * without settings, giving each pixel its luminance and keeping its alpha.
 */
public class d {

	public int a(int x, int y, int rgb) {
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		int lum = (r * 77 + g * 150 + b * 29) >> 8;
		return (rgb & 0xff000000) | (lum << 16) | (lum << 8) | lum;
	}
}

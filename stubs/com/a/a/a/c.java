package com.a.a.a;

import com.lanvitec.filters.core.ConvolveFilter;

/**
 * Replacement for an obfuscated filter library that can't be had under this name: a 3x3 sharpen
 * through the project's ConvolveFilter.
 */
public class c {

	public int[] a(int[] pixels, int width, int height) {
		return new ConvolveFilter(new float[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 }).filter(pixels, width, height);
	}
}

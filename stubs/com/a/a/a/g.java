package com.a.a.a;

import com.lanvitec.filters.core.ConvolveFilter;

/**
 * Replacement for an obfuscated filter library that can't be had under this name: a 3x3 box blur
 * through the project's ConvolveFilter.
 */
public class g {

	private static final float NINTH = 1f / 9f;

	public int[] a(int[] pixels, int width, int height) {
		return new ConvolveFilter(new float[] { NINTH, NINTH, NINTH, NINTH, NINTH, NINTH, NINTH, NINTH, NINTH })
				.filter(pixels, width, height);
	}
}

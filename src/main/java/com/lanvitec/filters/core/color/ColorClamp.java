/*
 * Limits a channel value to 0 through 255, so -5 gives 0 and 300 gives 255.
 */
package com.lanvitec.filters.core.color;

/**
 * Keeps a colour channel within 0 to 255.
 */
public class ColorClamp {

	public static int clamp(int c) {
		if (c < 0) {
			return 0;
		}
		return c > 255 ? 255 : c;
	}
}

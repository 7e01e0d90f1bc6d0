/*
 * Recolours one packed ARGB pixel per call to a(x, y, rgb), using six weights that the
 * one-argument setters store. The setters can be called in any order, since each one only replaces
 * its own field.
 */
package com.lanvitec.filters.core;

/**
 * Channel mixer. d, e and f (0 to 255) say how much of red, green and blue is replaced by a mix of
 * the other two channels; a, b and c balance each mix: red mixes green with blue, green mixes blue
 * with red and blue mixes red with green, 0 taking all of the second channel. Alpha is kept, and
 * all six at 0 leave a pixel unchanged.
 */
public class a_2 {

	private int redBalance, greenBalance, blueBalance;
	private int redMix, greenMix, blueMix;

	public void a(int value) {
		redBalance = value;
	}

	public void b(int value) {
		greenBalance = value;
	}

	public void c(int value) {
		blueBalance = value;
	}

	public void d(int value) {
		redMix = value;
	}

	public void e(int value) {
		greenMix = value;
	}

	public void f(int value) {
		blueMix = value;
	}

	public int a(int x, int y, int rgb) {
		int alpha = rgb & 0xff000000;
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		int nr = mix(r, g, b, redBalance, redMix);
		int ng = mix(g, b, r, greenBalance, greenMix);
		int nb = mix(b, r, g, blueBalance, blueMix);
		// Each channel stays within 0 to 255 when all six weights do, because both steps of mix
		// are weighted averages.
		return alpha | (nr << 16) | (ng << 8) | nb;
	}

	private static int mix(int own, int first, int second, int balance, int amount) {
		// Both steps divide by 255 and round down. With red 200, green 100, blue 50, amount 255
		// and balance 0, other is blue's 50 and red becomes 50.
		int other = (balance * first + (255 - balance) * second) / 255;
		return (own * (255 - amount) + other * amount) / 255;
	}
}

/*
 * Checks the static convolve routine on tiny grey rows and columns. It covers the three edge modes
 * with full 3×3 kernels and with single-row or single-column kernels, the rounding and clamping of
 * channel sums to 0..255, and whether source alpha is kept or made opaque. A last test runs filter
 * on two pixels to show that colours are premultiplied by alpha, so a transparent pixel adds no
 * colour.
 */
package com.lanvitec.filters.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvolveFilterTest {

	/** Opaque grey pixels with the given levels. */
	static int[] grey(int... levels) {
		int[] pixels = new int[levels.length];
		for (int i = 0; i < levels.length; i++) {
			// Each level goes into red, green and blue under alpha 0xff; a level above 255 would
			// spill into the next channel.
			pixels[i] = 0xff000000 | (levels[i] << 16) | (levels[i] << 8) | levels[i];
		}
		return pixels;
	}

	/** Sums each pixel with its two neighbours along a 3-pixel row or column, in each edge mode. */
	static void assertEdgeModes(Kernel kernel, boolean column) {
		// A width of 1 turns the three pixels into a column, and 3 / width gives a height of 3 or
		// 1.
		int width = column ? 1 : 3;
		int[] line = grey(10, 20, 40);
		int[] out = new int[3];
		ConvolveFilter.convolve(kernel, line, out, width, 3 / width, false, ConvolveFilter.EDGE_ZERO);
		// Zero edges count a missing neighbour as 0: 0+10+20, 10+20+40 and 20+40+0.
		assertArrayEquals(grey(30, 70, 60), out);
		ConvolveFilter.convolve(kernel, line, out, width, 3 / width, false, ConvolveFilter.EDGE_CLAMP);
		// Clamp repeats the edge pixel: 10+10+20 = 40 and 20+40+40 = 100.
		assertArrayEquals(grey(40, 70, 100), out);
		ConvolveFilter.convolve(kernel, line, out, width, 3 / width, false, ConvolveFilter.EDGE_WRAP);
		// Wrap takes the far end as the neighbour, so every sum covers all three pixels, 70.
		assertArrayEquals(grey(70, 70, 70), out);
	}

	@Test
	public void fullHorizontalAndVerticalPassesSumNeighboursInEachEdgeMode() {
		assertEdgeModes(new Kernel(3, 3, new float[] { 0, 0, 0, 1, 1, 1, 0, 0, 0 }), false);
		assertEdgeModes(new Kernel(3, 3, new float[] { 0, 1, 0, 0, 1, 0, 0, 1, 0 }), true);
		assertEdgeModes(new Kernel(3, 1, new float[] { 1, 1, 1 }), false);
		assertEdgeModes(new Kernel(1, 3, new float[] { 1, 1, 1 }), true);
	}

	@Test
	public void sumsAreRoundedAndClampedAndAlphaIsKeptOrMadeOpaque() {
		int[] out = new int[3];
		Kernel kernel = new Kernel(3, 1, new float[] { -1, 0.5f, 3 });
		ConvolveFilter.convolve(kernel, grey(10, 101, 100), out, 3, 1, false, ConvolveFilter.EDGE_CLAMP);
		// -10 + 5 + 303 = 298, -10 + 50.5 + 300 = 340.5, -101 + 50 + 300 = 249
		assertArrayEquals(grey(255, 255, 249), out);
		ConvolveFilter.convolve(kernel, grey(100, 10, 0), out, 3, 1, false, ConvolveFilter.EDGE_CLAMP);
		// Negative sums clamp to 0: -100+50+30 = -20, -100+5+0 = -95 and -10+0+0 = -10.
		assertArrayEquals(grey(0, 0, 0), out);

		int[] half = { 0x40102030, 0x40102030, 0x40102030 };
		// With the alpha flag true, the 0x40 alpha passes through the identity kernel unchanged.
		ConvolveFilter.convolve(new Kernel(3, 1, new float[] { 0, 1, 0 }), half, out, 3, 1, true, ConvolveFilter.EDGE_CLAMP);
		assertEquals(0x40102030, out[1]);
		ConvolveFilter.convolve(new Kernel(3, 1, new float[] { 0, 1, 0 }), half, out, 3, 1, false, ConvolveFilter.EDGE_CLAMP);
		// With the flag false, alpha becomes 0xff while the colour channels pass through.
		assertEquals(0xff102030, out[1]);
	}

	@Test
	public void filterWorksOnPremultipliedColoursSoTransparentPixelsDoNotBleed() {
		// an opaque red pixel beside a transparent green one, blurred by half
		int[] pixels = { 0xffff0000, 0x0000ff00 };
		// The kernel weights the left neighbour and the pixel itself by half each. Premultiplied,
		// the transparent green adds nothing: alpha becomes 127.5, rounded to 0x80, and red
		// becomes 127.5, which divided back by that alpha is 255 again.
		int[] out = new ConvolveFilter(new Kernel(3, 1, new float[] { 0.5f, 0.5f, 0 })).filter(pixels, 2, 1);
		assertEquals(0x80ff0000, out[1]);
	}
}

/*
 * Robolectric tests with native graphics cover the pixel filters. filtered sets
 * MainActivity.colorEffectIndex, marks ImageFilters.processing, runs applyFilter and checks that
 * the flag was cleared. The last test drives a_2 directly.
 */
package com.dalrotix.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanvitec.filters.core.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {

	static Bitmap filtered(int effect, Bitmap source) {
		MainActivity.colorEffectIndex = effect;
		ImageFilters.processing = true;
		Bitmap result = ImageFilters.applyFilter(source);
		assertFalse(ImageFilters.processing);
		return result;
	}

	static int filtered(int effect, int color) {
		Bitmap source = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		source.eraseColor(color);
		// Every pixel of the 2x2 source has the same colour, so the one read at (1, 1) stands for
		// the whole result.
		return filtered(effect, source).getPixel(1, 1);
	}

	@Test
	public void greyAndTintedEffectsGiveTheirColoursAndKeepAlpha() {
		int source = Color.rgb(200, 100, 50);
		// For (200, 100, 50) this is 60 + 59 + 5.5 = 124.5, truncated to 124, the same grey that
		// effect 1 must give. Effect 7 adds 50 to red, and effects 8 and 9 add 110 to two channels
		// each.
		int lum = (int) (0.3 * 200 + 0.59 * 100 + 0.11 * 50);
		assertEquals(Color.rgb(124, 124, 124), filtered(1, source));
		assertEquals(Color.rgb(lum + 50, lum, lum), filtered(7, source));
		assertEquals(Color.rgb(lum, lum + 110, lum + 110), filtered(8, source));
		assertEquals(Color.rgb(lum + 110, lum, lum + 110), filtered(9, source));
		assertEquals(Color.rgb(lum, lum + 50, lum), filtered(10, source));
		assertEquals(Color.WHITE, filtered(8, Color.WHITE) | filtered(9, Color.WHITE));
		// These effects must keep an alpha of 200 rather than make the pixel opaque.
		for (int effect : new int[] { 1, 2, 7, 10 }) {
			assertEquals(200, Color.alpha(filtered(effect, Color.argb(200, 200, 100, 50))));
		}

		int[] mixed = { filtered(2, source), filtered(3, source), filtered(4, source) };
		assertNotEquals(mixed[0], mixed[1]);
		assertNotEquals(mixed[1], mixed[2]);
		assertNotEquals(mixed[0], mixed[2]);
		for (int color : mixed) {
			assertNotEquals(source, color);
		}

		Bitmap plain = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// Effect 0 hands back the very same bitmap, index 11 gives null, and so does a null
		// source.
		assertSame(plain, filtered(0, plain));
		assertNull(filtered(11, plain));
		assertNull(filtered(0, null));
	}

	@Test
	public void blurSoftensAHardEdgeAndSharpenStrengthensIt() {
		Bitmap edge = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				// The left half is grey 100 and the right half grey 150, so the edge lies between
				// x 3 and x 4.
				edge.setPixel(x, y, x < 4 ? Color.rgb(100, 100, 100) : Color.rgb(150, 150, 150));
			}
		}
		Bitmap blurred = filtered(5, edge);
		int dark = Color.red(blurred.getPixel(3, 4));
		int light = Color.red(blurred.getPixel(4, 4));
		assertTrue(100 < dark && dark < light && light < 150);
		assertEquals(100, Color.red(blurred.getPixel(0, 4)));

		Bitmap sharpened = filtered(6, edge);
		// Sharpening pushes each side 50 away from the other: 100 drops to 50 and 150 rises to
		// 200, while x 1, away from the edge, stays at 100.
		assertEquals(50, Color.red(sharpened.getPixel(3, 4)));
		assertEquals(200, Color.red(sharpened.getPixel(4, 4)));
		assertEquals(100, Color.red(sharpened.getPixel(1, 4)));
	}

	@Test
	public void channelMixerReplacesEachChannelByAMixOfTheOtherTwo() {
		a_2 mixer = new a_2();
		int rgb = Color.argb(90, 200, 100, 50);
		assertEquals(rgb, mixer.a(0, 0, rgb));
		mixer.d(255);
		assertEquals(Color.argb(90, 50, 100, 50), mixer.a(0, 0, rgb));
		// Balance 255 takes all of green, the first channel in red's mix, so red becomes 100
		// instead of blue's 50.
		mixer.a(255);
		assertEquals(Color.argb(90, 100, 100, 50), mixer.a(0, 0, rgb));
		mixer.d(0);
		mixer.f(127);
		mixer.c(255);
		// blue takes about half of red: (50 * 128 + 200 * 127) / 255
		assertEquals(Color.argb(90, 200, 100, 124), mixer.a(0, 0, rgb));
	}
}

/*
 * Tests the wallpaper service's engine directly. A helper saves a solid green picture and one
 * effect in the default preferences, starts the service and makes the engine visible. Frames are
 * then drawn by calling draw on a canvas over a screen-sized bitmap. Tests count non-green pixels
 * to see whether rain or particles were painted, and check that the saved effect overrides the
 * static ImageFilters flags. They also follow a particle pushed away by a touch and check that the
 * main looper holds a frame only while the engine is visible.
 */
package com.dalrotix.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SunsetClockTest {
	/**
	 * The colour of the saved picture; any sampled pixel that differs after drawing was painted by
	 * the effect.
	 */
	static final int GREEN = 0xFF00AA00;

	/** Saves the wallpaper picture and the chosen effect as the editor and settings do, then starts the service. */
	static SunsetClock.ClockEngine start(String effect) throws Exception {
		String picture = MainActivityTest.png("wallpaper.png", 64, 64, GREEN).getAbsolutePath();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("bgImagePref", picture).putBoolean("rain_enable", false).putBoolean(effect, true).commit();
		SunsetClock service = Robolectric.setupService(SunsetClock.class);
		SunsetClock.ClockEngine engine = (SunsetClock.ClockEngine) service.onCreateEngine();
		// Frames are drawn and scheduled only while the engine is visible, so start makes it
		// visible before returning.
		engine.onVisibilityChanged(true);
		return engine;
	}

	static Bitmap frames(SunsetClock.ClockEngine engine, int count) {
		Bitmap frame = Bitmap.createBitmap(SunsetClock.screenWidth, SunsetClock.screenHeight, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < count; i++) {
			// Every call advances the animation one step on the same bitmap, so the returned
			// bitmap shows the last call's result.
			engine.draw(new Canvas(frame));
		}
		return frame;
	}

	static int countNot(Bitmap frame, int color) {
		int count = 0;
		// Every second pixel in each direction is sampled, a quarter of all pixels.
		for (int x = 0; x < frame.getWidth(); x += 2) {
			for (int y = 0; y < frame.getHeight(); y += 2) {
				count += frame.getPixel(x, y) == color ? 0 : 1;
			}
		}
		return count;
	}

	@Test
	public void drawsTheSavedPictureWithRainOrFallingParticles() throws Exception {
		SunsetClock.ClockEngine engine = start("rain_enable");
		Bitmap frame = frames(engine, 1);
		int covered = countNot(frame, GREEN);
		// covered counts only sampled pixels, so the eighth-of-the-screen bound allows up to half
		// of the samples to be rain.
		assertTrue(covered > 0 && covered < frame.getWidth() * frame.getHeight() / 8);
		assertTrue(engine.particles.isEmpty());

		ImageFilters.rainEnabled = false;
		ImageFilters.leafEnabled = true;
		// Hiding and showing again rebuilds the effect from the flags just set: rain drops are
		// cleared and 18 leaf particles are made.
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertTrue(engine.drops.isEmpty());
		assertEquals(18, engine.particles.size());
		// Leaves must be painted somewhere within 60 frames.
		assertTrue(countNot(frames(engine, 60), GREEN) > 0);
	}

	@Test
	public void aFreshStartTakesTheSavedEffect() throws Exception {
		// A rain flag left set must give way to the saved snow choice.
		ImageFilters.rainEnabled = true;
		SunsetClock.ClockEngine engine = start("snow_enable");
		assertTrue(ImageFilters.snowEnabled);
		assertFalse(ImageFilters.rainEnabled || ImageFilters.leafEnabled || ImageFilters.dandelionEnabled);
		assertTrue(engine.drops.isEmpty());
		// Start has loaded the snow particle bitmap, which is opaque white at (24, 24).
		assertEquals(0xFFFFFFFF, SunsetClock.frontParticle1.getPixel(24, 24));
	}

	@Test
	public void aTouchPushesNearbyParticlesAwayUntilTheyFallAgain() throws Exception {
		SunsetClock.ClockEngine engine = start("dandalion_enable");
		// Sixty frames let the dandelion particles move before the last one is picked as the touch
		// target.
		frames(engine, 60);
		FallingParticle near = engine.particles.get(engine.particles.size() - 1);
		// The touch is 5 px right of and below the particle's centre, about 7 px away, well inside
		// the 120 px radius checked below.
		float x = near.getPosX() + near.getWidth() / 2f + 5;
		float y = near.getPosY() + near.getHeight() / 2f + 5;
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertTrue(near.isRepelling());
		for (FallingParticle p : engine.particles) {
			float dx = p.getPosX() + p.getWidth() / 2f - x;
			float dy = p.getPosY() + p.getHeight() / 2f - y;
			// Exactly the particles whose centres lie strictly within 120 px of the touch repel;
			// one at exactly 120 must not.
			assertEquals(dx * dx + dy * dy < 120 * 120, p.isRepelling());
		}

		float startX = near.getPosX();
		float startY = near.getPosY();
		frames(engine, 1);
		// The touch is below and to the right, so one frame moves the particle 8 px up and 8 px
		// left, away from it.
		assertEquals(startX - 8, near.getPosX(), 0.01);
		assertEquals(startY - 8, near.getPosY(), 0.01);
		// After 20 frames in all the push has ended, and the next frame moves the particle down
		// again.
		frames(engine, 19);
		assertFalse(near.isRepelling());
		float stoppedY = near.getPosY();
		frames(engine, 1);
		assertTrue(near.getPosY() > stoppedY);
	}

	@Test
	public void framesRunOnlyWhileVisible() throws Exception {
		SunsetClock.ClockEngine engine = start("leaf_enable");
		// A positive next-task time means a frame is queued on the main looper; Duration.ZERO
		// below means nothing is queued.
		assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().compareTo(Duration.ZERO) > 0);
		engine.onVisibilityChanged(false);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		engine.onVisibilityChanged(true);
		// onDestroy must also cancel the frame that becoming visible again had queued.
		engine.onDestroy();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}

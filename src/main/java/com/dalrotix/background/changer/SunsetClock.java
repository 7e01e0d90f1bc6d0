/*
 * Draws the wallpaper frame by frame through a main-looper handler. onCreate records the screen
 * size and context in statics and copies the saved effect flags into ImageFilters, and
 * onCreateEngine hands out a ClockEngine. Each time that engine turns visible, loadScene rebuilds
 * the background and the drops or particles, then drawFrame starts a loop that reposts itself
 * every 40 ms. The loop stops when the engine is hidden, its surface is destroyed or the engine
 * itself is destroyed. A touch marks nearby particles, and draw then moves them away from the last
 * touch point instead of letting them fall.
 */
package com.dalrotix.background.changer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * Live wallpaper: the picture that MainActivity saved under bgImagePref, fitted to the screen,
 * with the effect chosen in PhotoSettings falling over it. Raindrop and FallingParticle read the
 * statics below, so they are set before any of them is made.
 */
public class SunsetClock extends WallpaperService {

	static Context context;
	static int screenWidth;
	static int screenHeight;
	static Bitmap frontParticle1, frontParticle2, frontParticle3, frontParticle4;
	static Bitmap middleParticle1, middleParticle2, middleParticle3, middleParticle4;
	static Bitmap backParticle1, backParticle2, backParticle3;

	private static final int DROP_COUNT = 30;
	private static final int PARTICLES_PER_LAYER = 6;
	private static final int FRAME_DELAY = 40;
	// A touch within this many pixels of a particle's centre pushes it away.
	private static final float REPEL_RADIUS = 120;

	// front 1-4, middle 1-4 and back 1-3 for each effect
	private static final int[] LEAF = { R.drawable.leaf_front1, R.drawable.leaf_front2, R.drawable.leaf_front3,
			R.drawable.leaf_front4, R.drawable.leaf_middle1, R.drawable.leaf_middle2, R.drawable.leaf_middle3,
			R.drawable.leaf_middle4, R.drawable.leaf_back1, R.drawable.leaf_back2, R.drawable.leaf_back3 };
	private static final int[] SNOW = { R.drawable.snow_front1, R.drawable.snow_front2, R.drawable.snow_front3,
			R.drawable.snow_front4, R.drawable.snow_middle1, R.drawable.snow_middle2, R.drawable.snow_middle3,
			R.drawable.snow_middle4, R.drawable.snow_back1, R.drawable.snow_back2, R.drawable.snow_back3 };
	private static final int[] DANDELION = { R.drawable.dandelion_front1, R.drawable.dandelion_front2,
			R.drawable.dandelion_front3, R.drawable.dandelion_front4, R.drawable.dandelion_middle1,
			R.drawable.dandelion_middle2, R.drawable.dandelion_middle3, R.drawable.dandelion_middle4,
			R.drawable.dandelion_back1, R.drawable.dandelion_back2, R.drawable.dandelion_back3 };

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// A fresh process starts from the choice that PhotoSettings saved.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With nothing saved, rain is on and the others are off. loadScene tests rain, leaf, snow
		// and dandelion in that order, so when several flags are true only the first one shows.
		ImageFilters.rainEnabled = prefs.getBoolean("rain_enable", true);
		ImageFilters.leafEnabled = prefs.getBoolean("leaf_enable", false);
		ImageFilters.snowEnabled = prefs.getBoolean("snow_enable", false);
		ImageFilters.dandelionEnabled = prefs.getBoolean("dandalion_enable", false);
	}

	@Override
	public Engine onCreateEngine() {
		return new ClockEngine();
	}

	class ClockEngine extends Engine {
		/**
		 * frame is the only runnable ever posted, so removeCallbacks(frame) drops any pending
		 * frame.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable frame = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};
		private boolean visible;
		private Bitmap background;
		final ArrayList<Raindrop> drops = new ArrayList<Raindrop>();
		final ArrayList<FallingParticle> particles = new ArrayList<FallingParticle>();
		private float touchX, touchY;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this the engine gets no onTouchEvent calls, and particles are never pushed
			// away.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				// Rebuilding on every show picks up a picture or effect saved while hidden, and
				// restarts every drop and particle from new.
				loadScene();
				drawFrame();
			} else {
				handler.removeCallbacks(frame);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(frame);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(frame);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			touchX = event.getX();
			touchY = event.getY();
			for (FallingParticle p : particles) {
				// Distance is measured from the particle's centre. For example, a 40x40 particle
				// at (100, 100) with a touch at (150, 200) gives dx -30 and dy -80; 900 + 6400 =
				// 7300 is below 120 squared (14400), so the particle is pushed away.
				float dx = p.getPosX() + p.getWidth() / 2f - touchX;
				float dy = p.getPosY() + p.getHeight() / 2f - touchY;
				if (dx * dx + dy * dy < REPEL_RADIUS * REPEL_RADIUS) {
					// The flag is only set here; draw reads it each frame to call repel instead of
					// update.
					p.setRepelling(true);
				}
			}
		}

		/**
		 * Reads the saved picture and makes the drops or particles of the chosen effect.
		 */
		void loadScene() {
			String path = PreferenceManager.getDefaultSharedPreferences(context).getString("bgImagePref", null);
			// decodeFile returns null for a missing or unreadable file, and then nothing is drawn
			// over the black fill.
			Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
			// Scaled to exactly the screen size, so a picture of another aspect ratio is
			// stretched.
			background = picture == null ? null : Bitmap.createScaledBitmap(picture, screenWidth, screenHeight, true);
			drops.clear();
			particles.clear();
			if (ImageFilters.rainEnabled) {
				for (int i = 0; i < DROP_COUNT; i++) {
					drops.add(new Raindrop());
				}
			} else if (ImageFilters.leafEnabled) {
				loadParticles(LEAF);
			} else if (ImageFilters.snowEnabled) {
				loadParticles(SNOW);
			} else if (ImageFilters.dandelionEnabled) {
				loadParticles(DANDELION);
			}
		}

		/**
		 * images must hold eleven ids in front 1-4, middle 1-4, back 1-3 order; all eleven statics
		 * are assigned before the loop below constructs any particle.
		 */
		private void loadParticles(int[] images) {
			frontParticle1 = decode(images[0]);
			frontParticle2 = decode(images[1]);
			frontParticle3 = decode(images[2]);
			frontParticle4 = decode(images[3]);
			middleParticle1 = decode(images[4]);
			middleParticle2 = decode(images[5]);
			middleParticle3 = decode(images[6]);
			middleParticle4 = decode(images[7]);
			backParticle1 = decode(images[8]);
			backParticle2 = decode(images[9]);
			backParticle3 = decode(images[10]);
			// back layer first, so the front layer is drawn over it
			for (int layer = 2; layer >= 0; layer--) {
				for (int i = 0; i < PARTICLES_PER_LAYER; i++) {
					particles.add(new FallingParticle(layer));
				}
			}
		}

		private Bitmap decode(int resId) {
			return BitmapFactory.decodeResource(getResources(), resId);
		}

		/**
		 * Draws one frame and, while visible, asks for the next. Without a canvas the frame is
		 * skipped.
		 */
		private void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// lockCanvas can give null while the surface isn't ready. The finally block posts
				// only a canvas that was locked, even when draw throws.
				canvas = holder.lockCanvas();
				if (canvas != null) {
					draw(canvas);
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Removing first keeps at most one frame queued, even when onVisibilityChanged calls
			// drawFrame while a frame is already pending.
			handler.removeCallbacks(frame);
			if (visible) {
				handler.postDelayed(frame, FRAME_DELAY);
			}
		}

		void draw(Canvas canvas) {
			// The black fill wipes the last frame, and it is all that shows when no picture
			// loaded.
			canvas.drawColor(Color.BLACK);
			if (background != null) {
				canvas.drawBitmap(background, 0, 0, null);
			}
			for (Raindrop drop : drops) {
				drop.draw(canvas);
			}
			for (FallingParticle p : particles) {
				// A repelling particle moves relative to the last touch point instead of following
				// its usual update.
				if (p.isRepelling()) {
					p.repel(touchX, touchY);
				} else {
					p.update();
				}
				p.draw(canvas);
			}
		}
	}
}

/*
 * Robolectric tests with native graphics drive MainActivity through opening a picture, erasing,
 * layering, backgrounds, effects, saving, sharing, wallpaper and leaving. open builds the editor
 * from the gallery intent form and idles. withLayers opens a 400x200 blue PNG and presses the
 * eraser's done button n times, each press adding one layer. render draws a view into a 320x470
 * bitmap so that single pixels can be checked. Several checks read the statics undoStrokes,
 * redoStrokes and currentMatrix on MainActivity after the steps that change them.
 */
package com.dalrotix.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Opaque ARGB with red 0x33, green 0x66 and blue 0xCC; its red of 51 keeps it from ever
	 * counting as yellow.
	 */
	static final int BLUE = 0xFF3366CC;

	@Before
	public void setUp() {
		// Work handed to AsyncTask runs at once on the calling thread, so any such task finishes
		// before the call that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Runs what is posted, and the frames (layout included) that follow. */
	static void idle() {
		// Advancing the clock by 100 ms also runs posts delayed by up to that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static File png(String name, int width, int height, int color) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so every pixel decodes back as exactly the colour given; the
			// quality of 100 has no effect for PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static MainActivity open(File image, int rotate) {
		// The gallery form: isfrom 1, the file path and a rotation in degrees.
		Intent intent = new Intent().putExtra("isfrom", 1).putExtra("path", image.getAbsolutePath()).putExtra("rotate", rotate);
		MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return editor;
	}

	/** The editor with a blue photo (200x100 once sampled), left through the eraser's done button n times. */
	static MainActivity withLayers(int n) throws Exception {
		MainActivity editor = open(png("photo.png", 400, 200, BLUE), 0);
		for (int i = 0; i < n; i++) {
			click(editor, R.id.eraser_back);
		}
		return editor;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static MotionEvent touch(int action, float x, float y) {
		// A single-pointer event at (x, y) with no meta state; every event shares the down time 0.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Pointer ids 0 and 1 let the two fingers be told apart, and every event built here uses
		// the same two ids.
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		// Two pointers, no meta or button state, precision 1 on both axes, and device id, edge
		// flags, source and flags all 0.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static Bitmap render(View view) {
		// Checks read pixels inside this 320x470 area, such as (0, 50) at the left edge of a
		// 200x100 layer.
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static boolean yellow(int color) {
		// Loose bounds let blended edge pixels count. Pure yellow passes, BLUE fails on its red of
		// 51, and 0xFFE57373 fails on its green of 115.
		return Color.red(color) > 200 && Color.green(color) > 200 && Color.blue(color) < 80;
	}

	/** The yellow border is drawn over the left edge of the layer's 200x100 photo. */
	static boolean hasBorder(PhotoEditView layer) {
		return yellow(render(layer).getPixel(0, 50));
	}

	static Bitmap shown(ImageView view) {
		// Throws ClassCastException when the drawable is not a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static float[] values(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	@Test
	public void opensEitherIntentFormHalvedAndTurnedOnTheEraserScreen() throws Exception {
		// 3400x200 ends as 50x850. Each side becomes a quarter of its size, giving 850x50, and the
		// 90-degree turn then swaps width and height.
		MainActivity editor = open(png("big.png", 3400, 200, BLUE), 90);
		assertEquals(50, editor.sourceBitmap.getWidth());
		assertEquals(850, editor.sourceBitmap.getHeight());
		assertSame(editor.sourceBitmap, shown((ImageView) editor.findViewById(R.id.erase_image)));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.eraser_main_dialog).getVisibility());
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.relative).getVisibility());

		File photo = TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), "cam.jpg"),
				ExifInterface.ORIENTATION_ROTATE_270);
		// The camera form passes only imagePath, with no rotate extra; the file itself carries an
		// EXIF turn of 270 degrees.
		Intent intent = new Intent().putExtra("imagePath", photo.getAbsolutePath());
		editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(20, editor.sourceBitmap.getWidth());
		assertEquals(40, editor.sourceBitmap.getHeight());

		// a file that can't be read, in either form, leaves the eraser screen empty and its pan button idle
		File missing = new File(Environment.getExternalStorageDirectory(), "missing.jpg");
		editor = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("imagePath", missing.getAbsolutePath())).setup().get();
		assertNull(editor.sourceBitmap);
		// Pressing pan with no picture loaded must not create the eraser.
		editor = open(missing, 0);
		click(editor, R.id.erase_zoom);
		assertNull(editor.eraser);
	}

	@Test
	public void erasingStrokesWithBrushAndOffsetUndoRedoResetAndPan() throws Exception {
		MainActivity editor = withLayers(0);
		// The first touch on the workspace creates the eraser view and shows its options.
		editor.findViewById(R.id.workspace).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		MainActivity.EraserView eraser = editor.eraser;
		assertNotNull(eraser);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.erase_Relative_options).getVisibility());

		((SeekBar) editor.findViewById(R.id.seek1)).setProgress(10);
		((SeekBar) editor.findViewById(R.id.seekBar2)).setProgress(60);
		((SeekBar) editor.findViewById(R.id.seekBar1)).setProgress(45);
		eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 40));
		eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 40));
		eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 40));
		assertEquals(1, MainActivity.undoStrokes.size());
		// The eraser is drawn before each export below, and these pixel checks rely on that order.
		render(eraser);
		// brush 10 wide, 20 right of and 10 above the finger
		Bitmap erased = eraser.exportBitmap();
		// Under the finger the stroke runs from (40, 40) to (60, 40), so under the brush it runs
		// from (60, 30) to (80, 30) and erases (70, 30). (70, 40) lies on the finger's own line
		// and stays blue. (50, 20) lies 10 above the brush line, beyond its half-width of 5, and
		// also stays blue.
		assertEquals(0, Color.alpha(erased.getPixel(70, 30)));
		assertEquals(BLUE, erased.getPixel(70, 40));
		assertEquals(BLUE, erased.getPixel(50, 20));

		// Undo moves the one stroke onto the redo list and the erased pixel comes back blue; redo
		// moves it back and erases the pixel again.
		click(editor, R.id.erase_undo);
		assertEquals(0, MainActivity.undoStrokes.size());
		assertEquals(1, MainActivity.redoStrokes.size());
		render(editor.eraser);
		assertEquals(BLUE, editor.eraser.exportBitmap().getPixel(70, 30));
		click(editor, R.id.erase_redo);
		assertEquals(1, MainActivity.undoStrokes.size());
		render(editor.eraser);
		assertEquals(0, Color.alpha(editor.eraser.exportBitmap().getPixel(70, 30)));
		click(editor, R.id.eraser_reset);
		assertTrue(MainActivity.undoStrokes.isEmpty() && MainActivity.redoStrokes.isEmpty());

		click(editor, R.id.erase_zoom);
		assertTrue(editor.eraser.panMode);
		editor.eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		editor.eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 90));
		// In pan mode the drag of (60, -10) moves currentMatrix by exactly that amount and records
		// no stroke.
		assertEquals(60, values(MainActivity.currentMatrix)[Matrix.MTRANS_X], 0.01);
		assertEquals(-10, values(MainActivity.currentMatrix)[Matrix.MTRANS_Y], 0.01);
		assertTrue(MainActivity.undoStrokes.isEmpty());
	}

	@Test
	public void doneMakesTheErasedPictureTheSelectedTopLayerWithAThumbnail() throws Exception {
		MainActivity editor = withLayers(0);
		editor.findViewById(R.id.workspace).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		((SeekBar) editor.findViewById(R.id.seekBar2)).setProgress(50);
		((SeekBar) editor.findViewById(R.id.seekBar1)).setProgress(50);
		((SeekBar) editor.findViewById(R.id.seek1)).setProgress(20);
		// With both offset bars at 50 and a 20-wide brush, the stroke erases under the finger
		// itself, so (100, 50) turns transparent.
		editor.eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 90, 50));
		editor.eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 50));
		editor.eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110, 50));
		render(editor.eraser);

		// Done closes the eraser and adds one layer, one layout child and one thumbnail; the new
		// layer is selected and has the yellow border.
		click(editor, R.id.eraser_back);
		assertNull(editor.eraser);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.relative).getVisibility());
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.eraser_main_dialog).getVisibility());
		assertEquals(1, editor.editLayers.size());
		assertEquals(1, editor.myRelative.getChildCount());
		assertEquals(1, ((android.view.ViewGroup) editor.findViewById(R.id.preview)).getChildCount());
		PhotoEditView layer = editor.editLayers.get(0);
		Bitmap drawn = render(layer);
		assertEquals(0, Color.alpha(drawn.getPixel(100, 50)));
		assertEquals(BLUE, drawn.getPixel(20, 50));
		assertTrue(hasBorder(layer));
	}

	@Test
	public void layersDragPinchRotateComeToFrontAndDeleteWithUndo() throws Exception {
		MainActivity editor = withLayers(2);
		PhotoEditView bottom = editor.editLayers.get(0);
		PhotoEditView top = editor.editLayers.get(1);
		assertTrue(hasBorder(top));
		assertFalse(hasBorder(bottom));

		top.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		top.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 70));
		// Dragging the top layer from (50, 50) to (80, 70) translates its matrix by (30, 20).
		assertEquals(30, values(top.matrix)[Matrix.MTRANS_X], 0.01);
		assertEquals(20, values(top.matrix)[Matrix.MTRANS_Y], 0.01);
		bottom.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN, 0, 0, 100, 0));
		bottom.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 200, 0));
		// Spreading two fingers from 100 to 200 apart doubles the scale.
		assertEquals(2, values(bottom.matrix)[Matrix.MSCALE_X], 0.01);
		bottom.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 0, 200));
		assertEquals(-2, values(bottom.matrix)[Matrix.MSKEW_X], 0.01);

		android.view.ViewGroup thumbnails = editor.findViewById(R.id.preview);
		// Touching the bottom layer's thumbnail moves that layer to the top of both the list and
		// the layout, and selects it.
		thumbnails.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		assertSame(bottom, editor.editLayers.get(1));
		assertSame(bottom, editor.myRelative.getChildAt(1));
		// Identity matrices undo the moves above, so pixel (0, 50) is again the left edge of each
		// photo, where hasBorder looks.
		bottom.setImageMatrix(new Matrix());
		top.setImageMatrix(new Matrix());
		assertTrue(hasBorder(bottom));
		assertFalse(hasBorder(top));

		// Delete removes the selected layer and selects the one that is left. Undo puts the
		// removed layer back on top, selected again.
		click(editor, R.id.delete);
		assertEquals(1, editor.editLayers.size());
		assertEquals(1, editor.myRelative.getChildCount());
		assertEquals(1, thumbnails.getChildCount());
		assertTrue(hasBorder(top));
		click(editor, R.id.undo);
		assertSame(bottom, editor.editLayers.get(1));
		assertEquals(2, thumbnails.getChildCount());
		assertTrue(hasBorder(bottom));
		assertFalse(hasBorder(top));
	}

	@Test
	public void backgroundFromThePresetsTheCameraOrAnAdjustedGalleryImage() throws Exception {
		MainActivity editor = withLayers(1);
		ImageView background = editor.findViewById(R.id.predefined);
		click(editor, R.id.bg_3);
		assertEquals(0xFF9575CD, shown(background).getPixel(0, 0));

		ShadowActivity shadow = shadowOf(editor);
		shadowOf(editor.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		TestMedia.install();
		// The camera result is read from Background Eraser/user_bg.jpg, so the test writes a JPEG
		// there before answering.
		click(editor, R.id.bg_select_camera);
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), "Background Eraser/user_bg.jpg"),
				ExifInterface.ORIENTATION_NORMAL);
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(shown(background).getWidth() < 40);
		assertTrue(shown(background).getWidth() > shown(background).getHeight());

		TestMedia.path = png("red.png", 100, 100, Color.RED).getAbsolutePath();
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/3"));
		click(editor, R.id.bg_select_user_defined);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.bg_adjust_lay).getVisibility());
		// Dragging the adjust view by (20, 20) shifts the picture. After OK, its top-left corner
		// up to x and y 20 is transparent and (30, 30) is red.
		editor.bgAdjustView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		editor.bgAdjustView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 20));
		click(editor, R.id.bg_adjust_ok);
		Bitmap kept = shown(background);
		assertEquals(0, Color.alpha(kept.getPixel(10, 10)));
		assertEquals(Color.RED, kept.getPixel(30, 30));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.relative).getVisibility());

		click(editor, R.id.bg_select_user_defined);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		// Backing out of the adjust screen keeps the earlier background bitmap and hides the
		// adjust layout.
		click(editor, R.id.bg_adjust_back);
		assertSame(kept, shown(background));
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.bg_adjust_lay).getVisibility());
	}

	@Test
	public void anotherForegroundFromTheGalleryOrCameraOpensTheEraser() throws Exception {
		MainActivity editor = withLayers(1);
		ShadowActivity shadow = shadowOf(editor);
		TestMedia.install();
		// a pick the media store holds no file for changes nothing
		TestMedia.path = null;
		click(editor, R.id.fg_select_user_defined);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		// With no file behind the pick, the layer screen stays and the eraser does not open.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.relative).getVisibility());

		TestMedia.path = png("second.png", 200, 100, Color.GREEN).getAbsolutePath();
		click(editor, R.id.fg_select_user_defined);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/4")));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.eraser_main_dialog).getVisibility());
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.relative).getVisibility());
		// The green picture is loaded as sourceBitmap and shown on the eraser screen, which
		// replaces the layer screen.
		assertEquals(Color.GREEN, editor.sourceBitmap.getPixel(0, 0));
		assertSame(editor.sourceBitmap, shown((ImageView) editor.findViewById(R.id.erase_image)));

		click(editor, R.id.eraser_back);
		shadowOf(editor.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		click(editor, R.id.fg_select_camera);
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), "Background Eraser/user_bg.jpg"),
				ExifInterface.ORIENTATION_ROTATE_90);
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.eraser_main_dialog).getVisibility());
		// The camera file's EXIF turn of 90 degrees is applied, so the picture comes out taller
		// than wide.
		assertTrue(editor.sourceBitmap.getWidth() < editor.sourceBitmap.getHeight());

		// the folder is gone when the camera answers: nothing changes
		click(editor, R.id.eraser_back);
		click(editor, R.id.fg_select_camera);
		capture = shadow.getNextStartedActivityForResult();
		File folder = new File(Environment.getExternalStorageDirectory(), "Background Eraser");
		// The folder is emptied first, since File.delete fails on a directory that still holds
		// files.
		for (File file : folder.listFiles()) {
			file.delete();
		}
		folder.delete();
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.relative).getVisibility());
	}

	@Test
	public void colourEffectsApplyToTheTopLayerOrElseTheBackground() throws Exception {
		MainActivity editor = withLayers(1);
		click(editor, R.id.effects);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.color_efects_lay).getVisibility());
		ImageView grey = editor.findViewById(R.id.imageView1);
		grey.performClick();
		idle();
		int layerPixel = render(editor.editLayers.get(0)).getPixel(20, 50);
		// The weights sum to 256, so for BLUE (51, 102, 204) this gives (3927 + 15300 + 5916) >> 8
		// = 25143 >> 8 = 98.
		int lum = (0x33 * 77 + 0x66 * 150 + 0xCC * 29) >> 8;
		assertEquals(Color.rgb(lum, lum, lum), layerPixel);
		android.view.ViewGroup thumbnails = editor.findViewById(R.id.preview);
		// The layer's thumbnail must turn grey with it, and the effect's button must lose its
		// colour filter afterwards.
		assertEquals(Color.rgb(lum, lum, lum), shown((ImageView) thumbnails.getChildAt(0)).getPixel(40, 40));
		assertNull(grey.getDrawable().getColorFilter());

		// With no layer, the same kind of effect applies to the background instead.
		editor = withLayers(0);
		click(editor, R.id.effects);
		click(editor, R.id.imageView7);
		// bg_1 is #E57373: lum 149, red +50
		assertEquals(Color.rgb(199, 149, 149), shown((ImageView) editor.findViewById(R.id.predefined)).getPixel(0, 0));
	}

	@Test
	public void saveWritesThePictureWithoutThumbnailsOrBorderAndAnnouncesIt() throws Exception {
		MainActivity editor = withLayers(1);
		click(editor, R.id.bg_0);
		click(editor, R.id.save_button);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Background Eraser").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Image-\\d+\\.png"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
		assertEquals(editor.midRelative.getWidth(), picture.getWidth());
		// The saved picture spans midRelative's width. It shows the layer's left edge blue at (0,
		// 50) and the background colour in the bottom-right corner.
		assertEquals(BLUE, picture.getPixel(0, 50));
		assertEquals(0xFFE57373, picture.getPixel(picture.getWidth() - 1, picture.getHeight() - 1));
		// No yellow may appear where the border would be drawn. Even so, the layer keeps its
		// border and the thumbnails stay visible after the save.
		for (int x = 0; x < 110; x++) {
			for (int y = 0; y < 110; y++) {
				assertFalse(yellow(picture.getPixel(x, y)));
			}
		}
		assertTrue(hasBorder(editor.editLayers.get(0)));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.preview).getVisibility());
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved[0].getAbsolutePath(), scan.getData().getPath());

		// with every name that the random number can give taken, a new save still replaces none
		long size = saved[0].length();
		// Files Image-0 to Image-9999 are created empty, and the first save's own name lies in
		// that range, so its file is left untouched and 10000 files exist. A second save must then
		// pick a name outside the range, giving 10001 files, the first one unchanged in size and
		// exactly two that are not empty.
		for (int n = 0; n < 10000; n++) {
			new File(saved[0].getParentFile(), "Image-" + n + ".png").createNewFile();
		}
		click(editor, R.id.save_button);
		File[] all = saved[0].getParentFile().listFiles();
		assertEquals(10001, all.length);
		assertEquals(size, saved[0].length());
		assertEquals(2, java.util.Arrays.stream(all).filter(file -> file.length() > 0).count());
	}

	@Test
	public void shareInsertsThePictureIntoTheMediaStoreAndOffersAChooser() throws Exception {
		MainActivity editor = withLayers(1);
		click(editor, R.id.send_button);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stored = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stored.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
	}

	@Test
	public void setAsWallpaperSavesThePictureKeepsItsPathAndOpensThePreview() throws Exception {
		MainActivity editor = withLayers(1);
		// where the file can't be written, nothing is kept and no preview opens
		File blocked = new File(Environment.getExternalStorageDirectory(), "Background Eraser/wallpaper.png/kept");
		// A directory at the path wallpaper.png, with a child inside, stops the file from being
		// written there.
		blocked.mkdirs();
		click(editor, R.id.wall_button);
		assertNull(shadowOf(editor).getNextStartedActivity());
		// bgImagePref is the key that SunsetClock.loadScene reads for its picture. It must stay
		// unset after the failure and name the written file after a success.
		assertNull(PreferenceManager.getDefaultSharedPreferences(editor).getString("bgImagePref", null));
		blocked.delete();
		blocked.getParentFile().delete();

		click(editor, R.id.wall_button);
		File wallpaper = new File(Environment.getExternalStorageDirectory(), "Background Eraser/wallpaper.png");
		assertTrue(wallpaper.exists());
		assertEquals(wallpaper.getAbsolutePath(),
				PreferenceManager.getDefaultSharedPreferences(editor).getString("bgImagePref", null));
		Intent preview = shadowOf(editor).getNextStartedActivity();
		// The preview request names SunsetClock as the live wallpaper to show.
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(editor, SunsetClock.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void backAsksFirstThenStaysOrLeaves() throws Exception {
		MainActivity editor = withLayers(0);
		editor.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's button1 closes it and keeps the editor open. A second back press builds a
		// new dialog, whose button2 finishes the activity.
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(editor.isFinishing());

		editor.onBackPressed();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, again);
		again.findViewById(R.id.button2).performClick();
		assertTrue(editor.isFinishing());
	}
}

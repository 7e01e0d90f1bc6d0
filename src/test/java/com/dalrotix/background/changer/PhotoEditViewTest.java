/*
 * Checks that a photo layer's getBitmap crops a square around the photo where its matrix places
 * it, and writes a file only when the target folder already exists. A 30×40 blue photo is laid out
 * in a 200×200 view and moved by (100, 50). The first call must return the crop and leave no file.
 * After the folder is made, a second call must leave a non-empty file.
 */
package com.dalrotix.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditViewTest {

	@Test
	public void getBitmapCropsTheLayersSquareAndWritesItWhereTheFolderExists() {
		Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(MainActivityTest.BLUE);
		PhotoEditView layer = new PhotoEditView(RuntimeEnvironment.getApplication(), photo);
		layer.setImageBitmap(photo);
		// Measure and layout give the view its 200×200 size before the matrix moves the photo
		// inside it.
		layer.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		layer.layout(0, 0, 200, 200);
		Matrix moved = new Matrix();
		moved.setTranslate(100, 50);
		layer.setImageMatrix(moved);

		File saved = new File(Environment.getExternalStorageDirectory(), "Funny Photo Editor/name.jpg");
		// the square's side is the photo's diagonal, 50, centred on the photo at (115, 70)
		Bitmap crop = layer.getBitmap();
		assertEquals(50, crop.getWidth());
		assertEquals(50, crop.getHeight());
		assertEquals(MainActivityTest.BLUE, crop.getPixel(25, 25));
		// The crop's centre is at x 25, so the 30-wide photo spans x 10 to 40; x 5 lies outside it
		// and stays fully transparent.
		assertEquals(0, crop.getPixel(5, 25));
		// The folder does not exist yet, so getBitmap still returns the crop but creates no file.
		assertFalse(saved.exists());

		saved.getParentFile().mkdirs();
		layer.getBitmap();
		assertTrue(saved.length() > 0);
	}
}

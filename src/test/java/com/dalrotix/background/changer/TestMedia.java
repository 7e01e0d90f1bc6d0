/*
 * Registered under the media store authority, this provider ignores the Uri, selection and
 * arguments. It answers every query from the static path and every call with the same content Uri
 * in EXTRA_STREAM. install must run before the code under test resolves media. Each test sets or
 * clears path itself.
 */
package com.dalrotix.background.changer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The device's media store, for tests: a gallery pick resolves to the file in path (to no row when it is null), and a scan
 * (which the framework asks for a file:// camera output) indexes the file under a content Uri.
 * Background tasks run at once.
 */
public class TestMedia extends ContentProvider {
	/**
	 * Read on every query; null gives an empty cursor.
	 */
	static String path;

	static void install() {
		Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
		// AsyncTask work runs on the calling thread, so background loads finish before the test's
		// next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Writes a 40×20 opaque JPEG, making the parent folders first, and then tags it with the given
	 * EXIF orientation value.
	 */
	static File writeJpeg(File file, int orientation) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The tag is added afterwards because Bitmap.compress writes no EXIF data; saveAttributes
		// rewrites the file in place.
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// The cursor's columns are the caller's projection and the row holds one value, so the
		// projection must have exactly one column or addRow throws.
		MatrixCursor cursor = new MatrixCursor(projection);
		if (path != null) {
			cursor.addRow(new Object[] { path });
		}
		return cursor;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// Every call gets this same Uri, whatever the method or file.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

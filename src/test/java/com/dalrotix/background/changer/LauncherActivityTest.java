/*
 * Robolectric tests drive LauncherActivity through its five buttons. They cover the gallery and
 * camera paths that open MainActivity, the more-apps list in GridViewExampleActivity,
 * PhotoSettings and the store page. setUp runs TestMedia.install before each test. The gallery
 * tests set TestMedia.path to choose the file that a picked content URI gives, and null means no
 * file.
 */
package com.dalrotix.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.appbrain.a.al;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherActivityTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() {
		TestMedia.install();
	}

	@Test
	public void opensWithFiveButtonsStartedAdsAndDimsAPressedButtonUntilPause() {
		// setup() takes the activity through create, start and resume, so every button is laid out
		// and has its drawable.
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		LauncherActivity launcher = controller.get();
		// al.a().d() must already be true once the launcher is set up.
		assertTrue(al.a().d());
		for (int id : new int[] { R.id.take_photo, R.id.select_photo, R.id.more_apps, R.id.settings, R.id.rate_me_2 }) {
			assertNotNull(((ImageButton) launcher.findViewById(id)).getDrawable());
		}
		assertTrue(launcher.rateMeButton.getAnimation() instanceof ScaleAnimation);

		launcher.moreAppsButton.performClick();
		// A pressed button gets a colour filter on its drawable, and pausing the activity must
		// remove it.
		assertNotNull(launcher.moreAppsButton.getDrawable().getColorFilter());
		controller.pause();
		assertNull(launcher.moreAppsButton.getDrawable().getColorFilter());
	}

	@Test
	public void galleryPickOpensTheEditorWithPathAndExifRotation() throws Exception {
		// The file carries an EXIF turn of 90 degrees, which must reach the editor as its rotate
		// extra.
		File picked = TestMedia.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"),
				ExifInterface.ORIENTATION_ROTATE_90);
		TestMedia.path = picked.getAbsolutePath();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(launcher);

		launcher.selectPhotoButton.performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// receiveResult hands the pick intent back as if the gallery had answered with this
		// content URI.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Idling runs what the result posted before the started activity is checked.
		idle();

		Intent editor = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		// The gallery form passes "path", "isfrom" 1 and "rotate". The camera form below passes
		// "imagePath" instead.
		assertEquals(picked.getAbsolutePath(), editor.getStringExtra("path"));
		assertEquals(1, editor.getIntExtra("isfrom", 0));
		assertEquals(90, editor.getIntExtra("rotate", 0));

		// a pick the media store holds no file for opens nothing after the gallery
		TestMedia.path = null;
		launcher.selectPhotoButton.performClick();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		idle();
		// The next started activity is still the second pick, so no editor followed, and the
		// progress dialog must be hidden again.
		assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());
		assertFalse(launcher.progressDialog.isShowing());
	}

	@Test
	public void cameraCaptureOpensTheEditorWithItsFileOrToastsWithoutACamera() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(launcher);
		// With no camera feature, a click must start nothing and show a toast that mentions the
		// camera.
		shadowOf(launcher.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		launcher.takePhotoButton.performClick();
		assertNull(shadow.getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("camera"));

		shadowOf(launcher.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		launcher.takePhotoButton.performClick();
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File photo = new File(Environment.getExternalStorageDirectory(), "Background Eraser/user_bg.jpg");
		// The capture file must already exist before the camera answers; writing a real JPEG into
		// it lets the result open the editor.
		assertTrue(photo.exists());
		TestMedia.writeJpeg(photo, ExifInterface.ORIENTATION_NORMAL);
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);

		Intent editor = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(photo.getAbsolutePath(), editor.getStringExtra("imagePath"));

		// the folder is gone when the camera answers: nothing opens after the camera
		photo.delete();
		photo.getParentFile().delete();
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The latest activity is again the capture itself, so no editor opened.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivity().getAction());
	}

	@Test
	public void moreAppsListsTwoAppsAndATapOpensItsStorePage() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		launcher.moreAppsButton.performClick();
		Intent more = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GridViewExampleActivity.class.getName(), more.getComponent().getClassName());

		// The more-apps activity is built from the intent the launcher started.
		GridViewExampleActivity list = Robolectric.buildActivity(GridViewExampleActivity.class, more).setup().get();
		ListView listView = list.findViewById(R.id.listView1);
		assertEquals(2, listView.getAdapter().getCount());
		// Row 1 is the second app; its title, subtitle and icon are read from the row's own views.
		android.view.View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("Create Ghost In Photos", ((TextView) row.findViewById(R.id.txt_car_model)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.txt_car_color)).getText().toString().startsWith("Add ghosts"));
		assertNotNull(((android.widget.ImageView) row.findViewById(R.id.img_car)).getDrawable());

		// Tapping that row opens a view intent whose data ends with that app's store id.
		listView.performItemClick(row, 1, listView.getAdapter().getItemId(1));
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=com.example.ghost_in_photos"));
	}

	@Test
	public void settingsOpensPhotoSettings() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		launcher.findViewById(R.id.settings).performClick();
		assertEquals(PhotoSettings.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateOpensTheStorePage() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		launcher.rateMeButton.performClick();
		Intent store = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Rating opens a view intent for this app's own store id.
		assertTrue(store.getDataString().endsWith("id=com.example.background.changer"));
	}
}

/*
 * Home screen that starts the ad SDKs and wires five image buttons: pick from gallery, take a
 * photo, more apps, settings and rate. Each click darkens its button's drawable and records a code
 * in selectedButton, which onPause reads to clear that tint again. A gallery pick is resolved to a
 * file path on a background task and opened in MainActivity with path, source and EXIF rotation. A
 * camera shot is written to user_bg.jpg under a Background Eraser folder on external storage and
 * opened from there. launchState decides whether onStart plays the slide-in transition.
 */
package com.dalrotix.background.changer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.c_2;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.File;

public class LauncherActivity extends Activity
{
	/**
	 * Gallery request code; the camera uses the literal 1, and onActivityResult tells the two
	 * results apart only by these numbers.
	 */
	private static int REQUEST_PICK_IMAGE = 2;
	ImageButton takePhotoButton;
	ImageButton selectPhotoButton;
	ImageButton moreAppsButton;
	ImageButton rateMeButton;
	private ImageButton settingsButton;
	Uri pickedUri;
	String pickedPath;
	int isFromGallery;
	/**
	 * Codes are 1 take photo, 2 select photo, 3 more apps, 4 settings and 6 rate; onPause clears
	 * the tint only of the button with the matching code.
	 */
	protected int selectedButton;
	private StartAppAd startAppAd = new StartAppAd(this); // for Start App

	Dialog progressDialog;
	/**
	 * Holds 0 before onCreate, 1 after a fresh create, and 2 after a recreate from saved state or
	 * after the first onStart.
	 */
	private int launchState = 0;

	@Override
	protected void onStart()
	{
		// Play start animation
		super.onStart();

		// Fresh launch: onCreate sets 1, the first onStart only raises it to 2, and every later
		// onStart, such as on return from another screen, plays the slide-left entry. A recreate
		// from saved state starts at 2, so its first onStart already plays it.
		if (launchState > 1)
		{
			// Play entry animation for any launches higher than the first
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
		else if (launchState == 1)
		{
			// Increment the state indicator for next launch
			launchState++;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		launchState = 1;
		// Check the saved state
		if (savedInstanceState == null)
		{
			// Only a fresh launch plays the slide-right transition.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		else
		{
			launchState = 2;
		}

		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.GLOOMY).setLogo(R.mipmap.background_eraser_icon).setAppName(getResources().getString(R.string.app_name)

		));
		c_2.a("YOUR_APPBRAIN_ID");
		c_2.a(this);

		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.launch_activity);
		StartAppAd.showSlider(this); //for Start App

		selectPhotoButton = (ImageButton) findViewById(R.id.select_photo);
		takePhotoButton = (ImageButton) findViewById(R.id.take_photo);
		moreAppsButton = (ImageButton) findViewById(R.id.more_apps);

		settingsButton = (ImageButton)findViewById(R.id.settings);
		rateMeButton = (ImageButton) findViewById(R.id.rate_me_2);

		Animation animScale = AnimationUtils.loadAnimation(this, R.anim.scale1);
		rateMeButton.startAnimation(animScale);

		rateMeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				selectedButton = 6;
				// Translucent black drawn over the icon with SRC_ATOP darkens it as press
				// feedback; it stays until onPause clears it through selectedButton.
				rateMeButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				rateMeButton.invalidate();
				openStorePage();

			}
		});

		selectPhotoButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectedButton = 2;
				selectPhotoButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				selectPhotoButton.invalidate();
				Intent pickImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickImage, REQUEST_PICK_IMAGE);

			}
		});
		takePhotoButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectedButton = 1;
				takePhotoButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				takePhotoButton.invalidate();

				if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
				{
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// If building the output file throws, the intent still starts, just without
					// EXTRA_OUTPUT.
					try
					{
						// onActivityResult looks for user_bg.jpg in this same folder, so the path
						// here and the one there must match.
						File file = new File(Environment.getExternalStorageDirectory().toString() + "/Background Eraser/");
						file.mkdirs();
						i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file, "user_bg.jpg")));
					}
					catch (Exception e)
					{
					}

					startActivityForResult(i, 1);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "camera has been used by some other applications please close them ", Toast.LENGTH_LONG).show();

				}
			}
		});
		moreAppsButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectedButton = 3;
				moreAppsButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				moreAppsButton.invalidate();

				Intent getList = new Intent(LauncherActivity.this, GridViewExampleActivity.class);

				startActivity(getList);

			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				selectedButton = 4;
				settingsButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				settingsButton.invalidate();
				Intent settings_intent = new Intent(LauncherActivity.this, PhotoSettings.class);
				startActivity(settings_intent);
			}
		});
	}

	/**
	 * Opens the store listing URL in whatever app handles ACTION_VIEW for it.
	 */
	private void openStorePage()
	{

		Uri storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.background.changer");

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(storeUri);
		startActivity(intent);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// data must be non-null because doInBackground reads its Uri.
		if ((requestCode == REQUEST_PICK_IMAGE) && (resultCode == RESULT_OK) && (data != null))
		{
			// Sent to MainActivity as the isfrom extra.
			isFromGallery = 1;
			new AsyncTask<String, Void, String>()
			{
				@SuppressLint("InflateParams")
				@Override
				protected void onPreExecute()
				{

					// Runs on the UI thread before doInBackground, so the non-cancelable dialog
					// covers the lookup; launchMainWithImage dismisses it on both of its paths.
					progressDialog = new Dialog(LauncherActivity.this);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View layout = inflater.inflate(R.layout.custom_progressbar, null);
					progressDialog.setContentView(layout);
					// Fixed 300 by 300 window size with a transparent background, so only the
					// custom layout shows.
					progressDialog.getWindow().getAttributes().width = 300;
					progressDialog.getWindow().getAttributes().height = 300;
					progressDialog.getWindow().setGravity(Gravity.CENTER);
					progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					TextView msgTxt = (TextView) progressDialog.findViewById(R.id.textView1);
					msgTxt.setTypeface(null, Typeface.BOLD);

					progressDialog.show();

				}

				@Override
				protected String doInBackground(String... params)
				{
					// Resolves the content Uri to a file path through the MediaStore DATA column.
					// pickedUri and pickedPath are fields that launchMainWithImage reads later on
					// the UI thread.
					// pickedPath stays null when the provider gives no row or no DATA column.
					pickedUri = data.getData();
					pickedPath = null;

					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(pickedUri, filePathColumn, null, null, null);
					if (cursor != null)
					{
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (cursor.moveToFirst() && columnIndex >= 0)
						{
							pickedPath = cursor.getString(columnIndex);
						}
						cursor.close();
					}

					// The result is always null; the path reaches onPostExecute through the
					// pickedPath field instead.
					return null;
				}

				@Override
				protected void onPostExecute(String result)

				{
					// Runs on the UI thread after doInBackground, so the fields set there are read
					// here.
					launchMainWithImage(result);

				}

				protected void launchMainWithImage(String str)
				{
					// Without a file path there is no image to open.
					if (pickedPath == null)
					{
						progressDialog.dismiss();
						return;
					}

					// EXIF is read on the UI thread here, from the resolved file path.
					int rotate = getImageRotation(LauncherActivity.this, pickedUri, pickedPath);

					Intent mainIntent = new Intent(LauncherActivity.this, MainActivity.class);

					// Gallery picks use the path key, camera shots the imagePath key below.
					mainIntent.putExtra("path", pickedPath);
					mainIntent.putExtra("isfrom", isFromGallery);
					mainIntent.putExtra("rotate", rotate);
					startActivity(mainIntent);
					progressDialog.dismiss();

				}

			}.execute();

		}

		// If no user_bg.jpg is found in the folder, or the folder is gone, f stays null and the
		// editor is not opened.
		if (resultCode == RESULT_OK && requestCode == 1)
		{
			File file = new File(Environment.getExternalStorageDirectory().toString() + "/Background Eraser/");
			File[] flist = file.listFiles();
			File f = null;
			// listFiles gives null when the folder is missing or unreadable; the empty array then
			// skips the loop.
			for (File matchFile : flist != null ? flist : new File[0])
			{
				if (matchFile.getName().equals("user_bg.jpg"))
				{
					f = matchFile;
					break;
				}
			}
			if (f == null)
			{
				return;
			}
			Toast toast = Toast.makeText(getApplicationContext(), "Image is saved", Toast.LENGTH_SHORT);
			toast.show();
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.putExtra("imagePath", f.getAbsolutePath());
			startActivity(mainIntent);

		}
	}

	/**
	 * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
	 * ROTATE_270 gives 270, and any other value, including a missing tag that defaults to NORMAL,
	 * gives 0. Any exception, such as an unreadable file, is printed and also yields 0.
	 */
	public int getImageRotation(Context context, Uri imageUri, String imagePath)
	{

		int rotate = 0;
		try
		{

			context.getContentResolver().notifyChange(imageUri, null);
			File imageFile = new File(imagePath);
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation)
			{
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;

				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
			Log.i("RotateImage", "Exif orientation: " + orientation);
			Log.i("RotateImage", "Rotate value: " + rotate);
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
		return rotate;
	}	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Forwards the pause to the StartApp ad object, as onResume does for resume.
		startAppAd.onPause();

		// Only the last clicked button is cleared; with no click yet the value is 0 and the
		// default case does nothing.
		switch (selectedButton)
		{

		case 1:
			takePhotoButton.getDrawable().clearColorFilter();
			takePhotoButton.invalidate();
			break;

		case 2:
			selectPhotoButton.getDrawable().clearColorFilter();
			selectPhotoButton.invalidate();
			break;
		case 3:
			moreAppsButton.getDrawable().clearColorFilter();
			moreAppsButton.invalidate();
			break;
		case 4:
			settingsButton.getDrawable().clearColorFilter();
			settingsButton.invalidate();
			break;
		case 6:
			rateMeButton.getDrawable().clearColorFilter();
			rateMeButton.invalidate();
			break;

		default:
			break;

		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		startAppAd.onResume();

	}
}

/*
 * Resolves the launcher activity from the package manager, builds it through to resumed and
 * visible, and then walks its decor view depth-first. For each visible view it prints the class,
 * the app resource name and any text, with one extra indent per level.
 */
package com.dalrotix.background.changer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: opens the manifest's launcher entry and prints what its
 * screen shows. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A missing launcher entry leaves launch null, and the next line then throws a
		// NullPointerException.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().getActivityInfo(launch.getComponent(), 0);
		// Loading the class by name lets any launcher activity run without a compile-time
		// reference; asSubclass throws if it is not an Activity.
		Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
		// setup runs create, start, resume and makes the window visible, so the layout exists
		// before printing.
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("Started " + info.name + " (" + info.loadLabel(context.getPackageManager()) + "), showing:");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// The top byte of an id is its resource package, and only the app's own package, 0x7f, is
		// looked up; framework and generated ids print without a name.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		// Views without text fall back to their content description, so image-only views still
		// show a label.
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		System.out.println(indent + view.getClass().getSimpleName() + id + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}

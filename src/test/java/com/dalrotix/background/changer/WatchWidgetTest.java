/*
 * Creates one home-screen widget through the shadow AppWidgetManager, which runs the provider's
 * update and inflates its views. It then checks that the image is set and that tapping it starts
 * LauncherActivity.
 */
package com.dalrotix.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchWidgetTest {

	@Test
	public void showsItsImageAndATapOpensTheLauncher() {
		Context context = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int id = shadowOf(manager).createWidget(WatchWidget.class, R.layout.widget);
		ImageView image = shadowOf(manager).getViewFor(id).findViewById(R.id.image);
		assertNotNull(image.getDrawable());
		// The click fires the intent set on the image, and the start is recorded on the
		// application.
		image.performClick();
		assertEquals(LauncherActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Robolectric tests check two behaviours. The first is that an event leaves a log under its tag
 * only after c_2.a has run and while d.a is true. The second is that an alert is shown once with
 * its button labels, closes on an answer, starts a view intent for an open action, and does not
 * show again.
 */
package com.appbrain.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.appbrain.c_2;
import com.appbrain.e.c.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppBrainTest {

	/**
	 * Calls ad.a, then idles the main looper so everything posted to it runs before the latest
	 * dialog is read.
	 */
	static AlertDialog show(Activity activity, i alert) {
		ad.a(activity, alert);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void logsAnEventOnlyOnceTheSdkIsStarted() throws Exception {
		// Reflection sets the private field context to null on the object al.a() returns, so the
		// first event is sent with that field empty and must leave no log.
		Field started = al.class.getDeclaredField("context");
		started.setAccessible(true);
		started.set(al.a(), null);
		ac.a().a("before_start", 5);
		assertTrue(ShadowLog.getLogsForTag("AppBrain").isEmpty());

		c_2.a(RuntimeEnvironment.getApplication());
		// With d.a false, no log appears even after c_2.a; once it is set back to true, the next
		// event logs exactly once.
		d.a = false;
		ac.a().a("switched_off", 5);
		assertTrue(ShadowLog.getLogsForTag("AppBrain").isEmpty());
		d.a = true;
		ac.a().a("an_event_id_longer_than_twenty", 42);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppBrain");
		assertEquals(1, logs.size());
		// The 30-character id is expected cut to its first 20 characters, "an_event_id_longer_t",
		// and logged with its value 42.
		assertTrue(logs.get(0).msg.contains("id=an_event_id_longer_t ms=42"));
	}

	@Test
	public void showsAnAlertOnceRecordsTheAnswerAndRunsItsAction() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		i alert = new i(7, "A new version is out", true, "Later", i.ACTION_OPEN, "https://example.com/app");
		AlertDialog dialog = show(activity, alert);
		assertTrue(dialog.isShowing());
		// A fragment tagged with the alert's id 7 must be added to the activity.
		assertNotNull(activity.getFragmentManager().findFragmentByTag("appbrain.internal.AppAlertDialogManager7"));
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Open", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// A second call with the same alert returns the same dialog, and only one dialog is ever
		// shown.
		assertEquals(dialog, show(activity, alert));
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// After the answer, ag.a(alert) must be false, and a third show leaves the dialog hidden.
		assertFalse(ag.a(alert));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/app", opened.getDataString());

		assertFalse(show(activity, alert).isShowing());
	}

	@Test
	public void anAlertWithoutCancelHasOneButtonThatRunsNoAction() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built with false, an empty label and ACTION_NONE, the alert offers only a neutral button
		// with the platform's OK text, and pressing it starts nothing.
		i alert = new i(8, "Thanks for using the app", false, "", i.ACTION_NONE, "");
		AlertDialog dialog = show(activity, alert);
		assertEquals(activity.getString(android.R.string.ok),
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ag.a(alert));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}

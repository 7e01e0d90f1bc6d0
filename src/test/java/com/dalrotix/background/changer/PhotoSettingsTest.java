/*
 * Drives the settings screen through its preferences to check that the particle effects act as a
 * single choice. Clicking one effect checks it, unchecks the others and mirrors the choice in the
 * static ImageFilters flags. It also checks how several saved effects are settled on opening. It
 * checks that the sharing row shows its image and sends a plain-text message through a chooser,
 * and that back finishes the activity. Each test builds a fresh activity. Where a test needs saved
 * state, it writes the default shared preferences before setup.
 */
package com.dalrotix.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoSettingsTest {

	/**
	 * Reads a checkbox preference's shown state; the cast throws if the key names another kind of
	 * preference.
	 */
	private static boolean checked(PhotoSettings settings, String key) {
		return ((CheckBoxPreference) settings.findPreference(key)).isChecked();
	}

	@Test
	public void rainIsOnByDefaultAndChoosingAnEffectTurnsTheOthersOff() {
		PhotoSettings settings = Robolectric.buildActivity(PhotoSettings.class).setup().get();
		assertTrue(checked(settings, "rain_enable"));
		assertFalse(checked(settings, "leaf_enable"));

		// performClick toggles the checkbox as a tap would, so the activity's reaction to the
		// change runs.
		settings.findPreference("leaf_enable").performClick(settings.getPreferenceScreen());
		assertTrue(checked(settings, "leaf_enable"));
		assertFalse(checked(settings, "rain_enable"));
		assertTrue(ImageFilters.leafEnabled);
		// Only the chosen effect's flag stays set, so code reading these static flags sees one
		// effect.
		assertFalse(ImageFilters.rainEnabled || ImageFilters.snowEnabled || ImageFilters.dandelionEnabled);

		// Moving from one non-default effect to another also clears the previous one, not just
		// rain.
		settings.findPreference("dandalion_enable").performClick(settings.getPreferenceScreen());
		assertTrue(ImageFilters.dandelionEnabled);
		assertFalse(ImageFilters.leafEnabled);
		assertFalse(checked(settings, "leaf_enable"));
	}

	@Test
	public void onOpeningTheFirstSavedEffectWinsOverLaterOnes() {
		// Rain is off and two effects are on at once; commit writes synchronously, so the activity
		// built next reads this state.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("rain_enable", false).putBoolean("snow_enable", true)
				.putBoolean("dandalion_enable", true).commit();
		PhotoSettings settings = Robolectric.buildActivity(PhotoSettings.class).setup().get();
		// Of the two saved effects, snow wins, and dandelion is unchecked on the shown screen.
		assertTrue(checked(settings, "snow_enable"));
		assertFalse(checked(settings, "dandalion_enable"));
		assertFalse(checked(settings, "rain_enable"));
	}

	@Test
	public void theSharingRowShowsItsImageAndSharesAPlainTextMessage() {
		PhotoSettings settings = Robolectric.buildActivity(PhotoSettings.class).setup().get();
		ListView list = settings.findViewById(android.R.id.list);
		// The sharing row is the list's first item; it is inflated through the adapter to reach
		// R.id.recommend_image.
		ImageView image = list.getAdapter().getView(0, null, list).findViewById(R.id.recommend_image);
		assertNotNull(image.getDrawable());

		settings.findPreference("sharing").performClick(settings.getPreferenceScreen());
		// The click starts a chooser, and the actual message travels inside it as EXTRA_INTENT.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", message.getType());
		assertEquals(settings.getString(R.string.share_title), message.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Erase a photo's background and give it a new one with Background Changer: "
				+ "https://play.google.com/store/apps/details?id=com.example.background.changer",
				message.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backLeavesTheSettings() {
		PhotoSettings settings = Robolectric.buildActivity(PhotoSettings.class).setup().get();
		// Back must finish this activity rather than leave it open.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}
}

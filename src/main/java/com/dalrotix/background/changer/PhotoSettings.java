/*
 * Preference screen for four particle options (rain, leaf, snow, and dandelion stored under the
 * key dandalion_enable) plus a share entry. The four checkboxes act as a radio group: turning one
 * on unchecks the other three and copies the state into the matching static flags on ImageFilters.
 * The change listener is registered in onCreate and removed in onDestroy. Tapping the share entry
 * opens a system chooser with share text.
 */
package com.dalrotix.background.changer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.appbrain.c_2;

@SuppressWarnings("deprecation")
public class PhotoSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	SharedPreferences prefs;
	private MyImagePreference sharePreference;
	private CheckBoxPreference rainPreference;
	private CheckBoxPreference leafPreference;
	private CheckBoxPreference snowPreference;
	private CheckBoxPreference dandelionPreference;
	
	 int counter = 0;

	private boolean dirty = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preferences must be loaded before the findPreference calls below, which look up keys
		// from this XML.
		addPreferencesFromResource(R.xml.pref);
		setContentView(R.layout.preference_main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		// The casts require the XML to declare sharing as a MyImagePreference and the four enable
		// keys as checkboxes; a different type throws ClassCastException.
		sharePreference = (MyImagePreference) findPreference("sharing");
		sharePreference.setOnPreferenceClickListener(this);
		sharePreference.imageResId = R.drawable.share1;
		
		rainPreference = (CheckBoxPreference) findPreference("rain_enable");
		leafPreference = (CheckBoxPreference) findPreference("leaf_enable");
		snowPreference = (CheckBoxPreference) findPreference("snow_enable");
		dandelionPreference = (CheckBoxPreference) findPreference("dandalion_enable");
		
		
		// Rain defaults to true and the others to false. The four blocks run in this order, and
		// each unchecks the other three when its stored value is true; the ImageFilters flags are
		// not touched here.
		if(prefs.getBoolean("rain_enable", true)){
		leafPreference.setChecked(false);
		snowPreference.setChecked(false);
		dandelionPreference.setChecked(false);
		}
		if(prefs.getBoolean("leaf_enable", false)){
		rainPreference.setChecked(false);
		snowPreference.setChecked(false);
		dandelionPreference.setChecked(false);
		}
		if(prefs.getBoolean("snow_enable", false)){
		rainPreference.setChecked(false);
		leafPreference.setChecked(false);
		dandelionPreference.setChecked(false);
		}
		if(prefs.getBoolean("dandalion_enable", false)){
		rainPreference.setChecked(false);
		leafPreference.setChecked(false);
		snowPreference.setChecked(false);
		}
		
		
		System.out.println( prefs.getBoolean("rain_enable", true) + " ");
		System.out.println( prefs.getBoolean("leaf_enable", false) + " ");
		System.out.println( prefs.getBoolean("snow_enable", false) + " ");
		System.out.println( prefs.getBoolean("dandalion_enable", false) + " ");
	}

	protected void onDestroy() {
		// Matches the registration in onCreate, so preference changes stop reaching this destroyed
		// activity's checkboxes.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Runs for every key change. A box turned on clears the other three flags and checkboxes; a
	 * box turned off clears only its own flag, so all four can end up off.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		
		
		if (key.equals("rain_enable")){
			ImageFilters.rainEnabled = prefs.getBoolean("rain_enable", true);
			
			if( ImageFilters.rainEnabled){	
				// The flags are set before the checkbox calls, so an exception swallowed here
				// still leaves the flag changes in place.
				try {
					ImageFilters.leafEnabled =false;
					ImageFilters.snowEnabled =false;
					ImageFilters.dandelionEnabled = false;	
					rainPreference.setChecked(true);
					leafPreference.setChecked(false);
					snowPreference.setChecked(false);
					dandelionPreference.setChecked(false);
				} catch (Exception e) {
				}	
			}
			
		}
		if (key.equals("snow_enable")){
			ImageFilters.snowEnabled = prefs.getBoolean("snow_enable", false);
			
			if( ImageFilters.snowEnabled){	
				try {
					ImageFilters.rainEnabled =false;	
					ImageFilters.leafEnabled =false;
					ImageFilters.dandelionEnabled = false;	
					rainPreference.setChecked(false);
					leafPreference.setChecked(false);
					snowPreference.setChecked(true);
					dandelionPreference.setChecked(false);
				} catch (Exception e) {
				}	
			}
			
		}
		if (key.equals("leaf_enable")){
			ImageFilters.leafEnabled = prefs.getBoolean("leaf_enable", false);
			
			if( ImageFilters.leafEnabled){	
				try {
					ImageFilters.rainEnabled =false;	
					ImageFilters.snowEnabled =false;	
					ImageFilters.dandelionEnabled = false;	
					rainPreference.setChecked(false);
					leafPreference.setChecked(true);
					snowPreference.setChecked(false);
					dandelionPreference.setChecked(false);
				} catch (Exception e) {
				}	
			}
			
		}
		if (key.equals("dandalion_enable")){
			ImageFilters.dandelionEnabled = prefs.getBoolean("dandalion_enable", false);
			
			if( ImageFilters.dandelionEnabled ==true){	
				try {
					ImageFilters.rainEnabled =false;
					ImageFilters.leafEnabled =false;
					ImageFilters.snowEnabled =false;	
					rainPreference.setChecked(false);
					leafPreference.setChecked(false);
					snowPreference.setChecked(false);
					dandelionPreference.setChecked(true);
				} catch (Exception e) {
					
				}	
			}

		}
		
	
		
		System.out.println(this.prefs.getBoolean("rain_enable", true) + " ");
		System.out.println(this.prefs.getBoolean("leaf_enable", false) + " ");
		System.out.println(this.prefs.getBoolean("snow_enable", false) + " ");
		System.out.println(this.prefs.getBoolean("dandalion_enable", false) + " ");
		System.out.println(" ");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false reports the click as not handled, so default preference handling still
		// runs.
		if (preference == sharePreference) {
			shareApp();
		}
		
		return (false);
	}

	private void shareApp() {
		String subject = getString(R.string.share_title);
		String textPrefix = getString(R.string.share_text_prefix);
		String text = getString(R.string.share_text_content);

		// The text extra is the prefix and content joined with no separator, and the chooser is
		// titled with this activity's title.
		Intent messageIntent = new Intent(android.content.Intent.ACTION_SEND);
		messageIntent.setType("text/plain");
		messageIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		messageIntent.putExtra(android.content.Intent.EXTRA_TEXT, textPrefix + text);

		PhotoSettings.this.startActivity(Intent.createChooser(messageIntent, getTitle()));
	}
	
	@Override
	public void onBackPressed() {
		 // Runs before the default back handling finishes the activity, and passes the application
		 // context rather than the activity.
		 c_2.a().b(getApplicationContext());
		super.onBackPressed();
	}
	@Override
	public void onPause() {
	super.onPause();   
	}

	@Override
	public void onResume() {
	super.onResume();
	
	}
}

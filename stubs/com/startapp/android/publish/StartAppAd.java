package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

/**
 * Stand-in for the StartApp ad SDK's ads, which are not rebuilt here: no splash, slider or ad is
 * shown, and no server is called.
 */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	/**
	 * Empty here; StartApp's own shows a splash ad.
	 */
	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
	}

	public static void showSlider(Activity activity) {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}

package com.appbrain;

import android.content.Context;

import com.appbrain.a.al;

/**
 * Stand-in for the AppBrain ad SDK's entry point, which is not rebuilt here: starting it keeps the
 * context for the SDK's event log, and no ad or interstitial is shown; no server is called.
 */
public final class c_2 {

	private static final c_2 instance = new c_2();

	/** Takes the app id, which only the real SDK's server would use. */
	public static void a(String appId) {
	}

	public static void a(Context context) {
		al.a().a(context);
	}

	public static c_2 a() {
		return instance;
	}

	/** The interstitial shown on leaving a screen: none here. */
	public void b(Context context) {
	}
}

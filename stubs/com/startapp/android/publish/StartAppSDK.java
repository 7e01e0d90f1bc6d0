package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK, which is not rebuilt here: starting it calls no server.
 */
public class StartAppSDK {

	/**
	 * Empty here; the real call sets the SDK up.
	 */
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}

package com.appbrain.a;

import android.content.Context;
import android.util.Log;

import com.appbrain.e.a.c;

/**
 * Stand-in for the AppBrain ad SDK's event sender: with no server, each event is written to the log.
 */
public final class w {

	private static w instance;

	public static synchronized w a(Context context) {
		if (instance == null) {
			instance = new w();
		}
		return instance;
	}

	public void a(c event) {
		Log.i("AppBrain", "event " + event);
	}
}

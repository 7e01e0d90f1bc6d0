package com.appbrain.a;

import android.content.Context;

/**
 * Stand-in for the AppBrain ad SDK's state: the context it was started with, by c_2.a(Context).
 */
public final class al {

	private static final al instance = new al();
	private Context context;

	public static al a() {
		return instance;
	}

	public void a(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context c() {
		return context;
	}

	public boolean d() {
		return context != null;
	}
}

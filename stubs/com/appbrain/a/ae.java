package com.appbrain.a;

import android.app.Activity;
import android.app.Dialog;

/**
 * Stand-in for the AppBrain ad SDK's record of the alert dialog that is up, and on which activity.
 */
final class ae {

	private Activity activity;
	private Dialog dialog;

	boolean a(Activity activity) {
		return this.activity == activity && dialog != null && dialog.isShowing();
	}

	void a(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	void a() {
		activity = null;
		dialog = null;
	}
}

package com.appbrain.a;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;

import com.appbrain.e.c.i;

/**
 * Stand-in for the AppBrain ad SDK's alert actions: the only action is opening the alert's link.
 */
final class ai {

	static String a(Activity activity, i alert) {
		return alert.p() == i.ACTION_OPEN ? "Open" : activity.getString(android.R.string.ok);
	}

	static void a(Activity activity, int action, String target) {
		if (action == i.ACTION_OPEN) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
		}
	}

	static void a(FragmentManager fragmentManager, DialogFragment fragment, String tag) {
		fragment.show(fragmentManager, tag);
	}
}

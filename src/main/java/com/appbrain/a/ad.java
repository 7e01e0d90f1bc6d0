/*
 * Shows an alert i as a dialog, doing the work in a Runnable handed to cmn.ac.a and stopping early
 * when cmn.ac.b(activity) is true. Below API 11 it builds a plain Dialog registered with helper;
 * from API 11 it adds the DialogFragment a. That fragment carries the alert as bytes under "Alert"
 * and rebuilds it in onCreateDialog. A tag derived from alert.h() keeps a second fragment for the
 * same alert from being added. The positive button, the negative button, the neutral button and
 * cancel each call helper.a() and then ag.a(alert, flag), with the flag true only for the positive
 * button.
 */
package com.appbrain.a;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.appbrain.b.j;
import com.appbrain.e.c.i;

public final class ad {
	final static ae helper = new ae();

	static void a(final Activity activity, final i alert) {
		cmn.ac.a(new Runnable() {
			@Override
			public void run() {
				if (cmn.ac.b(activity)) {
					return;
				}
				if (Build.VERSION.SDK_INT < 11) {
					// When helper.a(activity) returns true, no new dialog is built for this
					// activity.
					if (helper.a(activity)) {
						return;
					}
					Dialog dialog = createDialog(activity, alert);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							helper.a();
							ag.a(alert, false);
						}
					});
					helper.a(activity, dialog);
					dialog.show();
				} else {
					FragmentManager fragmentManager = activity
							.getFragmentManager();
					// executePendingTransactions flushes earlier commits, so findFragmentByTag can
					// see a fragment that was just committed. If it throws, the error is logged
					// when cmn.m.b().x() is true, and nothing is shown.
					try {
						fragmentManager.executePendingTransactions();
					} catch (RuntimeException e) {
						if (cmn.m.b().x()) {
							cmn.aa.a(e);
						}
						return;
					}
					if (fragmentManager.findFragmentByTag(alertTag(alert)) == null) {
						a.a(fragmentManager, alert);
					}
				}
			}
		});
	}

	private static String alertTag(i alert) {
		// The tag ends with alert.h(), so each distinct h() value gets its own fragment tag.
		return "appbrain.internal.AppAlertDialogManager" + alert.h();
	}

	private static Dialog createDialog(final Activity activity, final i alert) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		builder.setMessage(alert.j());
		// alert.o() selects between a cancel plus action pair and a single neutral action button.
		if (alert.o()) {
			String canc;
			if (!TextUtils.isEmpty(alert.l())) {
				canc = alert.l();
			} else {
				// When alert.l() is null or empty, the platform's own "Cancel" label is used.
				canc = activity.getString(android.R.string.cancel);
			}
			builder.setNegativeButton(canc, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					helper.a();
					ag.a(alert, false);
				}
			});
			builder.setPositiveButton(ai.a(activity, alert),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							helper.a();
							ag.a(alert, true);
							// After the positive button is recorded, ai.a is called with the
							// activity and alert.p() and alert.r().
							ai.a(activity, alert.p(), alert.r());
						}
					});
		} else {
			builder.setNeutralButton(ai.a(activity, alert),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							helper.a();
							ag.a(alert, false);
						}
					});
		}
		return builder.create();
	}

	@TargetApi(11)
	public static final class a extends DialogFragment {
		private i alert;

		public static void a(FragmentManager fragmentManager, i alert) {
			Bundle args = new Bundle();
			// The alert is stored as bytes in the arguments, so it can be restored by
			// onCreateDialog when the fragment is recreated.
			args.putByteArray("Alert", alert.b());
			a fragment = new a();
			fragment.setArguments(args);
			ai.a(fragmentManager, fragment, alertTag(alert));
		}

		@Override
		public final void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			helper.a();
			ag.a(alert, false);
		}

		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			try {
				alert = i.a(getArguments().getByteArray("Alert"));
			} catch (j e) {
			}
			return createDialog(getActivity(), alert);
		}

		@Override
		public final void onResume() {
			super.onResume();
			// This check runs again on every resume. The fragment dismisses itself once
			// ag.a(alert) returns false.
			if (!ag.a(alert)) {
				dismiss();
			}
		}
	}
}

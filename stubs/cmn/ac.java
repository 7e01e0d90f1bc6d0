package cmn;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppBrain ad SDK's UI thread helpers.
 */
public final class ac {

	public static void a(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/** True when the activity can no longer show a dialog. */
	public static boolean b(Activity activity) {
		return activity.isFinishing() || activity.isDestroyed();
	}
}

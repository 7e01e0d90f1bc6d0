package cmn;

import android.util.Log;

/**
 * Stand-in for the AppBrain ad SDK's error reports: with no server, they go to the log.
 */
public final class aa {

	public static void a(Throwable error) {
		Log.e("AppBrain", "error", error);
	}
}

package cmn;

/**
 * Stand-in for the AppBrain ad SDK's settings of its own error reports: they follow the SDK's
 * logging switch.
 */
public final class m {

	private static final m instance = new m();

	public static m b() {
		return instance;
	}

	public boolean x() {
		return com.appbrain.a.d.a;
	}
}

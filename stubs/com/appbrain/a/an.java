package com.appbrain.a;

/**
 * Stand-in for the AppBrain ad SDK's settings, which its server would hand on: with no server, every
 * setting keeps its default.
 */
public final class an {

	private static final an instance = new an();

	public static an a() {
		return instance;
	}

	public int a(String key, int defaultValue) {
		return defaultValue;
	}
}

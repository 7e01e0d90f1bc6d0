package com.appbrain.a;

/**
 * Stand-in for the AppBrain ad SDK's logging switch.
 */
public final class d {

	public static boolean a = true;
}

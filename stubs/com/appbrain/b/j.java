package com.appbrain.b;

/**
 * Stand-in for the AppBrain ad SDK's error on bytes that hold no message.
 */
public class j extends Exception {

	public j(String message) {
		super(message);
	}
}

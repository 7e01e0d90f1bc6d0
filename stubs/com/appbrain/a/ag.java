package com.appbrain.a;

import com.appbrain.e.c.i;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppBrain ad SDK's record of alert answers: an answered alert is not shown again.
 */
final class ag {

	private static final Map<Integer, Boolean> answers = new HashMap<Integer, Boolean>();

	static synchronized void a(i alert, boolean accepted) {
		answers.put(alert.h(), accepted);
	}

	static synchronized boolean a(i alert) {
		return !answers.containsKey(alert.h());
	}
}

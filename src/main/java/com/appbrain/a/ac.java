/*
 * Builds a log record of the current time, an event id cut to at most 20 characters and a
 * millisecond value, then passes it to w.a(context), but only when d.a and al.a().d() are true and
 * an.a() reports 0 for "convoff"; a() lazily creates one shared instance.
 */
package com.appbrain.a;

import android.content.Context;

/**
 * This class can be used to log events
 */
public final class ac {
	private static ac instance;

	private ac() {
	}

	public static synchronized ac a() {
		if (instance == null) {
			instance = new ac();
		}
		return instance;
	}

	public final void a(String eventId, int ms) {
		if (!d.a) {
			return;
		}

		Context context = al.a().c();

		if (!al.a().d()) {
			return;
		}
		// Only if not disabled
		if (an.a().a("convoff", 0) != 0) {
			return;
		}
		// A null id is passed on unchanged; a 25-character id keeps only its first 20 characters.
		if (eventId != null && eventId.length() > 20) {
			eventId = eventId.substring(0, 20);
		}
		com.appbrain.e.a.c logEventProto = com.appbrain.e.a.c.l()
				.a(System.currentTimeMillis())
				.a(eventId)
				.a(ms).f();

		w.a(context).a(logEventProto);
	}
}

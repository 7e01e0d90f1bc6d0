package com.appbrain.e.a;

/**
 * Stand-in for the AppBrain ad SDK's logged event: a time, an event id and a duration in ms.
 */
public final class c {

	private long time;
	private String id;
	private int ms;

	public static a l() {
		return new a();
	}

	@Override
	public String toString() {
		return "time=" + time + " id=" + id + " ms=" + ms;
	}

	public static final class a {
		private final c event = new c();

		public a a(long time) {
			event.time = time;
			return this;
		}

		public a a(String id) {
			event.id = id;
			return this;
		}

		public a a(int ms) {
			event.ms = ms;
			return this;
		}

		public c f() {
			return event;
		}
	}
}

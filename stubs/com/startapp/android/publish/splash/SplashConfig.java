package com.startapp.android.publish.splash;

/**
 * Stand-in for the StartApp ad SDK's splash settings: nothing shows a splash here.
 */
public class SplashConfig {

	public enum Theme {
		GLOOMY
	}

	/**
	 * Ignores the theme; StartApp's keeps it.
	 */
	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setLogo(int logo) {
		return this;
	}

	public SplashConfig setAppName(String appName) {
		return this;
	}
}

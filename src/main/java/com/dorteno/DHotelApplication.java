package com.dorteno;

import android.app.Application;

/**
 * The application: holds the instance that the screens and helpers use as their context.
 */
public class DHotelApplication extends Application {
	public static boolean isStarted = false;
	private static DHotelApplication instance;

	public static DHotelApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set once per process here; getInstance() returns null until this onCreate has run.
		instance = this;
	}
}

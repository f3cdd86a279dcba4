package com.dorteno;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dorteno.net.ApiClient;
import com.dorteno.stub.ShopServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the shop server replacement for a test and waits for the app's answers on the main looper.
 */
public final class ShopTestSupport {

	/** Starts the server and points the app at it through the "server" setting. */
	public static ShopServer startServer() throws Exception {
		ShopServer server = new ShopServer(0);
		// Written with commit, not apply, so the setting is on disk before the app reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("DHotelService", Context.MODE_PRIVATE).edit()
				.putString("server", server.baseUrl()).commit();
		// Tests that break requests change this field, so it is set directly as well.
		ApiClient.baseUrl = server.baseUrl();
		return server;
	}

	/** Takes the device's network away. */
	public static void offline() {
		// With no active network, Utils.isNetworkAvailable returns false.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds, failing after 8 s. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// The deadline uses wall-clock time, not the looper's clock.
		long end = System.currentTimeMillis() + 8000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// The app's answers arrive on the main looper, so the looper must run for them to
			// land. The sleep gives the other threads time to work.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for that long, its clock moving with real time. */
	public static void idleFor(long millis) throws InterruptedException {
		// Advances in 20 ms steps, so millis rounds up to a multiple of 20. For example, 610 runs
		// 31 steps, which is 620 ms.
		for (long waited = 0; waited < millis; waited += 20) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}
}

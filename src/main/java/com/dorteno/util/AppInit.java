package com.dorteno.util;

import android.content.Context;

import com.dorteno.hbms59.R;
import com.dorteno.net.ApiClient;

/**
 * The build's start values: the shop server's address and whether the app serves one shop only.
 */
public final class AppInit {
	public static boolean singleShop = false;

	/**
	 * This resets to an empty server and not single-shop until init runs.
	 */
	public static void prepare() {
		singleShop = false;
		ApiClient.baseUrl = "";
	}

	// The server stored in the "DHotelService" settings wins over the one the build names.
	public static void init(Context context) {
		// Mode 0 is MODE_PRIVATE. A stored "server" value replaces R.string.server_url.
		ApiClient.baseUrl = context.getSharedPreferences("DHotelService", 0)
				.getString("server", context.getString(R.string.server_url));
		// This is read from the resources on every init, never from the settings.
		singleShop = context.getResources().getBoolean(R.bool.single_shop);
	}
}

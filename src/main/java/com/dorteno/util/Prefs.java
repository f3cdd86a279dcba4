package com.dorteno.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorteno.DHotelApplication;

/**
 * The app's settings, kept in the shared preferences file "DHotel".
 */
public final class Prefs {

	private static SharedPreferences prefs() {
		// The preferences are fetched on every call; the system keeps one instance per file name.
		return DHotelApplication.getInstance().getSharedPreferences("DHotel", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	// Strings, integers and booleans are stored as their own types.
	public static void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs().edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Other types such as Long or Float are stored as text, so 5L becomes "5" and must be
			// read with getString.
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static void remove(String key) {
		// Like put, this commits synchronously.
		prefs().edit().remove(key).commit();
	}
}

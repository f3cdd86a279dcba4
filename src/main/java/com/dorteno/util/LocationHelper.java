/*
 * Returns the last position cached by the gps provider or, failing that, by the network provider,
 * without asking for a new fix. It returns null when neither has one.
 */
package com.dorteno.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position, from gps first, then from the network.
 */
public final class LocationHelper {

	public static LocationInfo getLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// A missing location permission skips that provider instead of failing the whole call.
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return new LocationInfo(location.getLatitude(), location.getLongitude());
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}

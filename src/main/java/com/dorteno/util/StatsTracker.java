package com.dorteno.util;

import android.content.Context;
import android.util.Log;

/**
 * Records a statistics event; no statistics service is rebuilt, so the event goes to the log.
 */
public final class StatsTracker {

	/**
	 * All six values are joined with single spaces; a null one is printed as "null".
	 */
	public static void record(Context context, String type, String event, String a, String productIds, String b) {
		Log.i("StatsTracker", type + " " + event + " " + a + " " + productIds + " " + b);
	}
}

package com.dorteno.activity;

import android.content.Intent;
import android.view.View;

import com.dorteno.hbms59.R;

/**
 * Lowest prices panel: opens the goods list titled with the zone's name (for a result, as the page does).
 */
final class LowPriceClickListener implements View.OnClickListener {

	final FirstPageActivityStandard activity;

	LowPriceClickListener(FirstPageActivityStandard activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, CategoryContentActivity.class);
		// The zone's name is the only extra; no category id goes with it.
		intent.putExtra("title", activity.getString(R.string.zone_low_price));
		activity.startActivityForResult(intent, 100);
	}
}

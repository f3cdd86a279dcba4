package com.dorteno.activity;

import android.content.Intent;
import android.view.View;

import com.dorteno.hbms59.R;

/**
 * Best sellers panel: opens the goods list titled with the zone's name (for a result, as the page does).
 */
final class HotSellClickListener implements View.OnClickListener {

	final FirstPageActivityStandard activity;

	HotSellClickListener(FirstPageActivityStandard activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, CategoryContentActivity.class);
		// The title is the only extra; the goods list gets no category id or level here.
		intent.putExtra("title", activity.getString(R.string.zone_hot_sell));
		activity.startActivityForResult(intent, 100);
	}
}

package com.dorteno.activity;

import android.content.Intent;
import android.view.View;

import com.dorteno.hbms59.R;

/**
 * New products panel: opens the goods list titled with the zone's name (for a result, as the page does).
 */
final class NewProductClickListener implements View.OnClickListener {

	final FirstPageActivityStandard activity;

	NewProductClickListener(FirstPageActivityStandard activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, CategoryContentActivity.class);
		// As with the other zones, the title is the only extra sent to the goods list.
		intent.putExtra("title", activity.getString(R.string.zone_new_product));
		activity.startActivityForResult(intent, 100);
	}
}

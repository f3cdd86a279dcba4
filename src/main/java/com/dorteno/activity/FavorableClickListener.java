package com.dorteno.activity;

import android.content.Intent;
import android.view.View;

import com.dorteno.hbms59.R;

/**
 * Promotions panel: opens the goods list titled with the zone's name (for a result, as the page does).
 */
final class FavorableClickListener implements View.OnClickListener {

	final FirstPageActivityStandard activity;

	FavorableClickListener(FirstPageActivityStandard activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, CategoryContentActivity.class);
		// Only the title extra is passed, with no id, unlike the category hints that also send id
		// and catlevel.
		intent.putExtra("title", activity.getString(R.string.zone_favorable));
		activity.startActivityForResult(intent, 100);
	}
}

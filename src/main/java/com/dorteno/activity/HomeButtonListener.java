/*
 * Click listener for the FirstPageActivity home page; it starts SubbranchListActivity with no
 * extras and asks for no result.
 */
package com.dorteno.activity;

import android.content.Intent;
import android.view.View;

/**
 * Shop button: opens the shop list.
 */
final class HomeButtonListener implements View.OnClickListener {

	final FirstPageActivity activity;

	HomeButtonListener(FirstPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(activity, SubbranchListActivity.class));
	}
}

/*
 * Click listener for the FirstPageActivity home page; it starts MultipleCategoryActivity with no
 * extras and does not ask for a result.
 */
package com.dorteno.activity;

import android.content.Intent;
import android.view.View;

/**
 * Category button: opens the category screen.
 */
final class CategoryButtonListener implements View.OnClickListener {

	final FirstPageActivity activity;

	CategoryButtonListener(FirstPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(activity, MultipleCategoryActivity.class));
	}
}

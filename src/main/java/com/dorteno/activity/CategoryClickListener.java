/*
 * Click listener for FirstPageActivityStandard, the page MainActivity uses when AppInit.singleShop
 * is set; it starts MultipleCategoryActivity with no extras and asks for no result.
 */
package com.dorteno.activity;

import android.content.Intent;
import android.view.View;

/**
 * Category button: opens the category screen.
 */
final class CategoryClickListener implements View.OnClickListener {

	final FirstPageActivityStandard activity;

	CategoryClickListener(FirstPageActivityStandard activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(activity, MultipleCategoryActivity.class));
	}
}

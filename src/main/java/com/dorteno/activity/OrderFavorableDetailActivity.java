package com.dorteno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dorteno.hbms59.R;

/**
 * Shows the text of the order's promotion: its rule and its period.
 */
public class OrderFavorableDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole text comes from the "text" extra; without that extra the view stays empty.
		setContentView(R.layout.order_favorable_detail);
		((TextView) findViewById(R.id.favorableText)).setText(getIntent().getStringExtra("text"));
	}
}

package com.dorteno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorteno.hbms59.R;

/**
 * Takes the orderer's name and mobile for the order form.
 */
public class OrdererInfoActivity extends Activity {
	private EditText nameText;
	private EditText mobileText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderer_info);
		nameText = (EditText) findViewById(R.id.ordererName);
		mobileText = (EditText) findViewById(R.id.ordererMobile);
	}

	// Hands back the name as "text" and the mobile, with the extras handed in (viewId, orderInfo).
	public void save(View v) {
		// The incoming extras are copied first, so "text" and "ordererMobile" replace any extras
		// of the same name.
		Intent intent = new Intent().putExtras(getIntent());
		// Name and mobile go back exactly as typed, and may be empty.
		intent.putExtra("text", nameText.getText().toString());
		intent.putExtra("ordererMobile", mobileText.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}

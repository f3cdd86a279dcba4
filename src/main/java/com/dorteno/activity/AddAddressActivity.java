/*
 * Collects a receiver's name, mobile number, address and province and, when save is tapped, posts
 * them with the stored userid and token as an addorderaddress request. AddAddressCallback handles
 * the reply and returns the saved address to the caller. save reads the fields bound in onCreate,
 * so onCreate must have run first.
 */
package com.dorteno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorteno.hbms59.R;
import com.dorteno.net.ApiClient;
import com.dorteno.net.DHotelRequestParams;
import com.dorteno.util.Prefs;
import com.dorteno.util.Utils;

/**
 * Takes a new delivery address, saves it with addorderaddress and hands it to the order form.
 */
public class AddAddressActivity extends Activity {
	private EditText nameText;
	private EditText mobileText;
	private EditText addressText;
	private Spinner provinceSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		nameText = (EditText) findViewById(R.id.receiveName);
		mobileText = (EditText) findViewById(R.id.receiveMobile);
		addressText = (EditText) findViewById(R.id.receiveAddress);
		provinceSpinner = (Spinner) findViewById(R.id.province);
	}

	// The province id is the position in the list of provinces, counted from 1.
	public void save(View v) {
		DHotelRequestParams params = new DHotelRequestParams();
		params.put("userid", String.valueOf(Prefs.getInt("userid", 0)));
		params.put("token", Prefs.getString("token", ""));
		params.put("receivename", nameText.getText().toString());
		params.put("mobile", mobileText.getText().toString());
		params.put("address", addressText.getText().toString());
		// Spinner positions start at 0, so the first province (position 0) is sent as 1 and the
		// third as 3.
		params.put("provinceid", String.valueOf(provinceSpinner.getSelectedItemPosition() + 1));
		// With no network the tap does nothing: no request is sent and no message is shown.
		if (Utils.isNetworkAvailable(this)) {
			ApiClient.request(this, "addorderaddress", params, new AddAddressCallback(this));
		}
	}
}

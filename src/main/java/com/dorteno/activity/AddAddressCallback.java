/*
 * Turns the addorderaddress reply into the add-address screen's outcome. On success the screen
 * closes with RESULT_OK and an intent that SelectAddressActivity.addressResult builds from the
 * screen's own intent and the reply's address object. Otherwise the screen stays open with a
 * toast.
 */
package com.dorteno.activity;

import android.app.Activity;
import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import org.json.JSONObject;

/**
 * Handles the addorderaddress reply: the saved address goes back to the order form, otherwise the
 * server's message.
 */
final class AddAddressCallback extends JsonCallback {
	final AddAddressActivity activity;

	AddAddressCallback(AddAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		// Any result other than exactly "succeed", including a missing field, counts as a refusal
		// and shows the server's message.
		if ("succeed".equals(response.optString("result"))) {
			activity.setResult(Activity.RESULT_OK,
					SelectAddressActivity.addressResult(activity.getIntent(), response.optJSONObject("address")));
			activity.finish();
		} else {
			Toast.makeText(DHotelApplication.getInstance(), response.optString("message"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		Toast.makeText(DHotelApplication.getInstance(), R.string.order_address_save_fail, Toast.LENGTH_SHORT).show();
	}
}

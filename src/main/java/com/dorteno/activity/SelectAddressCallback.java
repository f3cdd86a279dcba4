/*
 * Passes the getorderaddresslist array to SelectAddressActivity.showAddresses on the main thread.
 * A reply without that array and a failed request both end in the same toast, made on the
 * application context rather than on the screen.
 */
package com.dorteno.activity;

import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands the getorderaddresslist reply to the address list.
 */
final class SelectAddressCallback extends JsonCallback {
	final SelectAddressActivity activity;

	SelectAddressCallback(SelectAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		JSONArray addresses = response.optJSONArray("getorderaddresslist");
		if (addresses != null) {
			activity.showAddresses(addresses);
		} else {
			Toast.makeText(DHotelApplication.getInstance(), R.string.select_address_get_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		Toast.makeText(DHotelApplication.getInstance(), R.string.select_address_get_error, Toast.LENGTH_SHORT).show();
	}
}

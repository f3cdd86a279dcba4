/*
 * Handles the reply to setting a new password for GetPassSetActivity. The progress dialog is
 * dismissed in every case. On "succeed" a success toast shows and the screen closes. A refusal or
 * a transport failure re-enables submit and shows the matching failure text.
 */
package com.dorteno.activity;

import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import org.json.JSONObject;

/**
 * Handles the GetPassSet reply: saved closes the screen with a message, refused only shows one.
 */
final class GetPassSetCallback extends JsonCallback {
	final GetPassSetActivity activity;

	GetPassSetCallback(GetPassSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		activity.progressDialog.dismiss();
		if ("succeed".equals(response.optString("result"))) {
			Toast.makeText(DHotelApplication.getInstance(), R.string.account_pass_set_success, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			activity.submitButton.setEnabled(true);
			Toast.makeText(DHotelApplication.getInstance(), R.string.account_pass_set_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		activity.progressDialog.dismiss();
		activity.submitButton.setEnabled(true);
		Toast.makeText(DHotelApplication.getInstance(), R.string.account_request_fail, Toast.LENGTH_SHORT).show();
	}
}

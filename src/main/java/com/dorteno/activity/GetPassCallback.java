/*
 * Handles the reply to the security-answer check for GetPassActivity. The progress dialog is
 * dismissed in every case. On "succeed" the password from the reply is shown in a long toast and
 * the screen closes. A wrong answer or a failed request re-enables submit, so the user can try
 * again.
 */
package com.dorteno.activity;

import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import org.json.JSONObject;

/**
 * Handles the ANSWERISRIGHI reply: a right answer shows the password and closes, a wrong one a message.
 */
final class GetPassCallback extends JsonCallback {
	final GetPassActivity activity;

	GetPassCallback(GetPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		activity.progressDialog.dismiss();
		if ("succeed".equals(response.optString("result"))) {
			Toast.makeText(DHotelApplication.getInstance(),
					activity.getString(R.string.account_your_password, response.optString("password")),
					Toast.LENGTH_LONG).show();
			// Submit stays disabled on this path because the screen is closing.
			activity.finish();
		} else {
			activity.submitButton.setEnabled(true);
			Toast.makeText(DHotelApplication.getInstance(), R.string.account_answer_wrong, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		activity.progressDialog.dismiss();
		activity.submitButton.setEnabled(true);
		Toast.makeText(DHotelApplication.getInstance(), R.string.account_request_fail, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Handles the getPass reply for ForgotPassActivity. Every outcome first dismisses the progress
 * dialog and re-enables submit, so the user can try again. A "succeed" result opens
 * GetPassActivity with the account's question, username and userid from the reply. A refusal or a
 * transport failure shows a toast instead.
 */
package com.dorteno.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import org.json.JSONObject;

/**
 * Handles the getPass reply: a found user goes on to the account's security question, else a message.
 */
final class ForgotPassCallback extends JsonCallback {
	final ForgotPassActivity activity;

	ForgotPassCallback(ForgotPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		activity.progressDialog.dismiss();
		activity.submitButton.setEnabled(true);
		// The userid extra is passed on as the reply's string, not as an int.
		if ("succeed".equals(response.optString("result"))) {
			Intent intent = new Intent(activity, GetPassActivity.class);
			intent.putExtra("question", response.optString("question"));
			intent.putExtra("username", response.optString("username"));
			intent.putExtra("userid", response.optString("userid"));
			activity.startActivity(intent);
		} else {
			Toast.makeText(DHotelApplication.getInstance(), R.string.account_user_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		activity.progressDialog.dismiss();
		activity.submitButton.setEnabled(true);
		Toast.makeText(DHotelApplication.getInstance(), R.string.account_request_fail, Toast.LENGTH_SHORT).show();
	}
}

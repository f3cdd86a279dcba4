package com.dorteno.activity;

import android.os.Message;

import com.dorteno.net.JsonCallback;

import org.json.JSONObject;

/**
 * Applies the init answer; when the server can't be reached, sends the given message so the
 * app goes on.
 */
final class InitHandler extends JsonCallback {
	final LogoActivity activity;
	final Message message;

	InitHandler(LogoActivity activity, Message message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onSuccess(JSONObject response) {
		LogoActivity.parseInit(activity, response);
	}

	@Override
	public final void onFailure(Throwable error) {
		error.printStackTrace();
		// This message keeps the splash going when init fails; on success, going on is left to
		// parseInit.
		activity.handler.sendMessage(message);
	}
}

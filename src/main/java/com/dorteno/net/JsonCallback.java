package com.dorteno.net;

import org.json.JSONObject;

/**
 * Receives the answer of one request on the main thread.
 */
public abstract class JsonCallback {

	public abstract void onSuccess(JSONObject response);

	public abstract void onFailure(Throwable error);

	/**
	 * onResult and onResponse both pass to onSuccess, so subclasses implement only the two
	 * abstract methods.
	 */
	public void onResult(JSONObject response) {
		onSuccess(response);
	}

	public void onResponse(JSONObject response) {
		onSuccess(response);
	}
}

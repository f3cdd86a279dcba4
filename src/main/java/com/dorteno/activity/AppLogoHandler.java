package com.dorteno.activity;

import com.dorteno.net.JsonCallback;
import com.dorteno.util.Prefs;

import org.json.JSONObject;

/**
 * Stores the app logo's url from the getApplogo answer as "applogourl" for the home pages.
 */
final class AppLogoHandler extends JsonCallback {
	final LogoActivity activity;

	AppLogoHandler(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(JSONObject response) {
		// A reply without logourl stores an empty string over any url stored before.
		Prefs.put("applogourl", response.optString("logourl", ""));
	}

	@Override
	public final void onFailure(Throwable error) {
		// A failure leaves the stored url as it was.
		error.printStackTrace();
	}
}

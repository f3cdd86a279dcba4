package com.dorteno.activity;

import android.content.DialogInterface;

/**
 * Accepts the update: downloads the new apk from the given url.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
	final LogoActivity activity;
	final String url;

	UpdateClickListener(LogoActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The url is fixed when the listener is made. Neither the dialog nor which is used.
		LogoActivity.startUpdateDownload(activity, url);
	}
}

package com.dorteno.activity;

import android.content.DialogInterface;

/**
 * Leaves the app when the user won't open the network settings.
 */
final class NetCancelClickListener implements DialogInterface.OnClickListener {
	final LogoActivity activity;

	NetCancelClickListener(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The splash is finished without trying the network again.
		activity.finish();
	}
}

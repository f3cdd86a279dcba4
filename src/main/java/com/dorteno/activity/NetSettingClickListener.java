package com.dorteno.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's network settings; coming back to the splash checks the network again.
 */
final class NetSettingClickListener implements DialogInterface.OnClickListener {
	final LogoActivity activity;

	NetSettingClickListener(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Set before leaving, so the splash checks the network again when the user comes back.
		LogoActivity.pendingUpdateCheck = true;
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}

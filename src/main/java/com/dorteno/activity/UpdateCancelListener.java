package com.dorteno.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorteno.hbms59.R;

/**
 * Refuses the update: a forced update (its button says exit) leaves the app, any other goes on.
 */
final class UpdateCancelListener implements DialogInterface.OnClickListener {
	final LogoActivity activity;

	UpdateCancelListener(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The pressed button's label decides the outcome. It must equal the update_exit text
		// exactly for the app to leave.
		String label = ((AlertDialog) dialog).getButton(which).getText().toString();
		if (activity.getString(R.string.update_exit).equals(label)) {
			activity.finish();
		} else {
			activity.close();
		}
	}
}

package com.dorteno.activity;

import android.content.DialogInterface;

import com.dorteno.hbms59.R;

/**
 * When the update dialog goes away without a choice (back key), keeps the cancel rule: a forced
 * update leaves the app, any other goes on. After a choice the splash is already finishing.
 */
final class UpdateDismissListener implements DialogInterface.OnDismissListener {
	final LogoActivity activity;
	final String label;

	UpdateDismissListener(LogoActivity activity, String label) {
		this.activity = activity;
		this.label = label;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// A button press also dismisses the dialog. This return stops the choice from being acted
		// on a second time.
		if (activity.isFinishing()) {
			return;
		}
		// The label is judged as in UpdateCancelListener: the exit text leaves the app.
		if (activity.getString(R.string.update_exit).equals(label)) {
			activity.finish();
		} else {
			activity.close();
		}
	}
}

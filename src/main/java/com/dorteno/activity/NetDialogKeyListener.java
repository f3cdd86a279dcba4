package com.dorteno.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key on the no-network dialog leaves the app.
 */
final class NetDialogKeyListener implements DialogInterface.OnKeyListener {
	final LogoActivity activity;

	NetDialogKeyListener(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			// Returning true consumes the back key; other keys return false and get the dialog's
			// default handling.
			return true;
		}
		return false;
	}
}

/*
 * Button listener for OrderSubmitActivity's error dialog; it ignores which button was pressed and
 * has the activity dismiss its option dialog.
 */
package com.dorteno.activity;

import android.content.DialogInterface;

/**
 * Closes the order form's error dialog.
 */
final class ErrorDialogOkListener implements DialogInterface.OnClickListener {
	final OrderSubmitActivity activity;

	ErrorDialogOkListener(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissOptionDialog();
	}
}

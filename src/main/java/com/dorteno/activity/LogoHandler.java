/*
 * Dispatches LogoActivity's messages by message.what. For 1, arg1 is the download percentage:
 * below 100 it redraws the notification's progress bar and posts it again, and at 100 or more it
 * removes the notification. For 2 it fills the flipper with one view per logo item, then sets up
 * the page indicator and shows the skip button. For 3 it shows the update dialog from the
 * message's data bundle.
 */
package com.dorteno.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorteno.hbms59.R;

/**
 * Goes on from the init answer: 2 shows the logo pages (or goes on without any), 3 offers the
 * update; 1 is the download's progress in percent, whose last message (100) ends the notification.
 */
final class LogoHandler extends Handler {
	final LogoActivity activity;

	LogoHandler(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (message.arg1 >= 100) {
				activity.notificationManager.cancel(activity.notifyId);
			} else {
				activity.updateNotification.contentView.setProgressBar(R.id.progressBar1, 100, message.arg1, false);
				activity.notificationManager.notify(activity.notifyId, activity.updateNotification);
			}
			break;
		case 2:
			int count = activity.logoItems.size();
			// With no logo items the splash closes at once, so no flipper, indicator or skip
			// button appears.
			if (count == 0) {
				activity.close();
				break;
			}
			for (int i = 0; i < count; i++) {
				activity.viewFlipper.addView(LogoActivity.createLogoView(activity, i));
			}
			activity.pageControl.setPageCount(count);
			activity.pageControl.setCurrentPage(0);
			activity.pageControl.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.logo_skip).setVisibility(View.VISIBLE);
			activity.viewFlipper.setVisibility(View.VISIBLE);
			break;
		case 3:
			Bundle data = message.getData();
			// A forced update labels the dialog's option as exit rather than later.
			String label = activity.getString(data.getBoolean("forceupdate") ? R.string.update_exit
					: R.string.update_later);
			LogoActivity.showUpdateDialog(activity, data.getString("updateurl"), data.getString("memo"), label);
			break;
		default:
			break;
		}
	}
}

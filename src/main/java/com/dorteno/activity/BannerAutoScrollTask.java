package com.dorteno.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread: asks bannerHandler (message 0) to show the next banner.
 */
final class BannerAutoScrollTask extends TimerTask {

	final FirstPageActivity activity;

	BannerAutoScrollTask(FirstPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = activity.bannerHandler.obtainMessage();
		message.what = 0;
		// Views can't be changed from the Timer's thread, so the handler's thread switches the
		// banner.
		activity.bannerHandler.sendMessage(message);
	}
}

package com.dorteno.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread: asks sliderListener (message 0) to show the next banner.
 */
final class BannerAutoScrollTask extends TimerTask {

	final FirstPageActivity activity;

	BannerAutoScrollTask(FirstPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = activity.sliderListener.obtainMessage();
		message.what = 0;
		activity.sliderListener.sendMessage(message);
	}
}

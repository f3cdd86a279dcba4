package com.dorteno.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes every touch on the banner flipper to the gesture detector and consumes it.
 */
final class FlipperTouchListener implements View.OnTouchListener {

	final FirstPageActivity activity;

	FlipperTouchListener(FirstPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		// Returning true consumes the event, so the flipper's own touch handling never sees it.
		return true;
	}
}

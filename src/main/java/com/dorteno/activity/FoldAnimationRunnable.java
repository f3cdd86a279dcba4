package com.dorteno.activity;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Posted on the scroll view when a row opens: scrolls so that the opened row and its hint panel show.
 */
final class FoldAnimationRunnable implements Runnable {

	final FoldToggleClickListener listener;
	private final int position;

	// The spacer below the list has already been shown by the caller when the row needs room.
	FoldAnimationRunnable(FoldToggleClickListener listener, LinearLayout spacerLayout, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run() {
		FirstPageActivity activity = listener.activity;
		View row = activity.listLayout.getChildAt(position);
		// Row tops are relative to listLayout, so its own top is added; for example, a list at 300
		// and a row at 120 scroll to y 420.
		activity.scrollView.smoothScrollTo(0, activity.listLayout.getTop() + row.getTop());
	}
}

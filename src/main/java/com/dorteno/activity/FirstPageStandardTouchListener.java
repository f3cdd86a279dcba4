/*
 * Passes every touch on the view to the activity's gestureDetector and returns true, which
 * consumes the event so that the detector receives the whole gesture, from the down event through
 * to the fling or tap.
 */
package com.dorteno.activity;

import android.view.MotionEvent;
import android.view.View;

final class FirstPageStandardTouchListener implements View.OnTouchListener {
    
    final FirstPageActivityStandard activity;
    
    FirstPageStandardTouchListener(final FirstPageActivityStandard activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        return true;
    }
    
}

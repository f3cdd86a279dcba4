/*
 * Advances the standard first page's banner flipper by one page, with left-push animations, on
 * what 0 and moves the page indicator through showNextPage; any other what value is ignored.
 */
package com.dorteno.activity;

import android.os.Handler;
import android.os.Message;

import com.dorteno.hbms59.R;

final class FirstPageStandardBannerHandler extends Handler {
    
    final FirstPageActivityStandard activity;
    
    public FirstPageStandardBannerHandler(final FirstPageActivityStandard activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        if (message.what == 0) {
            // Clears queued 0 messages so that the flipper moves only one page per handled tick.
            activity.autoFlipHandler.removeMessages(0);
            activity.flipper.setInAnimation(activity.getApplicationContext(), R.anim.fp_push_left_in);
            activity.flipper.setOutAnimation(activity.getApplicationContext(), R.anim.fp_push_left_out);
            activity.flipper.showNext();
            activity.showNextPage();
        }
    }
}

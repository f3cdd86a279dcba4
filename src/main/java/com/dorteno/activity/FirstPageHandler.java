/*
 * Advances the first-page banner by one page, with left-push animations, when it receives what 0,
 * and updates the indicator to match; any other what value is ignored.
 */
package com.dorteno.activity;

import android.os.Handler;
import android.os.Message;

import com.dorteno.hbms59.R;

final class FirstPageHandler extends Handler {

    final FirstPageActivity activity;
    
    public FirstPageHandler(final FirstPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        if (message.what == 0) {
            // Drops any other queued 0 messages so that a backlog of ticks cannot advance several
            // pages at once.
            activity.bannerHandler.removeMessages(0);
            activity.viewFlipper.setInAnimation(activity.getApplicationContext(), R.anim.fp_push_left_in);
            activity.viewFlipper.setOutAnimation(activity.getApplicationContext(), R.anim.fp_push_left_out);
            activity.viewFlipper.showNext();
            FirstPageActivity.showNextBanner(activity);
        }
    }
}

/*
 * Reacts to the load result that FirstPageStandardDataCallback sends. Code 0 hides the loading
 * view and shows the no-content view. Code 100 hides both, builds the banners, sizes the page
 * indicator to the banner count starting at page 0, and shows the popular items. Other codes are
 * ignored.
 */
package com.dorteno.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FirstPageStandardHandler extends Handler {
    
    final FirstPageActivityStandard activity;
    
    FirstPageStandardHandler(final FirstPageActivityStandard activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
        case 0:
            // Removes duplicate queued failure messages so the view switch happens once.
            activity.handler.removeMessages(0);
            activity.loadingLayout.setVisibility(View.GONE);
            activity.noContentLayout.setVisibility(View.VISIBLE);
            break;
        case 100:
            // Removes further queued success messages so the banners and popular items are not
            // built twice.
            activity.handler.removeMessages(100);
            activity.loadingLayout.setVisibility(View.GONE);
            activity.noContentLayout.setVisibility(View.GONE);
            activity.showBanners();
            // Set after showBanners, from the same bannerList, so the indicator has one page per
            // banner.
            activity.pageControl.setPageCount(activity.bannerList.size());
            activity.pageControl.setCurrentPage(0);
            activity.showPopularItems();
            break;
        default:
            break;
        }
    }
}

package com.dorteno.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Applies the home page's load result and row folding on the main thread: 0 shows the no-content
 * view, 100 builds the page (or shows the no-content view when nothing came), 1 hides the hint
 * panel it carries.
 */
final class MessageHandler extends Handler {

	final FirstPageActivity activity;

	MessageHandler(FirstPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			activity.loadingLayout.setVisibility(View.GONE);
			activity.noContentView.setVisibility(View.VISIBLE);
			break;
		case 100:
			activity.loadingLayout.setVisibility(View.GONE);
			// Three empty lists count as no content, even though the load itself came back.
			if (activity.bannerList.isEmpty() && activity.popularizeList.isEmpty() && activity.itemList.isEmpty()) {
				activity.noContentView.setVisibility(View.VISIBLE);
				break;
			}
			activity.noContentView.setVisibility(View.GONE);
			FirstPageActivity.buildBannerViews(activity);
			// The page count must match the banners just built, and it starts at the first one.
			activity.pageControl.setPageCount(activity.bannerList.size());
			activity.pageControl.setCurrentPage(0);
			FirstPageActivity.buildPopularizeViews(activity);
			FirstPageActivity.buildListViews(activity);
			break;
		case 1:
			((View) message.obj).setVisibility(View.GONE);
			break;
		default:
			// 2 comes once an opened row has finished sliding: nothing is left to do then.
			break;
		}
	}
}

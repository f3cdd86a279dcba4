/*
 * Shows or hides the order-detail top bar as the list scrolls. It uses the first visible position
 * that onScroll saves on the activity.
 */
package com.dorteno.activity;

import android.view.View;
import android.widget.AbsListView;

final class OrderScrollListener implements AbsListView.OnScrollListener
  {
    final OrderDetailActivity activity;

    OrderScrollListener(OrderDetailActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
      activity.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
      // A touch scroll at the top shows the bar, and a fling or idle state below the top hides it.
      // Any other state leaves the bar as it is.
      if ((scrollState == SCROLL_STATE_TOUCH_SCROLL) && (activity.firstVisibleItem == 0))
      {
    	  activity.topBar.setVisibility(View.VISIBLE);
      }
      else if ((scrollState == SCROLL_STATE_FLING) && (activity.firstVisibleItem > 0))
      {
    	  activity.topBar.setVisibility(View.GONE);
      }
      else if ((scrollState == SCROLL_STATE_IDLE) && (activity.firstVisibleItem > 0))
      {
    	  activity.topBar.setVisibility(View.GONE);
      }
    }
  }

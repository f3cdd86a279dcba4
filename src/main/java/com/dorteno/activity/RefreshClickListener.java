/*
 * Closes the order-detail activity's popup when tapped and does nothing else.
 */
package com.dorteno.activity;

import android.view.View;

final class RefreshClickListener
implements View.OnClickListener
{
  final OrderDetailActivity activity;

  RefreshClickListener(OrderDetailActivity activity)
  {
	  this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
	  activity.dismissPopup();
  }
}

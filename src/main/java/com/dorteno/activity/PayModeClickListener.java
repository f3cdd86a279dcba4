/*
 * On tap, applies the activity's current payMode through OrderDetailActivity.applyPayMode, then
 * closes the popup.
 */
package com.dorteno.activity;

import android.view.View;

final class PayModeClickListener
  implements View.OnClickListener
{
  final OrderDetailActivity activity;

	PayModeClickListener(OrderDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    OrderDetailActivity.applyPayMode(activity, activity.payMode);
    activity.dismissPopup();
  }
}

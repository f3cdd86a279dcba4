/*
 * Handles a choice in the payment-type dialog. It copies the chosen text into the view whose id
 * the activity holds in pendingViewId and records a stats event for online payment or cash on
 * delivery. It then marks the row as selected and closes the dialog.
 */
package com.dorteno.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorteno.hbms59.R;
import com.dorteno.util.StatsTracker;

final class PaymentTypeItemClickListener
  implements AdapterView.OnItemClickListener
{
  final OrderSubmitActivity activity;

	PaymentTypeItemClickListener(OrderSubmitActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    TextView paymentType = (TextView)view.findViewById(R.id.attrValue);
    ((TextView)activity.findViewById(activity.pendingViewId)).setText(paymentType.getText().toString());
    // The match is by visible text against the localized strings, so any other text records no
    // event. The event codes and the activity's productIdList are passed to StatsTracker as given.
    if (activity.getApplicationContext().getResources().getString(R.string.online_payment).equals(paymentType.getText().toString()))
    {
      StatsTracker.record(activity.getApplicationContext(), "mb", "PO01", "", activity.productIdList, "");
    }else if (activity.getApplicationContext().getResources().getString(R.string.cash_on_delivery).equals(paymentType.getText().toString()))
    {
      StatsTracker.record(activity.getApplicationContext(), "mb", "SP03", "", activity.productIdList, "");
    }

    view.findViewById(R.id.selete).setVisibility(View.VISIBLE);
    activity.dismissOptionDialog();
  }
}

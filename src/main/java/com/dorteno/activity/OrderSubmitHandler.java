/*
 * Handles messages for the order-submit screen. Message 1 clears any further pending messages with
 * code 1 from the activity's handler, and every other code is ignored.
 */
package com.dorteno.activity;

import android.os.Handler;
import android.os.Message;

final class OrderSubmitHandler extends Handler
{
  final OrderSubmitActivity activity;

  OrderSubmitHandler(OrderSubmitActivity activity)
  {
	  this.activity = activity;
  }

  @Override
  public final void handleMessage(Message m)
  {
    switch (m.what)
    {
    default:
      return;
    case 1:
    	activity.handler.removeMessages(1);
      return;
    }
  }
}

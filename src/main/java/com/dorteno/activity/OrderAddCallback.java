/*
 * Handles the reply to an add-order request from the order-detail screen. When the nested
 * "tftAddOrder" object reports "succeed", it starts payment for the stored order id with the
 * returned pay-order code. Otherwise it shows a failure toast. Through the finally block, the
 * progress indicator is hidden on every path, including the early returns.
 */
package com.dorteno.activity;

import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import org.json.JSONObject;

final class OrderAddCallback extends JsonCallback
  {
    final OrderDetailActivity activity;
    private final String orderId;

    OrderAddCallback(OrderDetailActivity activity, String orderId)
    {
      super();
      this.activity = activity;
      this.orderId = orderId;
    }

    @Override
    public final void onFailure(Throwable e)
    {
      activity.hideProgress();
      Toast.makeText(DHotelApplication.getInstance(), R.string.buy_error_server, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
      try
      {
        // A missing "tftAddOrder" or "result" throws, so the user sees the buy_on_over toast
        // rather than the fail toast.
        response = response.getJSONObject("tftAddOrder");
        if ("succeed".equals(response.get("result").toString())){
          OrderDetailActivity.startPayment(activity, orderId, response.get("payordercode").toString(), 1);
          return;
        }
        Toast.makeText(DHotelApplication.getInstance(), R.string.buy_fail_msg_is, Toast.LENGTH_SHORT).show();
        return;
      }
      catch (Exception e)
      {
        Toast.makeText(DHotelApplication.getInstance(), R.string.buy_on_over, Toast.LENGTH_SHORT).show();
        e.printStackTrace();
        return;
      }
      finally
      {
        activity.hideProgress();
      }
    }

    @Override
    public final void onResult(JSONObject response)
    {
      onSuccess(response);
    }
  }

/*
 * Handles the reply to an order-cancel request. A top-level "result" of "succeed" shows a success
 * toast and closes the order-detail screen. Any other value, and any network failure, shows a
 * failure toast, and the progress indicator is hidden in each case.
 */
package com.dorteno.activity;

import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import org.json.JSONObject;

final class OrderCancelCallback extends JsonCallback
  {
    final OrderDetailActivity activity;

    OrderCancelCallback(OrderDetailActivity activity)
    {
      super();
      this.activity = activity;
    }

    @Override
    public final void onFailure(Throwable e)
    {
      activity.hideProgress();
      Toast.makeText(DHotelApplication.getInstance(), R.string.order_cancel_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
      try
      {
        // The raw value is compared, so this matches only when "succeed" arrives as a JSON string;
        // a missing key throws into the catch.
        if ("succeed".equals(response.get("result")))
        {
          Toast.makeText(DHotelApplication.getInstance(), R.string.order_cancel_success, Toast.LENGTH_SHORT).show() ;
          activity.finish();
        }else{
          Toast.makeText(DHotelApplication.getInstance(), R.string.order_cancel_fail, Toast.LENGTH_SHORT).show();
        }
       
      }
      catch (Exception e)
      {
        // An unreadable reply tells the user the cancel failed.
        e.printStackTrace();
        Toast.makeText(DHotelApplication.getInstance(), R.string.order_cancel_fail_msg, Toast.LENGTH_SHORT).show();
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

/*
 * Handles the freight reply for the order-submit screen. It shows any promotion title, adds the
 * freight price to the activity's item total and shows the sum formatted with the given
 * DecimalFormat. It stores the rule text with its begin and end dates in the promotion layout's
 * tag and keeps the quota id. Each path, whether success, parse error or network failure, hides
 * the loading layout and calls resetSubmitState.
 */
package com.dorteno.activity;

import android.view.View;
import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import java.text.DecimalFormat;

import org.json.JSONObject;

final class FreightCallback extends JsonCallback
  {
    final OrderSubmitActivity activity;
    private final DecimalFormat format;

    FreightCallback(OrderSubmitActivity activity, DecimalFormat decimalFormat)
    {
      super();
      this.activity = activity;
      format = decimalFormat;
    }

    @Override
    public final void onFailure(Throwable e)
    {
      activity.loadingLayout.setVisibility(View.GONE);
      activity.resetSubmitState();
      Toast.makeText(DHotelApplication.getInstance(), R.string.payment_get_address_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
      try
      {
        // A negative freight price leaves every view unchanged; a missing one counts as 0 and
        // passes this check.
        if (response.optInt("freightprice", 0) >= 0)
        {
          if (response.optString("atitle", "").length() > 0)
          {
            activity.favorableLayout.setVisibility(View.VISIBLE);
          }
          activity.favorableView.setText(response.optString("atitle", ""));
          // If "freightprice" is missing, parseDouble gets "" and throws, so the catch shows the
          // error toast. For example, an item total of 98.5 with freight "10" shows 108.5 through
          // the format.
          double total = activity.calculateTotalPrice() + Double.parseDouble(response.optString("freightprice", ""));
          activity.totalAmountView.setText(activity.getResources().getString(R.string.xml_rmb) + format.format(total));
          activity.freightView.setText(activity.getResources().getString(R.string.xml_rmb) + response.optString("freightprice", ""));
          // begintime and endtime are parsed as long values before formatDate. A missing or
          // non-numeric one throws, which also skips setting the quota id below.
          activity.favorableLayout.setTag(response.optString("ruledesc", "") + "活动时间：" + OrderSubmitActivity.formatDate(Long.parseLong(response.optString("begintime", ""))) + "——" + OrderSubmitActivity.formatDate(Long.parseLong(response.optString("endtime", ""))));
          activity.quotaId = response.optString("quotaid", "");
        }
      } catch (Exception e)
      {
        Toast.makeText(DHotelApplication.getInstance(), R.string.select_address_get_error, Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      } finally
      {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.resetSubmitState();
      }
    }

    @Override
    public final void onResult(JSONObject response)
    {
      onSuccess(response);
    }
  }

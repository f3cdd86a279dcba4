/*
 * Handles the reply to an address-list request for the order-submit screen. On success it finds
 * the entry flagged as default and shows its receiver name, mobile and address in the activity's
 * receive-info views. It also stores that entry's address, province and city ids on the activity.
 * Whenever the total count is not "0", it then calls OrderSubmitActivity.refreshFreight. The
 * loading layout is hidden on every outcome, and onResult simply forwards to onSuccess.
 */
package com.dorteno.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final class AddressListCallback extends JsonCallback
  {
    final OrderSubmitActivity activity;

    AddressListCallback(OrderSubmitActivity activity)
    {
      super();
      this.activity = activity;
    }

    @Override
    public final void onFailure(Throwable e)
    {
      activity.loadingLayout.setVisibility(View.GONE);
      Toast.makeText(DHotelApplication.getInstance(), R.string.payment_get_address_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
      try
      {
        // A "totalcount" of "0" skips both the list and the freight refresh; a missing key makes
        // get throw, which lands in the catch.
        if (!"0".equals(response.get("totalcount").toString()))
        {
          JSONArray addresses = response.getJSONArray("getorderaddresslist");
          for (int i = 0; i < addresses.length(); i++)
          {
            JSONObject address = (JSONObject)addresses.get(i);
            String defaultAddress = address.optString("isdefault", "0");
            // If several entries are flagged default, each one overwrites the views and ids in
            // turn, so the last one wins.
            if ("1".equals(defaultAddress))
            {
              RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
              layoutParams.setMargins(activity.labelMarginLeft, 10, 0, 10);
              activity.receiveInfoText.setLayoutParams(layoutParams);
              layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
              layoutParams.setMargins(10, 10, 30, 10);
              layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tvReceiveInfo);
              activity.receiveInfoView.setMaxLines(4);
              activity.receiveInfoView.setLayoutParams(layoutParams);
              String receiveInfo = address.optString("receivename", "0") + " "
                      + address.optString("mobile", "0") + " " + address.optString("address", "0");
              // The text is cut by screen width: up to 320 keeps 30 characters, 321 to 480 keeps
              // 34, and above 480 keeps 43, each followed by "...". For example, a 40-character
              // line on a 480-wide screen becomes 34 characters plus "...". The cut happens before
              // toHalfWidth, so the limits count the characters as received.
              if (activity.screenWidth <= 320)
              {
                if (receiveInfo.length() > 30)
                {
                  receiveInfo = receiveInfo.subSequence(0, 30) + "...";
                }
              }
              if ((activity.screenWidth > 320) && (activity.screenWidth <= 480))
              {
                if (receiveInfo.length() > 34)
                  receiveInfo = receiveInfo.subSequence(0, 34) + "...";
              }
              if ((activity.screenWidth > 480) && (receiveInfo.length() > 43))
              {
                receiveInfo = receiveInfo.subSequence(0, 43) + "...";
              }
              receiveInfo = OrderSubmitActivity.toHalfWidth(receiveInfo);
              activity.receiveInfoView.setText(receiveInfo);
              activity.addressId = address.optString("useraddressid", "0");
              // optInt yields 0 when the key is missing, so the stored ids then read "0".
              activity.provinceId = String.valueOf(address.optInt("provinceid", 0));
              activity.cityId = String.valueOf(address.optInt("cityid", 0));
            }
          }
          OrderSubmitActivity.refreshFreight(activity);
        }
      } catch (Exception e)
      {
        Toast.makeText(DHotelApplication.getInstance(), R.string.select_address_get_error, Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      } finally
      {
        // Runs after the catch as well, so the loading layout goes away even when parsing fails.
        activity.loadingLayout.setVisibility(View.GONE);
      }
    }

    @Override
    public final void onResult(JSONObject response)
    {
      onSuccess(response);
    }
  }

/*
 * Applies the order configuration reply to the order-submit screen and then starts the address
 * load. It copies flags and receive-time values into the activity's orderSettings map and hides
 * the orderer, phone-confirm and invoice sections that are switched off. It fixes the pay way when
 * only one method is enabled and builds one tappable row per custom order field. loadAddressList
 * is called only after all of this succeeds; a failure or parse error shows the config error text
 * instead.
 */
package com.dorteno.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteno.hbms59.R;
import com.dorteno.model.OrderCustomField;
import com.dorteno.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrderConfigCallback extends JsonCallback
  {
    final OrderSubmitActivity activity;

	OrderConfigCallback(OrderSubmitActivity activity){
      super();
      this.activity = activity;
    }

    @Override
    public final void onFailure(Throwable e)
    {
      activity.loadingLayout.setVisibility(View.GONE);
      activity.noContentText.setText(R.string.subbranch_get_order_config_error);
      activity.noContentText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
      try {
        // Missing keys are stored as 0, "" or "0", depending on the opt call used. A later put
        // with the same key replaces the earlier one, so "receivemode" ends up holding the int
        // value.
        activity.receiveMode = response.optInt("receivemode", 0);
        activity.orderSettings.put("invoicecontentshow", response.optInt("invoicecontentshow", 0));
        activity.orderSettings.put("leavewordshow", response.optString("leavewordshow", ""));
        activity.orderSettings.put("phoneconfirmshow", response.optInt("phoneconfirmshow", 0));
        activity.orderSettings.put("receivedate", response.optInt("receivedate", 0));
        activity.orderSettings.put("buyerinfoshow", response.optInt("buyerinfoshow", 0));
        activity.orderSettings.put("receivemode", response.optString("receivemode", ""));
        activity.orderSettings.put("phoneconfirmshow", response.optInt("phoneconfirmshow", 0));
        activity.orderSettings.put("receivehours", response.optInt("receivehours", 0));
        activity.orderSettings.put("buyerinfoshow", response.optInt("buyerinfoshow", 0));
        activity.orderSettings.put("receivebegintime", response.optString("receivebegintime", "0"));
        activity.orderSettings.put("receiveendtime", response.optString("receiveendtime", "0"));
        activity.orderSettings.put("receivemode", response.optInt("receivemode", 0));
        activity.orderSettings.put("pay-hdfk", response.optInt("pay-hdfk", 0));
        activity.orderSettings.put("pay-zxzf", response.optInt("pay-zxzf", 0));
        activity.orderSettings.put("maxdays", response.optInt("maxdays", 0));
        // A flag of 0, or a missing one, hides the section, and the neighbouring layout's
        // background is switched to the top or bottom piece in its place.
        if (response.optInt("buyerinfoshow", 0) == 0) {
          activity.ordererInfoLayout.setVisibility(View.GONE);
          activity.receiveInfoLayout.setBackgroundResource(R.drawable.fendian_order_submit_top);
        }
        if (response.optInt("phoneconfirmshow", 0) == 0) {
          activity.phoneConfirmLayout.setVisibility(View.GONE);
          activity.receiveDateLayout.setBackgroundResource(R.drawable.fendian_order_submit_bottom);
        }
        if (response.optInt("invoicecontentshow", 0) == 0)
          activity.invoiceLayout.setVisibility(View.GONE);
        // A single enabled method fixes the pay way and hides its arrow; when both or neither are
        // 1, the view keeps its text and arrow. For example, pay-hdfk 0 with pay-zxzf 1 shows
        // online payment.
        if ((1 != response.optInt("pay-hdfk", 0)) && (1 == response.optInt("pay-zxzf", 0))) {
          activity.payWayView.setText(activity.getApplicationContext().getResources().getString(R.string.online_payment));
          activity.payWayLayout.findViewById(R.id.imgArrows).setVisibility(View.GONE);
        } else if ((1 == response.optInt("pay-hdfk", 0)) && (1 != response.optInt("pay-zxzf", 0))) {
          activity.payWayView.setText(activity.getApplicationContext().getResources().getString(R.string.cash_on_delivery));
          activity.payWayLayout.findViewById(R.id.imgArrows).setVisibility(View.GONE);
        }
        if (response.has("ordercustom")) {
          JSONArray customArray = response.getJSONArray("ordercustom");
          List customs = new ArrayList();
          for (int i = 0; i < customArray.length(); i++) {
            OrderCustomField custom = new OrderCustomField(customArray.getJSONObject(i));
            RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.order_custom_item, null);
            TextView customName = (TextView) layout.findViewById(R.id.tvLeaveMessage);
            TextView customView = (TextView) layout.findViewById(R.id.leaveMessage);
            // Each text view's id is set to its row index, so the ids run 0, 1, 2 and so on;
            // LeaveMessageClickListener passes this id on as "viewId".
            customView.setId(i);
            // With an empty name, the row keeps the layout's default label and hint. The field is
            // still added to the list, so list indexes stay in line with the row tags.
            if (!"".equals(custom.getName())) {
              customName.setText(custom.getName() + ":");
              customView.setHint(custom.getHint());
            }
            customs.add(custom);
            // The tag is the index into the "ordercustom" list that LeaveMessageClickListener
            // reads on tap.
            layout.setTag(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, activity.labelMarginLeft, 0, 0);
            layout.setLayoutParams(layoutParams);
            activity.userdefinedMessageLayout.addView(layout);
            layout.setOnClickListener(new LeaveMessageClickListener(this, customView));
          }
          // The list is stored only when the reply has "ordercustom"; an empty array stores an
          // empty list.
          activity.orderSettings.put("ordercustom", customs);
        }
        // Reached only when no step above threw.
        OrderSubmitActivity.loadAddressList(activity);
      } catch (Exception e) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.noContentText.setText(R.string.subbranch_get_order_config_error);
        activity.noContentText.setVisibility(View.VISIBLE);
        e.printStackTrace();
      }
    }

    @Override
    public final void onResult(JSONObject response)
    {
      onSuccess(response);
    }
  }

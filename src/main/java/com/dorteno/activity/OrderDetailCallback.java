/*
 * Receives the getorderdetail reply on the main thread and writes it straight into the detail
 * screen: the order code (kept on the activity as well as shown), the status text, the total, and
 * one OrderProduct per product object. After the rows are added, the adapter is told to redraw.
 * Any missing or mistyped field throws JSONException, which ends in the same toast as a failed
 * request, so fields set before the bad one stay on screen.
 */
package com.dorteno.activity;

import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.model.OrderProduct;
import com.dorteno.net.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the detail screen's header row and product rows from the getorderdetail reply.
 */
final class OrderDetailCallback extends JsonCallback {
	final OrderDetailActivity activity;

	OrderDetailCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			// A refusal carries no order, so it ends in the catch below.
			JSONObject order = response.getJSONObject("getorderdetail");
			activity.orderCode = order.getString("ordercode");
			activity.orderCodeText.setText(activity.getString(R.string.order_detail_code, activity.orderCode));
			// Status 0 unpaid, 1 paid, 2 cancelled.
			String state = activity.getResources().getStringArray(R.array.order_detail_states)[order.getInt("status")];
			activity.orderStateText.setText(activity.getString(R.string.order_detail_state, state));
			activity.orderTotalText.setText(activity.getString(R.string.order_detail_total,
					order.getString("totalprice")));
			JSONArray products = order.getJSONArray("products");
			// Rows are appended to the list behind the adapter; only notifyDataSetChanged below
			// makes them appear.
			for (int i = 0; i < products.length(); i++) {
				activity.products.add(new OrderProduct(products.getJSONObject(i)));
			}
			activity.adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be read gets the same toast as a request that never arrived.
			onFailure(e);
		}
	}

	@Override
	public void onFailure(Throwable error) {
		Toast.makeText(DHotelApplication.getInstance(), R.string.order_detail_load_fail, Toast.LENGTH_SHORT).show();
	}
}

package com.dorteno.activity;

import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import org.json.JSONObject;

/**
 * Handles the checkInventory reply: all goods in stock go on to saving the order, otherwise the
 * server's message naming the missing goods.
 */
final class InventoryCallback extends JsonCallback {
	final OrderSubmitActivity activity;

	InventoryCallback(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if ("succeed".equals(response.optString("result"))) {
			// Only a succeed result goes on, so the order is saved only after the stock check.
			OrderSubmitActivity.saveOrder(activity);
		} else {
			activity.showErrorDialog(response.optString("message"));
			// The submit state is reset after the dialog, so the order can be submitted again.
			activity.resetSubmitState();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		activity.showErrorDialog(activity.getString(R.string.order_submit_fail));
		activity.resetSubmitState();
	}
}

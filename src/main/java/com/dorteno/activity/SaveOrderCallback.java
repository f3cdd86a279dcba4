package com.dorteno.activity;

import android.content.Intent;

import com.dorteno.hbms59.R;
import com.dorteno.net.JsonCallback;

import org.json.JSONObject;

/**
 * Handles the saveorder reply: a saved order leaves the cart and opens its detail screen, whose
 * end (result 22) closes the form; a refused one shows the server's message.
 */
final class SaveOrderCallback extends JsonCallback {
	final OrderSubmitActivity activity;

	SaveOrderCallback(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		// The submit state is reset before either branch, so the form can be sent again whatever
		// the reply.
		activity.resetSubmitState();
		if ("succeed".equals(response.optString("result"))) {
			// Ordered items leave the cart only after the server confirms the save.
			OrderSubmitActivity.removeOrderedFromCart(activity);
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			intent.putExtra("orderid", response.optString("orderid"));
			// The detail screen is started for a result, so the form hears when it ends.
			activity.startActivityForResult(intent, 100);
		} else {
			// Any reply other than "succeed", including one with no "result", counts as refused.
			// The message may be empty.
			activity.showErrorDialog(response.optString("message"));
		}
	}

	@Override
	public void onFailure(Throwable error) {
		activity.resetSubmitState();
		activity.showErrorDialog(activity.getString(R.string.order_submit_fail));
	}
}

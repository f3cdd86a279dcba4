package com.dorteno.stub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the replacement of the shop's server: the order detail (getorderdetail), cancelling an
 * order (cancelorder) and the pay order for paying one by phone (tftAddOrder), on the orders that
 * saveorder keeps in "orders" (status "0" unpaid, "1" paid, "2" cancelled).
 */
final class OrderDetailApi {

	static void register(final ShopServer server) {
		server.on("getorderdetail", form -> {
			JSONObject order = ownOrder(server, form, "orderid");
			if (order == null) {
				return new JSONObject().put("result", "fail");
			}
			return new JSONObject().put("result", "succeed").put("getorderdetail", order);
		});
		server.on("cancelorder", form -> {
			JSONObject order = ownOrder(server, form, "orderid");
			if (order == null || !"0".equals(order.optString("status"))) {
				return new JSONObject().put("result", "fail");
			}
			order.put("status", "2");
			return new JSONObject().put("result", "succeed");
		});
		// Each pay attempt gets its own pay order code, for the pay service to charge to the phone.
		server.on("tftAddOrder", form -> {
			JSONObject order = ownOrder(server, form, "ordercode");
			JSONObject answer = new JSONObject();
			if (order == null || !"0".equals(order.optString("status"))) {
				answer.put("result", "fail");
			} else {
				int attempt = order.optInt("payattempts") + 1;
				order.put("payattempts", attempt).put("paymobile", form.get("mobile"));
				answer.put("result", "succeed")
						.put("payordercode", "TFT" + order.getString("ordercode") + "-" + attempt);
			}
			return new JSONObject().put("tftAddOrder", answer);
		});
	}

	/** The order whose field has the form's value, if it is the order of the form's user (id and token); else null. */
	private static JSONObject ownOrder(ShopServer server, Map<String, String> form, String key) throws Exception {
		JSONObject user = server.user(form);
		JSONArray orders = server.data.getJSONArray("orders");
		for (int i = 0; user != null && i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			if (order.optString(key).equals(form.get(key))
					&& order.optString("userid").equals(user.getString("userid"))) {
				return order;
			}
		}
		return null;
	}
}

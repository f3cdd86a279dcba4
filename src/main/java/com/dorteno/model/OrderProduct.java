package com.dorteno.model;

import org.json.JSONObject;

/**
 * One product of an order, as getorderdetail lists it.
 */
public class OrderProduct {
	private final JSONObject product;

	/**
	 * The JSON itself is held. Each getter reads it when called, giving 0 or "" for a missing
	 * field.
	 */
	public OrderProduct(JSONObject product) {
		this.product = product;
	}

	public int getProductId() {
		return product.optInt("productid");
	}

	public String getName() {
		return product.optString("name");
	}

	// The product's attributes as JSON array text; empty or "[]" when it has none.
	public String getAttributes() {
		return product.optString("attributes");
	}

	public int getCount() {
		return product.optInt("count");
	}

	/**
	 * Both prices are text, kept as the server sends them.
	 */
	public String getCurPrice() {
		return product.optString("curprice");
	}

	public String getOrderPrice() {
		return product.optString("orderprice");
	}

	public String getImageUrl() {
		return product.optString("showpic");
	}
}

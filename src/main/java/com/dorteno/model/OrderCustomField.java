package com.dorteno.model;

import org.json.JSONObject;

/**
 * A field of its own that the shop adds to the order form: its name and the hint of its input.
 */
public class OrderCustomField {
	private final String name;
	private final String hint;

	/**
	 * A missing name or hint reads as "", optString's default.
	 */
	public OrderCustomField(JSONObject field) {
		name = field.optString("name");
		hint = field.optString("hint");
	}

	public String getName() {
		return name;
	}

	public String getHint() {
		return hint;
	}
}

package com.dorteno.model;

import org.json.JSONObject;

/**
 * One attribute of an ordered product: its name and the chosen value.
 */
public class ProductAttribute {
	private final String attName;
	private final String attValue;

	/**
	 * A missing "attname" or "attvalue" becomes "".
	 */
	public ProductAttribute(JSONObject attribute) {
		attName = attribute.optString("attname");
		attValue = attribute.optString("attvalue");
	}

	public String getAttName() {
		return attName;
	}

	public String getAttValue() {
		return attValue;
	}
}

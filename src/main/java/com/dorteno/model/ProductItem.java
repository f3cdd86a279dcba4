package com.dorteno.model;

/**
 * One row of the cart: a product at one price, its count and its chosen attributes.
 */
public class ProductItem {
	private final int id;
	private final String price;
	/**
	 * Count is the only field that can change.
	 */
	private int count;
	private final String attrs;

	/**
	 * The price stays text, as it is stored in the cart table.
	 */
	public ProductItem(int id, String price, int count, String attrs) {
		this.id = id;
		this.price = price;
		this.count = count;
		this.attrs = attrs;
	}

	public int getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	/**
	 * This changes this object only, not the cart table.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	// Items are '|'-separated, each a_b_c_d; fields 3 and 4 are the attribute and value ids.
	public String getAttrs() {
		return attrs;
	}
}

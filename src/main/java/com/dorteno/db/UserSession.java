package com.dorteno.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorteno.DHotelApplication;
import com.dorteno.model.ProductItem;

/**
 * The user's session on this device: the cart, kept in the SQLite table "cart".
 */
public final class UserSession {
	static final String DATABASE = "dhotel.db";
	static final String CART = "cart";
	private static final String ROW = "productid = ? AND priceid = ?";

	private static SQLiteOpenHelper helper;
	private static Context helperContext;

	// One helper for the running application.
	private static SQLiteDatabase database() {
		Context context = DHotelApplication.getInstance();
		// The helper is rebuilt when the application instance changes, so it never holds an older
		// context.
		if (helper == null || helperContext != context) {
			helperContext = context;
			// The version is 1 and onUpgrade is empty, so raising the version keeps the existing
			// table unchanged.
			helper = new SQLiteOpenHelper(context, DATABASE, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// There is no unique key on (productid, priceid); the queries here read the
					// first matching row.
					db.execSQL("CREATE TABLE cart (productid TEXT NOT NULL, priceid TEXT NOT NULL, "
							+ "price TEXT NOT NULL, count INTEGER NOT NULL, attrs TEXT NOT NULL DEFAULT '')");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// This is called on every access; the helper keeps the open database between calls.
		return helper.getWritableDatabase();
	}

	// The cart row of the product at that price; a product not in the cart counts 0 at price 0.
	public static ProductItem createProduct(String id, String priceId) {
		Cursor cursor = database().query(CART, new String[] { "price", "count", "attrs" }, ROW,
				new String[] { id, priceId }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				// The id must be numeric text, or parseInt throws NumberFormatException.
				return new ProductItem(Integer.parseInt(id), cursor.getString(0), cursor.getInt(1), cursor.getString(2));
			}
			return new ProductItem(Integer.parseInt(id), "0", 0, "");
		} finally {
			cursor.close();
		}
	}

	public static void removeProduct(String id, String priceId) {
		database().delete(CART, ROW, new String[] { id, priceId });
	}

	// Takes one off the row's count, removing the row at 0; returns the count left, or -1 without
	// such a row.
	public static int reduceProduct(String id, String priceId) {
		// A result of -1 means there is no row for this product and price.
		int left = countOf(id, priceId);
		if (left < 0) {
			return -1;
		}
		// A count of 3 becomes 2 and is stored. A count of 1, or a stored 0, becomes 0 and the row
		// is removed.
		left = Math.max(0, left - 1);
		if (left == 0) {
			removeProduct(id, priceId);
		} else {
			ContentValues values = new ContentValues();
			values.put("count", left);
			database().update(CART, values, ROW, new String[] { id, priceId });
		}
		return left;
	}

	private static int countOf(String id, String priceId) {
		Cursor cursor = database().query(CART, new String[] { "count" }, ROW, new String[] { id, priceId }, null,
				null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	public static int getCartCount() {
		// COALESCE turns the empty cart's NULL sum into 0. Units are counted, not rows, so rows of
		// 2 and 3 give 5.
		Cursor cursor = database().rawQuery("SELECT COALESCE(SUM(count), 0) FROM cart", null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	// Ends the session: the cart is emptied.
	public static void logout() {
		// Only cart rows are deleted here; the settings kept by Prefs are untouched.
		database().delete(CART, null, null);
	}
}

/*
 * Builds the tab frame: one home tab whose page depends on AppInit.singleShop, plus a cart badge
 * filled from UserSession.getCartCount. The TabHost, count and badge are static fields shared by
 * all instances and set only in onCreate, so they are null or 0 until it has run.
 */
package com.dorteno.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorteno.db.UserSession;
import com.dorteno.hbms59.R;
import com.dorteno.util.AppInit;

/**
 * The tab frame: the home tab and the cart count badge, hidden while the cart is empty.
 */
public class MainActivity extends TabActivity {
	public static TabHost tabHost;
	static int cartCount;
	static TextView cartBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		tabHost = getTabHost();
		Intent home = new Intent(this, AppInit.singleShop ? FirstPageActivityStandard.class : FirstPageActivity.class);
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator(getString(R.string.tab_home)).setContent(home));
		cartBadge = (TextView) findViewById(R.id.cart_badge);
		cartCount = UserSession.getCartCount();
		cartBadge.setText(String.valueOf(cartCount));
		// A count of 0 or less hides the badge instead of showing 0.
		cartBadge.setVisibility(cartCount > 0 ? View.VISIBLE : View.GONE);
	}
}

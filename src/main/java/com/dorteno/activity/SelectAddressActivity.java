/*
 * Fetches the user's delivery addresses once, when the screen is created, and lists them, flagging
 * the row whose useraddressid equals the handed-in addressId extra. The request carries the stored
 * userid and token and asks for page 1 with size 1000, so up to that many addresses arrive in one
 * reply. SelectAddressCallback passes the array to showAddresses, which also keeps it so a tapped
 * row position maps back to its JSON object. The result repeats every handed-in extra plus the
 * address fields, so the caller can tell which form row asked.
 */
package com.dorteno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorteno.hbms59.R;
import com.dorteno.net.ApiClient;
import com.dorteno.net.DHotelRequestParams;
import com.dorteno.util.Prefs;
import com.dorteno.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's delivery addresses, the one in use marked, and hands the chosen one to the
 * order form.
 */
public class SelectAddressActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView addressList;
	/**
	 * Replaced by showAddresses; a row's position is its index here.
	 */
	private JSONArray addresses = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address);
		addressList = (ListView) findViewById(R.id.addressList);
		addressList.setOnItemClickListener(this);
		DHotelRequestParams params = new DHotelRequestParams();
		params.put("curpage", "1");
		params.put("pagesize", "1000");
		// With no stored login, userid 0 and an empty token are sent.
		params.put("userid", String.valueOf(Prefs.getInt("userid", 0)));
		params.put("token", Prefs.getString("token", ""));
		// Offline, nothing is requested and the list stays empty, with no message.
		if (Utils.isNetworkAvailable(this)) {
			ApiClient.request(this, "getorderaddresslist", params, new SelectAddressCallback(this));
		}
	}

	final void showAddresses(JSONArray addresses) {
		this.addresses = addresses;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < addresses.length(); i++) {
			JSONObject address = addresses.optJSONObject(i);
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("info", address.optString("receivename") + " " + address.optString("mobile") + "\n"
					+ address.optString("address"));
			// Stored as a Boolean, which SimpleAdapter binds to a Checkable view's checked state.
			row.put("current", address.optString("useraddressid").equals(getIntent().getStringExtra("addressId")));
			rows.add(row);
		}
		addressList.setAdapter(new SimpleAdapter(this, rows, R.layout.select_address_item,
				new String[] { "info", "current" }, new int[] { R.id.addressInfo, R.id.addressCurrent }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows were built in array order, so the position indexes the same address.
		setResult(RESULT_OK, addressResult(getIntent(), addresses.optJSONObject(position)));
		finish();
	}

	// The address under the order form's extra names, with the extras handed in (viewId, ReceiveInfo).
	static Intent addressResult(Intent handed, JSONObject address) {
		// The handed extras go in first, so the address keys below overwrite any of the same name.
		Intent intent = new Intent().putExtras(handed);
		intent.putExtra("consignees", address.optString("receivename"));
		intent.putExtra("number", address.optString("mobile"));
		intent.putExtra("text", address.optString("address"));
		intent.putExtra("useraddressid", address.optString("useraddressid"));
		intent.putExtra("provinceid", address.optString("provinceid"));
		intent.putExtra("cityid", address.optString("cityid"));
		return intent;
	}
}

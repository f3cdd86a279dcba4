package com.dorteno.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.model.OrderProduct;
import com.dorteno.net.ApiClient;
import com.dorteno.net.DHotelRequestParams;
import com.dorteno.pay.PaymentStandIn;
import com.dorteno.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * One order: its products, cancelling it and paying it by phone.
 */
public class OrderDetailActivity extends Activity {
	List products = new ArrayList<OrderProduct>();
	int firstVisibleItem;
	View topBar;
	// The only pay mode here: payment by phone through the pay service.
	int payMode = 1;
	View phoneInputView;
	String orderId;
	String orderCode = "";
	TextView orderCodeText;
	TextView orderStateText;
	TextView orderTotalText;
	OrderDetailAdapter adapter;
	private Button rightButton;
	private TextView titleText;
	private ProgressDialog progressDialog;
	private PopupWindow payModePopup;
	private PopupWindow phonePopup;

	public void goHome(View v) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_detail);
		// The order form that opened this screen closes with success when it ends.
		setResult(22);
		// An orderid extra is required; toString accepts it whether it was put as a number or a
		// string.
		orderId = getIntent().getExtras().get("orderid").toString();
		topBar = findViewById(R.id.topBar);
		rightButton=(Button)findViewById(R.id.right_btn);
		titleText=(TextView)findViewById(R.id.title_name);
		rightButton.setVisibility(View.GONE);
		titleText.setText(getResources().getString(R.string.order_detail_title));

		View header = getLayoutInflater().inflate(R.layout.order_detail_header, null);
		orderCodeText = (TextView) header.findViewById(R.id.orderCode);
		orderStateText = (TextView) header.findViewById(R.id.orderState);
		orderTotalText = (TextView) header.findViewById(R.id.orderTotal);
		ListView listView = (ListView) findViewById(R.id.orderList);
		// Added before setAdapter, as older ListViews require of header views; the header takes
		// position 0, so item positions are one higher than product indexes.
		listView.addHeaderView(header);
		adapter = new OrderDetailAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OrderItemClickListener(this));
		listView.setOnScrollListener(new OrderScrollListener(this));
		ApiClient.request(DHotelApplication.getInstance(), "getorderdetail", orderParams(),
				new OrderDetailCallback(this));
	}

	// This order and the signed-in user it must belong to.
	private DHotelRequestParams orderParams() {
		DHotelRequestParams params = new DHotelRequestParams();
		params.put("orderid", orderId);
		// Without a stored login the request carries userid 0 and an empty token.
		params.put("userid", String.valueOf(Prefs.getInt("userid", 0)));
		params.put("token", Prefs.getString("token", ""));
		return params;
	}

	public void cancelOrder(View v) {
		// Kept in progressDialog so hideProgress can close it when the reply comes.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.order_detail_canceling), true);
		ApiClient.request(DHotelApplication.getInstance(), "cancelorder", orderParams(),
				new OrderCancelCallback(this));
	}

	void hideProgress() {
		// The dialog is null until a cancel or a payment has started one.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// Opens the pay-mode popup.
	public void pay(View v) {
		View view = getLayoutInflater().inflate(R.layout.order_pay_mode, null);
		view.findViewById(R.id.confirmButton).setOnClickListener(new PayModeClickListener(this));
		view.findViewById(R.id.cancelButton).setOnClickListener(new RefreshClickListener(this));
		payModePopup = showPopup(view);
	}

	private PopupWindow showPopup(View view) {
		// Focusable, so the popup's EditText can take input and the back key closes the popup.
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Centered in the window; topBar only supplies the window to show the popup in.
		popup.showAtLocation(topBar, Gravity.CENTER, 0, 0);
		return popup;
	}

	// The pay-mode popup's buttons close it; the phone popup's cancel closes that once it is alone.
	void dismissPopup() {
		// This needs pay() to have run first, so that payModePopup is set.
		if (payModePopup.isShowing()) {
			payModePopup.dismiss();
		} else {
			// Otherwise the phone popup is the one showing.
			phonePopup.dismiss();
		}
	}

	// Opens the phone popup for the chosen pay mode, filled with the last phone used.
	static void applyPayMode(OrderDetailActivity activity, int payMode) {
		// Empty when no phone number has been saved yet.
		String phone = Prefs.getString("phoneNumberTFT", "");
		activity.phoneInputView = activity.getLayoutInflater().inflate(R.layout.order_phone_input, null);
		((EditText) activity.phoneInputView.findViewById(R.id.editText)).setText(phone);
		activity.phoneInputView.findViewById(R.id.confirmButton).setOnClickListener(
				new PhoneNumberClickListener(activity, activity.orderCode, payMode, phone));
		activity.phoneInputView.findViewById(R.id.cancelButton).setOnClickListener(
				new ReloadClickListener(activity));
		activity.phonePopup = activity.showPopup(activity.phoneInputView);
	}

	// Asks the server for a pay order for this order code, paid by the phone number.
	static void sendAddOrder(OrderDetailActivity activity, String mobile, String code, int type) {
		// The phone popup closes before the progress dialog takes its place.
		activity.phonePopup.dismiss();
		activity.progressDialog = ProgressDialog.show(activity, null,
				activity.getString(R.string.is_submiting), true);
		DHotelRequestParams params = new DHotelRequestParams();
		params.put("mobile", mobile);
		params.put("ordercode", code);
		// type is the chosen pay mode, sent as text.
		params.put("type", String.valueOf(type));
		params.put("userid", String.valueOf(Prefs.getInt("userid", 0)));
		params.put("token", Prefs.getString("token", ""));
		ApiClient.request(DHotelApplication.getInstance(), "tftAddOrder", params,
				new OrderAddCallback(activity, activity.orderId));
	}

	// Hands the pay order to the pay service (its stand-in, which needs only the code) and says
	// whether the order is paid.
	static void startPayment(OrderDetailActivity activity, String orderId, String payOrderCode, int type) {
		// The result is only shown as a toast; the order's displayed state is not refreshed here.
		boolean paid = PaymentStandIn.pay(payOrderCode);
		Toast.makeText(DHotelApplication.getInstance(),
				paid ? R.string.order_detail_paid : R.string.order_detail_unpaid, Toast.LENGTH_LONG).show();
	}
}

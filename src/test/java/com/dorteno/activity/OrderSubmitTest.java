/*
 * Builds OrderSubmitActivity the way the cart would, with "tag", "ids", "count" and "priceid"
 * extras, and checks its loading, field checks and submission against the stub ShopServer. Cart
 * rows go straight into the app's dhotel.db cart table, so each test adds them before it builds a
 * form. Settings, address books and stock are read and changed through server.data, where "order"
 * holds what the stub serves and "orders" collects the saved orders. The static helpers and server
 * field are shared with OrderPickersTest, which runs this class's setUp too.
 */
package com.dorteno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteno.ShopTestSupport;
import com.dorteno.db.UserSession;
import com.dorteno.hbms59.R;
import com.dorteno.stub.ShopServer;
import com.dorteno.util.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The order form, opened as the cart opens it, against the stub server, logged in as alice. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitTest {
	/**
	 * Static, so OrderPickersTest, which runs setUp on a throwaway instance, can stop the same
	 * server.
	 */
	static ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = ShopTestSupport.startServer();
		Prefs.put("token", "tok-alice-7");
		Prefs.put("userid", 7);
		// cart() opens dhotel.db with flags 0, which does not create a missing file, so the
		// database has to exist before the first row is inserted.
		UserSession.getCartCount();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void cart(String id, String price, int count, String attrs) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("dhotel.db").getPath(), null, 0);
		// Columns are id, a fixed '1', price, count and attributes; attributes are
		// name_value_id_id entries joined by "|", as in 颜色_红色_1_3.
		db.execSQL("INSERT INTO cart VALUES (?, '1', ?, ?, ?)", new Object[] { id, price, count, attrs });
		db.close();
	}

	static JSONObject order(String key) throws Exception {
		// The live JSON object is returned, so put() on it changes what the stub serves to forms
		// opened afterwards.
		return server.data.getJSONObject("order").getJSONObject(key);
	}

	static JSONObject lastOrder() throws Exception {
		JSONArray orders = server.data.getJSONArray("orders");
		// Saved orders are appended, so the newest is the last element.
		return orders.getJSONObject(orders.length() - 1);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void choose(ListView list, int position) {
		// A fresh row view is built from the adapter and clicked with both position and id equal
		// to the index.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static OrderSubmitActivity build(String tag, String ids, int count) {
		// MainActivity is set up first, because later checks read its static cartBadge and
		// cartCount.
		Robolectric.buildActivity(MainActivity.class).setup();
		// priceid replaces each run of digits with "1", so "11|12" becomes "1|1".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSubmitActivity.class).putExtra("tag", tag)
				.putExtra("count", count).putExtra("ids", ids).putExtra("priceid", ids.replaceAll("\\d+", "1"));
		// setup() runs the form through resume, which starts its background loading before
		// returning.
		return Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
	}

	// Waits for the settings, the default address and its freight.
	static OrderSubmitActivity loaded(OrderSubmitActivity form) throws Exception {
		// The form counts as loaded once the loading overlay is gone and either no default address
		// was found (addressId empty) or freight for that address has arrived.
		ShopTestSupport.waitUntil(() -> form.loadingLayout.getVisibility() == View.GONE
				&& (form.addressId.isEmpty() || form.freightView.length() > 0));
		return form;
	}

	static OrderSubmitActivity open(String ids) throws Exception {
		return loaded(build("cart", ids, 0));
	}

	// Loaded, with orderer, receive day and pay way filled.
	static OrderSubmitActivity ready(String ids) throws Exception {
		OrderSubmitActivity form = open(ids);
		((TextView) form.findViewById(R.id.odererInfo)).setText("李四");
		// The texts are set directly, without pickers, and only on the views the submit checks
		// read.
		form.receiveDateView.setText(form.getString(R.string.all_days_send));
		form.payWayView.setText(form.getString(R.string.online_payment));
		return form;
	}

	@Test
	public void showsTheSumOfTheGoodsAtOnce() throws Exception {
		cart("11", "50.00", 2, "");
		cart("12", "30.00", 1, "");
		// The goods sum shows before loading finishes: 2 × 50.00 + 1 × 30.00 = 130.00.
		OrderSubmitActivity form = build("cart", "11|12", 0);
		assertEquals("￥130.00", text(form.findViewById(R.id.settlementInfo)));
		loaded(form);
	}

	@Test
	public void settingsHideSectionsPresetThePayWayAndAddCustomFields() throws Exception {
		// Each switch set to 0 hides its section; with "pay-hdfk" at 0 only online payment
		// remains, so the pay way is preset and its arrow hidden.
		order("config").put("buyerinfoshow", 0).put("phoneconfirmshow", 0).put("invoicecontentshow", 0).put("pay-hdfk", 0);
		cart("11", "50.00", 1, "");
		OrderSubmitActivity form = open("11");
		assertEquals(View.GONE, form.ordererInfoLayout.getVisibility());
		assertEquals(View.GONE, form.phoneConfirmLayout.getVisibility());
		assertEquals(View.GONE, form.invoiceLayout.getVisibility());
		assertEquals("在线支付", text(form.payWayView));
		assertEquals(View.GONE, form.findViewById(R.id.imgArrows).getVisibility());
		// The settings add one custom field, which sits at index 1.
		assertEquals(2, form.userdefinedMessageLayout.getChildCount());
		assertEquals("推荐人:", text(form.userdefinedMessageLayout.getChildAt(1).findViewById(R.id.tvLeaveMessage)));
	}

	@Test
	public void defaultAddressFillsTheReceiverLineCutToTheScreen() throws Exception {
		cart("11", "50.00", 1, "");
		OrderSubmitActivity form = open("11");
		// At the default width the line is cut to 30 characters: 15 for the name, the mobile and
		// two spaces, then 15 of the address, then "...".
		assertEquals("张三 13800000001 北京市朝阳区建国路88号现代城...", text(form.receiveInfoView));
		assertEquals("1", form.addressId);
	}

	@Test
	public void freightMakesTheTotalAndThePromotionShowsFromItsThreshold() throws Exception {
		cart("11", "50.00", 2, "");
		cart("12", "30.00", 1, "");
		OrderSubmitActivity form = open("11|12");
		// Freight 8.00 on goods of 130.00 gives 138.00, and goods over 100 bring up promotion 21.
		assertEquals("￥8.00", text(form.freightView));
		assertEquals("￥138.00", text(form.totalAmountView));
		assertEquals(View.VISIBLE, form.favorableLayout.getVisibility());
		assertEquals("满100元送精美礼品", text(form.favorableView));
		assertEquals("21", form.quotaId);
		// With only item 12 selected, 30.00 plus the same 8.00 freight gives 38.00, and below the
		// threshold the promotion line is hidden.
		form = open("12");
		assertEquals("￥38.00", text(form.totalAmountView));
		assertEquals(View.GONE, form.favorableLayout.getVisibility());
	}

	@Test
	public void payWayDialogListsTheAllowedWaysAndTheChoiceFillsTheLine() throws Exception {
		cart("11", "50.00", 1, "");
		OrderSubmitActivity form = open("11");
		// The dialog offers two pay ways; choosing index 1 fills the line and closes the dialog.
		form.payWayLayout.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.findViewById(R.id.ListView);
		assertEquals(2, list.getCount());
		choose(list, 1);
		assertEquals("在线支付", text(form.payWayView));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void receiveModeZeroOffersWorkdayHolidayOrAnyDay() throws Exception {
		cart("11", "50.00", 1, "");
		OrderSubmitActivity form = open("11");
		// With the default receive mode the date line opens a three-choice dialog, whose first
		// entry is workday-only delivery.
		form.receiveDateLayout.performClick();
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ListView);
		assertEquals(3, list.getCount());
		choose(list, 0);
		assertEquals(form.getString(R.string.only_workday_send), text(form.receiveDateView));
	}

	@Test
	public void phoneConfirmToggles() throws Exception {
		cart("11", "50.00", 1, "");
		OrderSubmitActivity form = open("11");
		// Each click flips the button's tag string between "1" and "0".
		form.phoneConfirmButton.performClick();
		assertEquals("1", form.phoneConfirmButton.getTag());
		form.phoneConfirmButton.performClick();
		assertEquals("0", form.phoneConfirmButton.getTag());
	}

	@Test
	public void submitNamesTheFirstMissingFieldInScreenOrder() throws Exception {
		// User 8 has no stored address, so the form opens with an empty receiver line and every
		// check can fail in turn.
		Prefs.put("token", "tok-bob-8");
		Prefs.put("userid", 8);
		cart("11", "50.00", 1, "");
		OrderSubmitActivity form = open("11");
		String[] missing = { "订购人信息不能为空", "收货人信息不能为空", "请选择收货日期", "请选择付款方式", "请选择收货人信息以获取运费" };
		// Each submit names only the first empty field; filling that field with "x" lets the next
		// submit reach the next check, in the order orderer, receiver, date, pay way, freight.
		for (int i = 0; i < missing.length; i++) {
			form.submit(null);
			assertEquals(missing[i], message());
			((TextView) form.findViewById(new int[] { R.id.odererInfo, R.id.receiveInfo, R.id.receiveDate, R.id.payWay,
					R.id.freight }[i])).setText("x");
			// From the receiver's pass on, addressId is "1" as a chosen address would leave it, so
			// the later checks run with both receiver text and an address id.
			form.addressId = i == 1 ? "1" : form.addressId;
		}
	}

	@Test
	public void offlineSubmitComesBackAndAFormWithoutSettingsStillChecks() throws Exception {
		cart("11", "50.00", 1, "");
		OrderSubmitActivity form = ready("11");
		// When the submit fails offline, the submit button is usable again and no progress dialog
		// is left showing.
		ShopTestSupport.offline();
		form.submit(null);
		assertTrue(form.submitButton.isEnabled());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Built offline without waiting, this form never gets its settings, yet the overlay ends
		// hidden and submit still checks fields, naming the receiver first.
		form = build("cart", "11", 0);
		assertEquals(View.GONE, form.loadingLayout.getVisibility());
		form.submit(null);
		assertEquals("收货人信息不能为空", message());
	}

	@Test
	public void productsParamCarriesCountsAndAttributeIds() throws Exception {
		cart("11", "50.00", 2, "颜色_红色_1_3|尺码_L_2_5");
		cart("12", "30.00", 1, "");
		// Each product is id_count followed by a comma; attributes add "|" and the last two parts
		// of each entry joined by "$": 颜色_红色_1_3|尺码_L_2_5 gives 11_2|1_3$2_5.
		assertEquals("11_2|1_3$2_5,12_1,", open("11|12").buildProductsParam());
	}

	@Test
	public void outOfStockGoodsAreNamedAndSubmitComesBack() throws Exception {
		cart("11", "50.00", 1, "");
		cart("13", "25.00", 1, "");
		OrderSubmitActivity form = ready("11|13");
		// Item 13 lacks stock in the stub; the button is disabled while the stock reply is
		// awaited, and the reply's message names the good.
		form.submit(null);
		assertFalse(form.submitButton.isEnabled());
		ShopTestSupport.waitUntil(form.submitButton::isEnabled);
		assertEquals("以下商品库存不足：不锈钢保温杯", message());
		assertNull(shadowOf(form).getNextStartedActivityForResult());
	}

	@Test
	public void savedOrderLeavesTheCartOpensItsDetailAndClosesWithSuccess() throws Exception {
		cart("11", "50.00", 2, "颜色_红色_1_3");
		cart("12", "30.00", 1, "");
		cart("13", "25.00", 1, "");
		// Row 13 stays in the cart because only 11|12 are ordered.
		OrderSubmitActivity form = ready("11|12");
		form.submit(null);
		ShopTestSupport.waitUntil(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		Intent detail = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject order = lastOrder();
		assertEquals(order.getString("orderid"), detail.getStringExtra("orderid"));
		// 2 × 50.00 + 30.00 + 8.00 freight = 138.00; online payment is sent as "1" and the
		// all-days choice as its full text.
		assertEquals("138.00", order.getString("totalprice"));
		assertEquals("1", order.getString("paymentmethod"));
		assertEquals("工作日、双休日与节假日均可送货", order.getString("receivetime"));
		assertEquals("[{\"attname\":\"颜色\",\"attvalue\":\"红色\"}]",
				order.getJSONArray("products").getJSONObject(0).getString("attributes"));
		// The stub's stock for the first product reads 18 after the order.
		assertEquals(18, server.data.getJSONObject("order").getJSONArray("products").getJSONObject(0).getInt("stock"));
		// Only row 13 remains in the cart, and the badge shows its count.
		assertEquals(1, UserSession.getCartCount());
		assertEquals("1", text(MainActivity.cartBadge));
		// Result code 22 from the detail screen makes the form finish with "success" in its result
		// intent.
		form.onActivityResult(100, 22, null);
		assertTrue(form.isFinishing());
		assertEquals("success", shadowOf(form).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void buyNowTakesOneFromTheCartAndACartOrderItsRows() throws Exception {
		cart("11", "50.00", 3, "");
		cart("12", "30.00", 1, "");
		// A buy-now form with count 1 charges one unit, 50.00, even though the cart row holds 3.
		OrderSubmitActivity form = loaded(build("commodityActivity", "11", 1));
		assertEquals("￥50.00", text(form.findViewById(R.id.settlementInfo)));
		OrderSubmitActivity.removeOrderedFromCart(form);
		// The cart held 3 + 1 = 4 units, and buy-now removes the one ordered, leaving 3.
		assertEquals(3, MainActivity.cartCount);
		// An order from the cart removes whole rows, so both rows go, the count drops to 0 and the
		// badge hides.
		OrderSubmitActivity.removeOrderedFromCart(open("11|12"));
		assertEquals(0, UserSession.getCartCount());
		assertEquals(View.GONE, MainActivity.cartBadge.getVisibility());
	}

	@Test
	public void refusedSaveShowsTheServersMessageAndKeepsTheCart() throws Exception {
		cart("11", "50.00", 1, "");
		OrderSubmitActivity form = ready("11");
		// An empty address book for user 7 makes the stub refuse the save with its own message,
		// and the cart is left as it was.
		order("addresses").put("7", new JSONArray());
		form.submit(null);
		ShopTestSupport.waitUntil(form.submitButton::isEnabled);
		assertEquals("收货地址不存在，请重新选择", message());
		assertEquals(1, UserSession.getCartCount());
		assertNull(shadowOf(form).getNextStartedActivityForResult());
	}
}

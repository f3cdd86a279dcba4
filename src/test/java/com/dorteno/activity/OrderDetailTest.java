/*
 * Tests OrderDetailActivity on an unpaid order for user 7, which setUp adds to the stub server's
 * order list. open builds the screen with the order id and waits until the list shows its header
 * and a product row. The tests cover the header texts, product rows with their attribute lines
 * (including row recycling), product taps, hiding and showing the top bar on scroll, cancelling,
 * and paying through the pay-mode and phone popups. The server and the tests share the order
 * JSONObject, so tests check its status and paymobile fields directly.
 */
package com.dorteno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorteno.ShopTestSupport;
import com.dorteno.hbms59.R;
import com.dorteno.stub.ShopServer;
import com.dorteno.util.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
	private ShopServer server;
	private JSONObject order;

	/** Alice's unpaid order, as saveorder stores it: a product with two attributes and one with none. */
	@Before
	public void startServer() throws Exception {
		server = ShopTestSupport.startServer();
		// attributes is a JSON array stored as a string. The first value has a leading space,
		// which the row is expected to drop (see attributeLinesAreRebuiltForEachRow).
		order = new JSONObject("{orderid:'1001',ordercode:'DD1001',userid:'7',status:'0',totalprice:'108.00',products:["
				+ "{productid:'11',name:'T恤',count:2,curprice:'50.00',orderprice:'45.00',showpic:'" + server.fileUrl("pic1.png")
				+ "',attributes:'[{\"attname\":\"颜色\",\"attvalue\":\" 红色\"},{\"attname\":\"尺码\",\"attvalue\":\"L\"}]'},"
				+ "{productid:'12',name:'帽子',count:1,curprice:'8.00',orderprice:'8.00',showpic:'',attributes:'[]'}]}");
		// The server holds this same object, so status changes made through the server show up in
		// order here.
		server.data.getJSONArray("orders").put(order);
		Prefs.put("userid", 7);
		Prefs.put("token", "tok-alice-7");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String text(int id, Object... args) {
		// Formats a string resource with arguments, so the expected texts match the app's
		// resources.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** The detail screen as the order form opens it after saving the order, once it shows the header and a product row. */
	private static OrderDetailActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderid", "1001");
		OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.orderList);
		// More than one child means the header row plus at least one product row has been drawn.
		ShopTestSupport.waitUntil(() -> list.getChildCount() > 1);
		return activity;
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void showsTheOrderAndOneRowPerProduct() throws Exception {
		OrderDetailActivity activity = open();
		// The screen sets result code 22 when it opens.
		assertEquals(22, shadowOf(activity).getResultCode());
		assertEquals(text(R.string.order_detail_code, "DD1001"), activity.orderCodeText.getText().toString());
		assertEquals(text(R.string.order_detail_state, "未支付"), activity.orderStateText.getText().toString());
		assertEquals(text(R.string.order_detail_total, "108.00"), activity.orderTotalText.getText().toString());

		// Row 0 is the header, then one row per product.
		ListView list = activity.findViewById(R.id.orderList);
		View row = list.getChildAt(1);
		assertEquals("名称：T恤", rowText(row, R.id.productName));
		assertEquals("数量：2", rowText(row, R.id.productCount));
		assertEquals("￥50.00", rowText(row, R.id.curPrice));
		assertEquals("￥45.00", rowText(row, R.id.orderPrice));
		// Two attribute lines, one for each attribute of the first product.
		assertEquals(2, ((LinearLayout) row.findViewById(R.id.father)).getChildCount());
		// The served picture (60 px wide) replaces the placeholder (32 px).
		ImageView picture = row.findViewById(R.id.showpic);
		// A width of 60 means the downloaded picture has replaced the 32 px placeholder.
		ShopTestSupport.waitUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 60);
	}

	@Test
	public void attributeLinesAreRebuiltForEachRow() throws Exception {
		OrderDetailActivity activity = open();
		ListView list = activity.findViewById(R.id.orderList);
		// Adapter positions count products only: adapter position 0 is the first product, shown at
		// list position 1 below the header.
		View row = activity.adapter.getView(0, null, list);
		LinearLayout lines = row.findViewById(R.id.father);
		assertEquals(2, lines.getChildCount());
		assertEquals("颜色:红色", ((TextView) lines.getChildAt(0)).getText().toString());
		// The same row view recycled for a product without attributes, then back again.
		activity.adapter.getView(1, row, list);
		assertEquals(View.GONE, lines.getVisibility());
		assertEquals(0, lines.getChildCount());
		activity.adapter.getView(0, row, list);
		assertEquals(View.VISIBLE, lines.getVisibility());
		assertEquals(2, lines.getChildCount());
	}

	@Test
	public void tappingAProductOpensIt() throws Exception {
		OrderDetailActivity activity = open();
		ListView list = activity.findViewById(R.id.orderList);
		// List position 0 is the header, so tapping it starts nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 1, 0);
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommodityActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(11, product.getIntExtra("id", 0));
	}

	@Test
	public void scrollingHidesTheTopBarAndDraggingAtTheTopShowsIt() throws Exception {
		OrderDetailActivity activity = open();
		ListView list = activity.findViewById(R.id.orderList);
		// The screen's scroll listener is read by reflection so the test can call it directly.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		// The listener judges by the first visible item when the scroll state changes: a fling
		// with first item 1 hides the bar.
		listener.onScroll(list, 1, 2, 3);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		assertEquals(View.GONE, activity.topBar.getVisibility());
		// Dragging with the first item at the top, first index 0, shows the bar again.
		listener.onScroll(list, 0, 2, 3);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals(View.VISIBLE, activity.topBar.getVisibility());
		// Coming to rest with first item 2 hides the bar again.
		listener.onScroll(list, 2, 1, 3);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.GONE, activity.topBar.getVisibility());
	}

	@Test
	public void cancelClosesTheScreen() throws Exception {
		OrderDetailActivity activity = open();
		// Cancelling shows a progress dialog until the server answers; on success a toast appears,
		// the dialog closes, the screen finishes, and the server sets status to 2.
		activity.findViewById(R.id.cancelOrderButton).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		ShopTestSupport.waitUntil(activity::isFinishing);
		assertEquals(text(R.string.order_cancel_success), ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
		assertEquals("2", order.getString("status"));
	}

	@Test
	public void cancelOfAPaidOrderIsRefused() throws Exception {
		// Status 1 marks the order as paid, so the server refuses the cancel and the screen stays
		// open.
		order.put("status", "1");
		OrderDetailActivity activity = open();
		activity.findViewById(R.id.cancelOrderButton).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		ShopTestSupport.waitUntil(() -> !progress.isShowing());
		assertEquals(text(R.string.order_cancel_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("1", order.getString("status"));
	}

	/** Pay, then the pay mode confirmed: the phone popup's phone field. */
	private static EditText payByPhone(OrderDetailActivity activity) {
		// Pay opens the pay-mode popup; confirming it closes that popup and opens the phone popup,
		// whose text field is returned.
		activity.findViewById(R.id.payButton).performClick();
		PopupWindow payMode = popup();
		payMode.getContentView().findViewById(R.id.confirmButton).performClick();
		assertFalse(payMode.isShowing());
		assertTrue(popup().isShowing());
		return activity.phoneInputView.findViewById(R.id.editText);
	}

	@Test
	public void payAsksThePhoneAndThePayServiceSaysTheOrderIsUnpaid() throws Exception {
		// A saved phone number should prefill the phone field.
		Prefs.put("phoneNumberTFT", "13800000000");
		OrderDetailActivity activity = open();
		activity.findViewById(R.id.payButton).performClick();
		popup().getContentView().findViewById(R.id.cancelButton).performClick();
		assertFalse(popup().isShowing());

		assertEquals("13800000000", payByPhone(activity).getText().toString());
		activity.phoneInputView.findViewById(R.id.cancelButton).performClick();
		assertFalse(popup().isShowing());

		payByPhone(activity).setText("13912345678");
		activity.phoneInputView.findViewById(R.id.confirmButton).performClick();
		assertFalse(popup().isShowing());
		// Confirming saves the typed number over the old one before the pay request is sent.
		assertEquals("13912345678", Prefs.getString("phoneNumberTFT", ""));
		ShopTestSupport.waitUntil(() -> text(R.string.order_detail_unpaid).equals(ShadowToast.getTextOfLatestToast()));
		// The server recorded the phone number on the order, even though its answer says the order
		// is unpaid.
		assertEquals("13912345678", order.getString("paymobile"));
	}

	@Test
	public void payOfACancelledOrderIsRefused() throws Exception {
		// Status 2 marks the order as cancelled, so the server refuses payment and never records a
		// phone number.
		order.put("status", "2");
		OrderDetailActivity activity = open();
		payByPhone(activity);
		activity.phoneInputView.findViewById(R.id.confirmButton).performClick();
		ShopTestSupport.waitUntil(() -> text(R.string.buy_fail_msg_is).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(order.has("paymobile"));
	}
}

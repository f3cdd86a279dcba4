/*
 * Opens each picker screen that the order form starts, fills it as a user would, and hands its
 * result back to the form. The picker helper clicks a form line, checks that the line started the
 * expected activity for a result, and builds that activity from the captured intent so it gets the
 * form's extras. The answer helper then requires the picker to be finishing and passes its result
 * code and intent to the form's onActivityResult with request code 100. setUp reuses
 * OrderSubmitTest's setup, so this class shares that class's stub server, user 7's login and
 * static helpers, and puts one cart row in before any form opens.
 */
package com.dorteno.activity;

import static com.dorteno.activity.OrderSubmitTest.cart;
import static com.dorteno.activity.OrderSubmitTest.choose;
import static com.dorteno.activity.OrderSubmitTest.open;
import static com.dorteno.activity.OrderSubmitTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dorteno.ShopTestSupport;
import com.dorteno.hbms59.R;
import com.dorteno.util.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Each line of the order form that opens a picker, filled as a user would, and its answer applied. */
@RunWith(RobolectricTestRunner.class)
public class OrderPickersTest {

	@Before
	public void setUp() throws Exception {
		// A throwaway OrderSubmitTest runs its setUp only for its side effects: the stub server
		// lands in the static OrderSubmitTest.server, and user 7's token and id are stored.
		new OrderSubmitTest().setUp();
		// Every form here orders item 11, two at 50.00, so the goods come to 100.00; the empty
		// last argument gives the row no attributes.
		cart("11", "50.00", 2, "");
	}

	@After
	public void tearDown() {
		// The server sits in OrderSubmitTest's static field, and that class's tearDown does not
		// run for this class, so the server is stopped here.
		OrderSubmitTest.server.stop();
	}

	// Clicks the line and opens the picker that the form starts.
	static <T extends Activity> T picker(OrderSubmitActivity form, View line, Class<T> type) {
		line.performClick();
		// Reading the queue of activities started for a result means the form must open the picker
		// with startActivityForResult; the class check fails the test if the line opened some
		// other screen.
		Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the picker through create, start and resume with the form's intent, so
		// extras such as minidays and maxdays are already in place.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// Hands the ended picker's answer to the form.
	static void answer(OrderSubmitActivity form, Activity picker) {
		// Results are read only from a picker that has ended, so a save still waiting on the
		// server, or one that never closes the picker, fails here.
		assertTrue(picker.isFinishing());
		form.onActivityResult(100, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void ordererComesBackOnOneLineOnlyForAShortNameOnAWideScreen() throws Exception {
		OrderSubmitActivity form = open("11");
		OrdererInfoActivity picker = picker(form, form.ordererInfoLayout, OrdererInfoActivity.class);
		type(picker, R.id.ordererName, "李四");
		type(picker, R.id.ordererMobile, "13900000002");
		// save is called directly with a null View, standing where the save button's click would
		// call it.
		picker.save(null);
		answer(form, picker);
		// At the default width the name and mobile come back on two lines, split by a newline.
		assertEquals("李四\n13900000002", text(form.findViewById(R.id.odererInfo)));
		assertEquals("李四", form.buyerInfo);
		assertEquals("13900000002", form.ordererMobile);
		// The new qualifier applies only to activities built afterwards, so the form is reopened
		// and the kept result intent is replayed into it without opening another picker.
		RuntimeEnvironment.setQualifiers("w600dp");
		Intent result = shadowOf(picker).getResultIntent();
		form = open("11");
		form.onActivityResult(100, Activity.RESULT_OK, result);
		// At 600dp a two-character name fits, so name and mobile share one line joined by two
		// spaces.
		assertEquals("李四  13900000002", text(form.findViewById(R.id.odererInfo)));
		// putExtra changes the kept intent in place; a four-character name in the "text" extra
		// puts the line back on two rows even at 600dp.
		form.onActivityResult(100, Activity.RESULT_OK, result.putExtra("text", "欧阳小明"));
		assertEquals("欧阳小明\n13900000002", text(form.findViewById(R.id.odererInfo)));
	}

	@Test
	public void chosenAddressFillsTheReceiverLineAndAsksFreightAgain() throws Exception {
		OrderSubmitActivity form = open("11");
		SelectAddressActivity picker = picker(form, form.receiveInfoLayout, SelectAddressActivity.class);
		ListView list = picker.addressList;
		// The address list fills from the stub server in the background, and user 7 has two stored
		// addresses.
		ShopTestSupport.waitUntil(() -> list.getCount() == 2);
		// The first address is marked current by its radio button; the second is not.
		assertTrue(((RadioButton) list.getAdapter().getView(0, null, list).findViewById(R.id.addressCurrent)).isChecked());
		assertFalse(((RadioButton) list.getAdapter().getView(1, null, list).findViewById(R.id.addressCurrent)).isChecked());
		choose(list, 1);
		answer(form, picker);
		// Choosing row 1 fills the receiver line with name, mobile and address joined by single
		// spaces, and the address's id "2" becomes the form's addressId.
		assertEquals("张三 13800000001 上海市浦东新区世纪大道100号", text(form.receiveInfoView));
		assertEquals("2", form.addressId);
		// A new address starts a freight request behind a progress dialog; freight for this
		// address shows 10.00 once the dialog closes.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		ShopTestSupport.waitUntil(() -> !progress.isShowing());
		assertEquals("￥10.00", text(form.freightView));
		// The same answer is replayed after ShopTestSupport.offline(), and no progress dialog may
		// be left showing when the request fails.
		ShopTestSupport.offline();
		answer(form, picker);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutAnAddressANewOneIsSavedAndFillsTheReceiverLine() throws Exception {
		// User 8 has no stored address, so the receiver line opens AddAddressActivity instead of
		// the address list.
		Prefs.put("token", "tok-bob-8");
		Prefs.put("userid", 8);
		OrderSubmitActivity form = open("11");
		AddAddressActivity picker = picker(form, form.receiveInfoLayout, AddAddressActivity.class);
		type(picker, R.id.receiveName, "王五");
		type(picker, R.id.receiveMobile, "13700000003");
		type(picker, R.id.receiveAddress, "广州市天河区体育西路1号");
		((Spinner) picker.findViewById(R.id.province)).setSelection(2);
		picker.save(null);
		// Saving posts the new address, so the picker finishes only after the server replies;
		// calling answer before that would fail its isFinishing check.
		ShopTestSupport.waitUntil(picker::isFinishing);
		answer(form, picker);
		assertEquals("王五 13700000003 广州市天河区体育西路1号", text(form.receiveInfoView));
		// The stub gave the new address id "3", and user 8's address book now holds just this one
		// entry.
		assertEquals("3", form.addressId);
		assertEquals(1, OrderSubmitTest.order("addresses").getJSONArray("8").length());
		// Freight for the new address, 15.00, is fetched only after the form receives it.
		ShopTestSupport.waitUntil(() -> text(form.freightView).equals("￥15.00"));
	}

	@Test
	public void receiveDateAndTimeArePickedBetweenTheirBounds() throws Exception {
		// receivemode 1 makes the receive-date line open ReceiveTimeActivity; with the default
		// mode the line shows a three-choice dialog instead.
		OrderSubmitTest.order("config").put("receivemode", 1);
		OrderSubmitActivity form = open("11");
		ReceiveTimeActivity picker = picker(form, form.receiveDateLayout, ReceiveTimeActivity.class);
		// The bounds are read back from the intent the form sent; the division by 86400 and the
		// multiplication by 1000 show that they are seconds since the epoch.
		long first = picker.getIntent().getLongExtra("minidays", 0);
		long last = picker.getIntent().getLongExtra("maxdays", 0);
		ListView list = (ListView) picker.findViewById(R.id.timeList);
		// There is one row per day with both ends included: bounds 172800 seconds apart give
		// 172800 / 86400 + 1 = 3 rows.
		assertEquals((last - first) / 86400 + 1, list.getCount());
		choose(list, 0);
		answer(form, picker);
		// Row 0 is the first allowed day, formatted as yyyy-MM-dd in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(first * 1000)), text(form.receiveDateView));
		// The receive-time line opens the same activity type, which lists 10 slots with 18:00 as
		// the last.
		picker = picker(form, form.findViewById(R.id.linReceiveTime), ReceiveTimeActivity.class);
		list = (ListView) picker.findViewById(R.id.timeList);
		assertEquals(10, list.getCount());
		choose(list, 9);
		answer(form, picker);
		assertEquals("18:00", text(form.findViewById(R.id.receiveTime)));
	}

	@Test
	public void invoiceTitleAndCustomFieldsComeBackAndReachTheSavedOrder() throws Exception {
		// ready fills the orderer, receive day and pay way, so the later submit gets past the
		// form's field checks.
		OrderSubmitActivity form = OrderSubmitTest.ready("11");
		LeaveMessageActivity picker = picker(form, form.invoiceLayout, LeaveMessageActivity.class);
		// Text saved from the invoice line becomes the order's invoicetitle.
		type(picker, R.id.messageText, "某某公司");
		picker.save(null);
		answer(form, picker);
		// Index 1 of the custom-field layout is the field built from the server settings.
		View field = form.userdefinedMessageLayout.getChildAt(1);
		picker = picker(form, field, LeaveMessageActivity.class);
		assertEquals("选填，推荐人的姓名", ((EditText) picker.findViewById(R.id.messageText)).getHint().toString());
		type(picker, R.id.messageText, "王经理");
		picker.save(null);
		answer(form, picker);
		// The saved text lands in the field's child view whose id is 1.
		assertEquals("王经理", text(field.findViewById(1)));
		form.submit(null);
		// The order detail screen opens only after the server has stored the order, so waiting for
		// it makes lastOrder the order just sent.
		ShopTestSupport.waitUntil(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		JSONObject order = OrderSubmitTest.lastOrder();
		assertEquals("某某公司", order.getString("invoicetitle"));
		// Custom fields are sent with their label as key, and a field nobody filled, such as 备注,
		// is still sent as an empty string.
		assertEquals("王经理", order.getString("推荐人"));
		assertEquals("", order.getString("备注"));
	}

	@Test
	public void promotionLineShowsThePromotionText() throws Exception {
		OrderSubmitActivity form = open("11");
		OrderFavorableDetailActivity picker = picker(form, form.favorableLayout, OrderFavorableDetailActivity.class);
		// The detail screen shows the promotion's full text, which is longer than the short label
		// on the form line.
		assertEquals("订单商品满100元即送精美礼品一份。活动时间：2024年01月01日——2035年01月01日",
				text(picker.findViewById(R.id.favorableText)));
	}

	@Test
	public void pickerLeftWithBackChangesNothing() throws Exception {
		OrderSubmitActivity form = open("11");
		LeaveMessageActivity picker = picker(form, form.invoiceLayout, LeaveMessageActivity.class);
		type(picker, R.id.messageText, "某某公司");
		// Back ends the picker without saving, so its result code stays RESULT_CANCELED and the
		// typed text never reaches the invoice line.
		picker.onBackPressed();
		answer(form, picker);
		assertEquals("", text(form.invoiceContentView));
	}

	@Test
	public void receiverLineIsCutTo30Or34Or43CharactersByScreenWidth() throws Exception {
		String address = "北京市朝阳区建国路88号现代城A座1001室北京市朝阳区建国路88号现代城A座";
		// The result is built by hand with the extras the address picker returns, so no picker
		// needs to open.
		Intent result = new Intent().putExtra("viewId", R.id.receiveInfo).putExtra("ReceiveInfo", "ReceiveInfo")
				.putExtra("consignees", "张三").putExtra("number", "13800000001").putExtra("text", address);
		String[] widths = { "w320dp", "w480dp", "w600dp" };
		int[] cuts = { 30, 34, 43 };
		// Each width reopens the form after setQualifiers. The joined line starts with a
		// two-character name, a space, 11 digits and a space, which makes 15 characters; so 15
		// address characters remain before "..." at w320dp, 19 at w480dp and 28 at w600dp.
		for (int i = 0; i < 3; i++) {
			RuntimeEnvironment.setQualifiers(widths[i]);
			OrderSubmitActivity form = open("11");
			form.onActivityResult(100, Activity.RESULT_OK, result);
			assertEquals(("张三 13800000001 " + address).substring(0, cuts[i]) + "...", text(form.receiveInfoView));
		}
	}
}

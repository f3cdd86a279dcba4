/*
 * An order-confirmation screen that collects orderer, address, delivery date, payment method,
 * coupon and invoice details for a list of products, then submits them in two network steps.
 * onCreate builds the product list from the tag, ids, priceid and count extras via UserSession,
 * shows the goods total and requests the "mbconfig" settings. The row views open sub-screens with
 * request code 100 or an in-place option dialog; onActivityResult writes each returned value into
 * the TextView whose id comes back as viewId and records address, province, city and mobile,
 * asking for freight whenever a cityid arrives. submit validates the form and sends
 * "checkInventory", while the static saveOrder builds the "saveorder" request from the same views
 * and fields. The delivery-date and payment rows cast and read orderSettings entries directly, so
 * those keys must already be present when the rows are clicked.
 */
package com.dorteno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteno.DHotelApplication;
import com.dorteno.db.UserSession;
import com.dorteno.hbms59.R;
import com.dorteno.model.OrderCustomField;
import com.dorteno.model.ProductItem;
import com.dorteno.net.ApiClient;
import com.dorteno.net.DHotelRequestParams;
import com.dorteno.util.Prefs;
import com.dorteno.util.StatsTracker;
import com.dorteno.util.Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSubmitActivity extends Activity implements View.OnClickListener{
	private TextView ordererInfoText;
	TextView receiveInfoText;
	RelativeLayout ordererInfoLayout;
	RelativeLayout receiveInfoLayout;
	RelativeLayout receiveDateLayout;
	private RelativeLayout receiveTimeLayout;
	RelativeLayout phoneConfirmLayout;
	RelativeLayout payWayLayout;
	private RelativeLayout settlementLayout;
	RelativeLayout invoiceLayout;
	RelativeLayout favorableLayout;
	private RelativeLayout freightLayout;
	private RelativeLayout totalAmountLayout;
	LinearLayout userdefinedMessageLayout;
	
	Button submitButton;
	Button phoneConfirmButton;
	private TextView ordererInfoView;
	TextView receiveInfoView;
	TextView receiveDateView;
    TextView noContentText;
	private TextView receiveTimeView;
	TextView payWayView;
	private TextView settlementAmount;
	TextView invoiceContentView;
	TextView favorableView;
	TextView totalAmountView;
	TextView freightView;
	
	private TextView titleText;
    private Button rightButton;
    private Button goHomeButton;
	/**
	 * Ids from the "ids" extra split on '|'; index i pairs with index i of priceIdList, so both
	 * lists must have matching lengths.
	 */
	List idList;
	String idsString;
	List priceIdList;
	private String priceIdsString;
	String activityTag = "";
	private int productCount = 0;
	
	String provinceId = "";
	String cityId = "";
	
    int screenWidth = 0;
    private int screenHeight = 0;
    
	String quotaId = "";
	String buyerInfo = "";
	int selectedOption = 0;
	/**
	 * Set just before each showOptionDialog call, because one item listener serves both the
	 * delivery-date and payment dialogs.
	 */
	int pendingViewId;//待选中View的id
	String addressId = "";
	String ordererMobile = "";
	/**
	 * Filled by onActivityResult when the returning viewId is 0, 1 or 2, and read by saveOrder for
	 * the first, second and third custom order fields.
	 */
	String customValue0 = "";
	String customValue1 = "";
	String customValue2 = "";
	/**
	 * Keys read in this class are receivemode, maxdays, receivebegintime, receiveendtime,
	 * receivehours, pay-hdfk, pay-zxzf, ordercustom and buyerinfoshow.
	 */
	int receiveMode;
    LinearLayout loadingLayout;
	private List options = new ArrayList<String>();
	Map orderSettings = new HashMap();
	
	/**
	 * Used as the zero margin in the layout params built in onActivityResult.
	 */
	private final int baseValue =0;
	private final String defaultValue ="0";
	
	private ProgressDialog progressDialog;
	private AlertDialog dialog;
    /**
     * Captured once when the activity is constructed and never refreshed, so toEpochSeconds and
     * the delivery-date bounds use that date and time rather than the moment of the click.
     */
    private Calendar calendar = Calendar.getInstance();
    private ListView attrListView;
    
    /**
     * Holds ProductItem objects; calculateTotalPrice, buildProductsParam and collectProductIds all
     * walk this list.
     */
    List products = new ArrayList<ProductItem>();
    private AdapterView.OnItemClickListener itemClickListener = new PaymentTypeItemClickListener(this);
	/**
	 * collectProductIds appends to this value, so each caller sets it back to "" afterwards;
	 * otherwise the next call would repeat the earlier ids.
	 */
	String productIdList = "";

    /**
     * 把dp转换成px像素，保证尺寸大小不变
     * 
     * @param context
     * @param dipValue
     * @return
     */
    private static int dpToPx(Context context,float dipValue) {
        // Rounds to the nearest pixel, e.g. 15 dp at density 2.0 gives 15 × 2.0 + 0.5 = 30.5,
        // which truncates to 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }

    //margin-left
	int labelMarginLeft = 0;
	/**
	 * These three margins are set in onCreate from 15, 10 and 20 dp and applied to the orderer and
	 * receiver rows in onActivityResult.
	 */
	int valueMarginLeft = 0;
	int valueMarginRight = 0;
	final Message message = new Message();
	Handler handler = new OrderSubmitHandler(this);
	
	//下单成功后，从购物车中移除已下单的商品并刷新购物车数量
	static void removeOrderedFromCart(OrderSubmitActivity activity) {
		// Any case other than a single product coming from "commodityActivity" removes every
		// id/priceId pair from the cart; in that one case, the single pair goes through
		// reduceProduct, and the count is re-read only when that call returns zero or more.
		if (activity.idList.size() != 1 || !"commodityActivity".equals(activity.activityTag)) {
			for (int i = 0; i < activity.idList.size(); i++) {
				UserSession.removeProduct(activity.idList.get(i).toString(), activity.priceIdList.get(i).toString());
			}
			MainActivity.cartCount = UserSession.getCartCount();
		} else {
			String id = activity.idList.get(0).toString();
			String priceId = activity.priceIdList.get(0).toString();
			if (UserSession.reduceProduct(id, priceId) >= 0) {
				MainActivity.cartCount = UserSession.getCartCount();
			}
		}
		// A count of zero or less is clamped to 0 and the badge is hidden; the badge text is set
		// in both cases, so it never shows a negative number.
		if (MainActivity.cartCount <= 0) {
			MainActivity.cartCount = 0;
			MainActivity.cartBadge.setVisibility(View.GONE);
		} else {
			MainActivity.cartBadge.setVisibility(View.VISIBLE);
		}
		MainActivity.cartBadge.setText(String.valueOf(MainActivity.cartCount));
	}
	
	//将秒级时间戳格式化为日期
	static String formatDate(long seconds) {
		// Multiplies by 1000 because Date takes milliseconds; the pattern uses the device's
		// default time zone, e.g. 0 gives 1970年01月01日 in UTC.
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(1000L * seconds));
	}
	
    /**
     * Maps the ideographic space U+3000 to an ASCII space and shifts each character strictly
     * between U+FF00 and U+FF5F down by 65248 (0xFEE0) to its ASCII form, e.g. fullwidth 'Ａ'
     * U+FF21 becomes 'A' U+0041; all other characters stay as they are.
     */
    public static String toHalfWidth(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Requests freight for the chosen province and city and the current goods total, formatted to
     * two decimals. A value of 1 shows a progress dialog. Without network nothing is sent, and the
     * dialog and submit button are reset.
     */
    private void requestFreight(int showMessage) {
        if (showMessage == 1) {
            progressDialog = ProgressDialog
                    .show(this, null, getString(R.string.is_get_favorable), false, false);
        }
        DHotelRequestParams params = new DHotelRequestParams();
        params.put("provinceid", provinceId);
        params.put("cityid", cityId);
        // The area is always sent as "0", so the freight depends only on province, city and the
        // goods total.
        params.put("areaid", "0");
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        double totalPrice = calculateTotalPrice();
        // The "0.00" pattern pads to two decimals, e.g. a total of 12.5 is sent as "12.50".
        params.put("totalprice", df.format(totalPrice));
        params.put("userid", String.valueOf(Prefs.getInt("userid", 0)));
        params.put("token", Prefs.getString("token", ""));

        FreightCallback freightCallback = new FreightCallback(this, df);

        if (Utils.isNetworkAvailable(this)) {
            ApiClient.request(DHotelApplication.getInstance(), "getFreightActivity", params, freightCallback);
        } else {
            // resetSubmitState also dismisses the progress dialog opened above when showMessage
            // was 1.
            resetSubmitState();
        }
    }

    /**
     * Each option is wrapped in a single-entry map under "key", which the adapter binds to
     * R.id.attrValue in attr_detail_item; the dialog is kept in the dialog field so
     * dismissOptionDialog can close it later.
     */
    private void showOptionDialog(List optionList, String title) {
		dialog = new AlertDialog.Builder(OrderSubmitActivity.this).create();
		// show() comes before setContentView because AlertDialog installs its own content when it
		// is first shown, which would replace a layout set earlier.
		dialog.show();
		dialog.setContentView(R.layout.commodity_attr_detail);
		List list = new ArrayList();
		for(int i = 0; i < optionList.size(); i++){
			Map map = new HashMap();
			map.put("key", optionList.get(i));
			list.add(map);
		}
		
		attrListView = (ListView) dialog.findViewById(R.id.ListView);
		// This local shadows the titleText field and refers to the dialog's own title view.
		TextView titleText = (TextView) dialog.findViewById(R.id.title);
        SimpleAdapter simpleAdapter =  //新建一个SimpleAdapter 
                new SimpleAdapter(getApplicationContext(), list,
                    R.layout.attr_detail_item,//界面布局 
                    new String[] { "key" },
                    new int[] { R.id.attrValue });

        attrListView.setAdapter(simpleAdapter);
        titleText.setText(title);
        attrListView.setOnItemClickListener(itemClickListener);
	}
	/*
	 * 汇总商品总金额
	 * */
	 final double calculateTotalPrice() {
		// Each line total, price × count, is rounded half-up to two decimals before it is added,
		// e.g. price "0.125" with count 1 adds 0.13; an empty list gives 0, and a price that is
		// not a number throws NumberFormatException.
		double total = 0;
		for(int i = 0; i < products.size(); i ++){
			double price = Double.parseDouble(((ProductItem)products.get(i)).getPrice());
			int productCount = ((ProductItem)products.get(i)).getCount();
			// new BigDecimal(double) takes the exact binary value of the product, so the rounding
			// acts on that value and not on its decimal text.
			BigDecimal b = new BigDecimal(price*productCount); 
			total = total + b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return total;
	}
	//将时间转成时间戳
	private long toEpochSeconds(String receiveTime) {
		// An empty receiveTime yields the current time, with milliseconds dropped. Otherwise it
		// must be "HH:mm:ss" and is joined to the calendar's date, e.g. "18:30:59" becomes
		// "<year>-3-5 18:30:59". Any text that does not parse returns 0.
		long second = 0;
		try {
			String date = "";
			if(receiveTime.length() == 0){
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			}else {
				// Calendar.MONTH is zero-based, hence the +1. The month and day are not
				// zero-padded, which the default lenient parser still accepts.
				date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) 
					+ "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + receiveTime ;
			}
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	        Date d;   
		        d = sdf.parse(date);
	        long l = d.getTime(); 
	        second = l / 1000; 
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		
		return second;
	}
	
	
	//将变量转换为id字符串
	private void collectProductIds(){
		// Joins the product ids with commas and then drops the trailing comma, e.g. ids 5 and 12
		// give "5,12"; with no products the value stays "".
		for(int i = 0; i< products.size(); i++){
			String item = ((ProductItem)products.get(i)).getId() + "";
			productIdList = productIdList + item + ",";
		}
		productIdList = productIdList.substring(0, productIdList.length()>1?productIdList.length()-1:productIdList.length());
	}
	//将购买商品构造成字符串
	final String buildProductsParam(){
		// Each product adds "id_count," or, when it has attrs, "id_count|v$v...,". The trailing
		// comma is kept.
		StringBuffer productidsBuffer = new StringBuffer();
		for(int i = 0; i < products.size(); i++){
			int id = ((ProductItem)products.get(i)).getId();
			int count = ((ProductItem)products.get(i)).getCount();
			String attrs = ((ProductItem)products.get(i)).getAttrs();
			// attrs must not be null; an empty string selects the plain form.
			if(!"".equals(attrs)){
				// After '_' becomes ',', each '|' group must have at least four fields, and the
				// third and fourth are kept. For example, id 4, count 2 and attrs
				// "x_y_7_9|p_q_8_3" give "4_2|7_9$8_3,".
				attrs = attrs.replace("_", ",");
				String[] attrsItems = attrs.split("\\|");
				String temp = "";
				for(int j = 0; j < attrsItems.length; j++){
					String[] itemValue = attrsItems[j].split("\\,");
					temp = temp + itemValue[2] + "_" + itemValue[3] + "$";
				}
				temp = temp.substring(0, temp.lastIndexOf("$"));
				productidsBuffer.append(id).append("_").append(count).append("|").append(temp).append(",");
			}else{
				productidsBuffer.append(id).append("_").append(count).append(",");
			}
		}
		return productidsBuffer.toString();
	}
	
	static void refreshFreight(OrderSubmitActivity activity) {
		// Requests freight without the progress dialog.
		activity.requestFreight(0);
	}
	
	//获取收货地址列表
	static void loadAddressList(OrderSubmitActivity activity) {
		DHotelRequestParams params = new DHotelRequestParams();
		// Requests page 1 with a page size of 1000. When there is no network, nothing is sent and
		// no state is reset.
		params.put("curpage", "1");
		params.put("pagesize", "1000");
		params.put("userid", String.valueOf(Prefs.getInt("userid", 0)));
		params.put("token", Prefs.getString("token", ""));
		AddressListCallback addressListCallback = new AddressListCallback(activity);
		if (Utils.isNetworkAvailable(activity)) {
			ApiClient.request(DHotelApplication.getInstance(), "getorderaddresslist", params, addressListCallback);
		}
	}
	
	//提交订单
	static void saveOrder(OrderSubmitActivity activity) {
		String[] customKeys = null;
		String invoiceTitle = activity.invoiceContentView.getText().toString();
		List customFields;
		// "ordercustom" holds OrderCustomField entries. Only three values (customValue0 to
		// customValue2) exist to fill them, in field order.
		if (activity.orderSettings.get("ordercustom") != null) {
			customFields = (List) activity.orderSettings.get("ordercustom");
		} else {
			customFields = null;
		}
		String buyer = activity.buyerInfo;
		String[] customValues = null;
		try {
			invoiceTitle = URLEncoder.encode(invoiceTitle, "UTF-8");
			if (customFields != null) {
				customKeys = new String[customFields.size()];
				customValues = new String[customFields.size()];
				if (customFields.size() == 1) {
					customValues[0] = activity.customValue0;
				} else if (customFields.size() == 2) {
					customValues[0] = activity.customValue0;
					customValues[1] = activity.customValue1;
				} else if (customFields.size() == 3) {
					customValues[0] = activity.customValue0;
					customValues[1] = activity.customValue1;
					customValues[2] = activity.customValue2;
				}
				// Each custom field name and value is URL-encoded as UTF-8, and each name becomes
				// a request parameter of its own with its value.
				for (int i = 0; i < customFields.size(); i++) {
					customKeys[i] = ((OrderCustomField) customFields.get(i)).getName().toString();
					customKeys[i] = URLEncoder.encode(customKeys[i], "UTF-8");
					customValues[i] = URLEncoder.encode(customValues[i], "UTF-8");
				}
			} else {
				customValues = null;
			}
			buyer = URLEncoder.encode(buyer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DHotelRequestParams params = new DHotelRequestParams();
		params.put("userid", String.valueOf(Prefs.getInt("userid", -1)));
		params.put("token", Prefs.getString("token", ""));
		params.put("productids", activity.buildProductsParam());
		params.put("quotaid", activity.quotaId);
		params.put("quotatitle", activity.favorableView.getText().toString());
		// Sends the freight text with the xml_rmb prefix string removed, so only the number that
		// follows it is sent.
		params.put("freightprice", activity.freightView.getText().toString()
				.replace(activity.getResources().getString(R.string.xml_rmb), ""));
		params.put("useraddressid", activity.addressId);
		// The invoice flag is "1" exactly when the invoice text is non-empty; the encoded title is
		// sent in both cases.
		if (activity.invoiceContentView.getText().toString().length() == 0) {
			params.put("invoice", "0");
		} else {
			params.put("invoice", "1");
		}
		params.put("invoicetitle", invoiceTitle);
		if (customKeys != null && customValues != null) {
			try {
				if (customKeys.length == customValues.length) {
					for (int i = 0; i < customKeys.length; i++) {
						params.put(customKeys[i], customValues[i]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The payment method is found by matching the shown text against the localized labels:
		// online gives "1", cash on delivery gives "0", and any other text leaves the parameter
		// out.
		if (activity.getApplicationContext().getResources().getString(R.string.online_payment)
				.equals(activity.payWayView.getText().toString())) {
			params.put("paymentmethod", "1");
		} else if (activity.getApplicationContext().getResources().getString(R.string.cash_on_delivery)
				.equals(activity.payWayView.getText().toString())) {
			params.put("paymentmethod", "0");
		}
		params.put("buyerinfo", buyer);
		params.put("buyermobile", activity.ordererMobile);
		// Both branches send the URL-encoded delivery-date text. They differ only on an encoding
		// failure: the first then omits receivetime, and the second sends the raw text.
		if ("0".equals(activity.orderSettings.get("receivemode"))) {
			String receiveTime = activity.receiveDateView.getText().toString();
			try {
				params.put("receivetime", URLEncoder.encode(receiveTime, "UTF-8"));
			} catch (Exception e) {}
		} else {
			String receiveTime = activity.receiveDateView.getText().toString();
			try {
				receiveTime = URLEncoder.encode(receiveTime, "UTF-8");
			} catch (Exception e) {}
			params.put("receivetime", receiveTime);
		}
		// The phone-confirm button must carry a non-null tag, because its string form is sent as
		// phoneconfirm.
		params.put("phoneconfirm", activity.phoneConfirmButton.getTag().toString());
		SaveOrderCallback saveOrderCallback = new SaveOrderCallback(activity);
		if (Utils.isNetworkAvailable(activity)) {
			ApiClient.request(activity, "saveorder", params, saveOrderCallback);
		} else {
			// Without network the submit button is enabled again and the progress dialog is
			// closed, so the user can retry.
			activity.resetSubmitState();
		}
	}
	
	/**
	 * Clearing the field makes a second call do nothing. showErrorDialog stores its dialog in the
	 * same field, so this method also closes an error dialog.
	 */
	final void dismissOptionDialog() {
		try {
			if(null != dialog){
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * progressDialog is shared by requestFreight and submit, so this one method undoes the busy
	 * state that either of them set up.
	 */
	final void resetSubmitState() {
        try {
            submitButton.setEnabled(true);
            if(null != progressDialog){
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * The dialog cannot be cancelled, so the positive button is the only way to close it.
	 */
	public final void showErrorDialog(String errorMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(errorMsg).setCancelable(false).setPositiveButton(R.string.i_konw, 
				new ErrorDialogOkListener(this));
		dialog = builder.create();
		dialog.show();
	}
	
	public void goHome(View v) {
		finish();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The switch is on resultCode, not requestCode, because every screen is started with
		// request code 100.
		switch(resultCode){
		case RESULT_OK:
			// Each RESULT_OK reply must carry extras with viewId naming an existing TextView on
			// this screen.
			int viewId = data.getExtras().getInt("viewId");//在其他页面选择完值之后，返回到本页面时，这个值对应此页面上View的Id
			TextView textView = (TextView) OrderSubmitActivity.this.findViewById(viewId);
			if(data.getExtras().getString("orderInfo") != null && !"".equals(data.getExtras().getString("orderInfo")) 
					&& data.getExtras().getString("ordererMobile") != null && !"".equals(data.getExtras().getString("ordererMobile"))){
                String info = data.getExtras().getString("text");
                // A name of at most two characters on a screen wider than 480 px goes on one
                // centered line as "name  mobile"; anything else uses two lines with 10 px
                // vertical margins.
                if(info.length() <= 2 && screenWidth > 480){
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(labelMarginLeft, baseValue, baseValue, baseValue);
                    params1.addRule(RelativeLayout.CENTER_VERTICAL);
                    ordererInfoText.setLayoutParams(params1);

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(valueMarginLeft, baseValue, valueMarginRight, baseValue);
                    params2.addRule(RelativeLayout.RIGHT_OF, R.id.tvOdererInfo);
                    params2.addRule(RelativeLayout.CENTER_VERTICAL);
                    textView.setLayoutParams(params2);
                    textView.setMaxLines(1);
                    textView.setLines(1);
                    textView.setText(data.getExtras().getString("text") + "  " + data.getExtras().getString("ordererMobile"));

                }else{
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(labelMarginLeft, 10, baseValue, 10);
                    ordererInfoText.setLayoutParams(params1);

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(valueMarginLeft, 10, valueMarginRight, 10);
                    params2.addRule(RelativeLayout.RIGHT_OF, R.id.tvOdererInfo);
                    textView.setMaxLines(2);
                    textView.setLayoutParams(params2);
                    textView.setText(data.getExtras().getString("text") + "\n" + data.getExtras().getString("ordererMobile"));

                }
				buyerInfo = data.getExtras().getString("text");
			}else if(data.getExtras().getString("ReceiveInfo") != null && !"".equals(data.getExtras().getString("ReceiveInfo")) && data.getExtras().getString("number") != null 
					&& !"".equals(data.getExtras().getString("number")) && data.getExtras().getString("consignees") != null && !"".equals(data.getExtras().getString("consignees"))){
				
				
				 // Consignee, number and address text are joined with spaces, converted to half
				 // width, and cut by screen width: more than 30 characters at ≤320 px, more than
				 // 34 at 321–480 px, or more than 43 above that, with "..." appended. For example,
				 // 40 characters at 480 px keeps the first 34.
				 String receiveInfo = toHalfWidth(data.getExtras().getString("consignees") + " " + data.getExtras().getString("number") + " "+ data.getExtras().getString("text"));
				 if(screenWidth <= 320){
					 if(receiveInfo.length() > 30){
						 receiveInfo = receiveInfo.subSequence(0, 30) + "...";
					 }
				 }
				 if(screenWidth > 320 && screenWidth <= 480){
					 if(receiveInfo.length() > 34){
						 receiveInfo = receiveInfo.subSequence(0, 34) + "...";
					 }
				 }
				 if(screenWidth > 480){
					 if(receiveInfo.length() > 43){
						 receiveInfo = receiveInfo.subSequence(0, 43) + "...";
					 }
				 }
				 
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params1.setMargins(labelMarginLeft, 10, baseValue, 10);
					receiveInfoText.setLayoutParams(params1);

					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params2.setMargins(valueMarginLeft, 10, valueMarginRight, 10);
					params2.addRule(RelativeLayout.RIGHT_OF, R.id.tvReceiveInfo);
					receiveInfoView.setMaxLines(4);
					receiveInfoView.setLayoutParams(params2);
				 textView.setText(receiveInfo);
			}else{
				textView.setText(data.getExtras().getString("text"));
				// The ids 0, 1 and 2 are compared as raw view ids, so only rows using those ids
				// feed saveOrder's custom values.
				if(viewId == 0){
					customValue0 = data.getExtras().getString("text").toString();
				}else if(viewId == 1){
					customValue1 = data.getExtras().getString("text").toString();
				}else if(viewId == 2){
					customValue2 = data.getExtras().getString("text").toString();
				}
			}
			//选择地址成功，会获取到以下地址信息
			try {
				if(data.getExtras().getString("useraddressid") != null){
					addressId = data.getExtras().getString("useraddressid");
				}
				// provinceid is stored before cityid is checked, so the freight request that
				// follows already uses the new province.
				if(data.getExtras().getString("provinceid") != null){
					provinceId = data.getExtras().getString("provinceid");
				}
				if(data.getExtras().getString("cityid") != null){
					cityId = data.getExtras().getString("cityid");
					requestFreight(1);
				}
				if(data.getExtras().getString("ordererMobile") != null){
					ordererMobile = data.getExtras().getString("ordererMobile");
				}
			} catch (Exception e1) {
			}
			break;
		// Result code 22 reports success to this screen's own caller through the "result" extra
		// and closes this screen.
		case 22:
			Intent intent = new Intent();
			intent.putExtra("result", "success");
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch(view.getId()){
		case R.id.linOdererInfo://订购人信息
			intent = new Intent(this, OrdererInfoActivity.class);
			intent.putExtra("viewId", ordererInfoView.getId());
			intent.putExtra("orderInfo", "orderInfo");
			startActivityForResult(intent, 100);
			break;
			
		case R.id.linReceiveInfo://收货人信息
			// With no address shown yet, the add-address screen opens; otherwise the selection
			// screen opens and receives the current addressId.
			if(receiveInfoView.getText().toString().length() == 0){
				intent = new Intent(this, AddAddressActivity.class);
				intent.putExtra("ReceiveInfo", "ReceiveInfo");
				intent.putExtra("viewId", receiveInfoView.getId());
			}else{
				intent = new Intent(this, SelectAddressActivity.class);
				intent.putExtra("ReceiveInfo", "ReceiveInfo");
				intent.putExtra("viewId", receiveInfoView.getId());
				intent.putExtra("addressId", addressId);//已选择的地址的addressId
			}
			
			startActivityForResult(intent, 100);
			break;
		case R.id.linReceiveDate://选择收货日期
			// receivemode must be stored as an Integer. Mode 0 offers three choices: workdays
			// only, holidays only, or any day.
			if((Integer)orderSettings.get("receivemode") == 0){
				options.clear();
				options.add(getApplicationContext().getResources().getString(R.string.only_workday_send));
				options.add(getApplicationContext().getResources().getString(R.string.only_holiday_send));
				options.add(getApplicationContext().getResources().getString(R.string.all_days_send));
				pendingViewId = receiveDateView.getId();
				showOptionDialog(options, getApplicationContext().getResources().getString(R.string.receive_time).replace(":", ""));
			}else{
				intent = new Intent(this, ReceiveTimeActivity.class);
				intent.putExtra("viewId", receiveDateView.getId());
				//传最大日期的时间戳
				long timeStamp = (((Integer)orderSettings.get("maxdays")) - 1)*24*60*60 + toEpochSeconds(orderSettings.get("receiveendtime").toString() + ":59");
				intent.putExtra("maxdays", timeStamp);
				//传最小日期的时间戳
				long theDay = toEpochSeconds(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":00");
				long minTimeStamp = theDay + Integer.valueOf(orderSettings.get("receivehours").toString())*60*60;
				intent.putExtra("minidays", minTimeStamp);
				
				intent.putExtra("receivehours", orderSettings.get("receivehours").toString());
				intent.putExtra("receivebegintime", orderSettings.get("receivebegintime").toString());
				intent.putExtra("receiveendtime", orderSettings.get("receiveendtime").toString());
				intent.putExtra("maxday", orderSettings.get("maxdays").toString());
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.linReceiveTime://选择收货时间
			intent = new Intent(this, ReceiveTimeActivity.class);
			intent.putExtra("viewId", receiveTimeView.getId());
			intent.putExtra("type", "2");//判断是选择收货时间，而非选择日期
			intent.putExtra("receivehours", orderSettings.get("receivehours").toString());
			intent.putExtra("receivebegintime", orderSettings.get("receivebegintime").toString());
			intent.putExtra("receiveendtime", orderSettings.get("receiveendtime").toString());
			intent.putExtra("maxday", orderSettings.get("maxdays").toString());
			startActivityForResult(intent, 100);
			break;
		case R.id.linPayWay://选择付款方式
			options.clear();
			//menu-setting里的pay-hdfk; pay-zxzf
			if(1 == (Integer)orderSettings.get("pay-hdfk")){//货到付款
				options.add(getApplicationContext().getResources().getString(R.string.cash_on_delivery));
				collectProductIds();
				productIdList = "";
			}
			//在线支付
			if(1 == (Integer)orderSettings.get("pay-zxzf")){
				options.add(getApplicationContext().getResources().getString(R.string.online_payment));
				collectProductIds();
				productIdList = "";
			}
			pendingViewId = payWayView.getId();
			    //如果有两个选项，让用户自己选择
			    if(options.size() > 1){
			    	showOptionDialog(options, getApplicationContext().getResources().getString(R.string.xml_pay_method).replace(":", ""));
			    }else if(options.size() == 0){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_use), Toast.LENGTH_LONG).show();
				}
			break;
		case R.id.linSettlementInfo:
			intent = new Intent(this, SettlementDetailsActivity.class);
			intent.putExtra("ids", idsString);
			intent.putExtra("priceid", priceIdsString);
			intent.putExtra("count", productCount);
			startActivityForResult(intent, 100);
			break;
		case R.id.linFavorable://选择优惠券
			intent = new Intent(OrderSubmitActivity.this, OrderFavorableDetailActivity.class);
			// favorableLayout must carry a non-null tag, because its text is passed to the coupon
			// screen.
			intent.putExtra("text", favorableLayout.getTag().toString());
			startActivityForResult(intent, 100);
			break;
		case R.id.linInvoiceContent://发票内容
			intent = new Intent(this, LeaveMessageActivity.class);
			intent.putExtra("type", "2");//判断是选择发票内容，而非备注
			String invoiceContent = invoiceContentView.getText().toString();
			intent.putExtra("text", invoiceContent);
			intent.putExtra("viewId", invoiceContentView.getId());
			startActivityForResult(intent, 100);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉title bar
        this.setContentView(R.layout.order_submit);
		//按屏幕密度换算输入框间距
		labelMarginLeft = dpToPx(this,15);
		valueMarginLeft = dpToPx(this,10);
		valueMarginRight = dpToPx(this,20);
		submitButton = (Button) this.findViewById(R.id.submitButton);
		
		ordererInfoLayout = (RelativeLayout) findViewById(R.id.linOdererInfo);
		receiveInfoLayout = (RelativeLayout) findViewById(R.id.linReceiveInfo);
		receiveDateLayout = (RelativeLayout) findViewById(R.id.linReceiveDate);
		receiveTimeLayout = (RelativeLayout) findViewById(R.id.linReceiveTime);
		phoneConfirmLayout = (RelativeLayout) findViewById(R.id.linPhoneConfirm);
		payWayLayout = (RelativeLayout) findViewById(R.id.linPayWay);
		settlementLayout = (RelativeLayout) findViewById(R.id.linSettlementInfo);
		invoiceLayout = (RelativeLayout) findViewById(R.id.linInvoiceContent);
		favorableLayout = (RelativeLayout) findViewById(R.id.linFavorable);
		freightLayout = (RelativeLayout) findViewById(R.id.linFreight);
		totalAmountLayout = (RelativeLayout) findViewById(R.id.linTotalAmount);
		loadingLayout = (LinearLayout) findViewById(R.id.theme_loading_layout);
		noContentText  = (TextView) findViewById(R.id.tv_no_content);
		
		ordererInfoLayout.setOnClickListener(this);
		receiveInfoLayout.setOnClickListener(this);
		receiveDateLayout.setOnClickListener(this);
		receiveTimeLayout.setOnClickListener(this);
		phoneConfirmLayout.setOnClickListener(this);
		payWayLayout.setOnClickListener(this);
		settlementLayout.setOnClickListener(this);
		invoiceLayout.setOnClickListener(this);
		favorableLayout.setOnClickListener(this);
		freightLayout.setOnClickListener(this);
		totalAmountLayout.setOnClickListener(this);
		phoneConfirmButton = (Button) findViewById(R.id.phoneConfirm);
		ordererInfoView = (TextView) findViewById(R.id.odererInfo);
		ordererInfoText = (TextView) findViewById(R.id.tvOdererInfo);
		receiveInfoView = (TextView) findViewById(R.id.receiveInfo);
		receiveInfoText = (TextView) findViewById(R.id.tvReceiveInfo);
		receiveDateView = (TextView) findViewById(R.id.receiveDate);
		receiveTimeView = (TextView) findViewById(R.id.receiveTime);
		payWayView = (TextView) findViewById(R.id.payWay);
		settlementAmount = (TextView) findViewById(R.id.settlementInfo);
		invoiceContentView = (TextView) findViewById(R.id.invoiceContent);
		favorableView = (TextView) findViewById(R.id.favorable);
		freightView = (TextView) findViewById(R.id.freight);
		totalAmountView = (TextView) findViewById(R.id.totalAmount);
		userdefinedMessageLayout = (LinearLayout) findViewById(R.id.userdefinedMessage);
		
		phoneConfirmButton.setOnClickListener(new ToggleClickListener(this));
		Intent intent = this.getIntent();
		// The tag, ids and priceid extras are required, because toString is called on them
		// directly. Spaces are stripped before splitting on '|', e.g. "3 | 7" gives ["3","7"].
		activityTag = intent.getExtras().get("tag").toString().trim();
		productCount = intent.getExtras().getInt("count", 0);
		idsString = intent.getExtras().get("ids").toString().replace(" ", "");
		idList = Arrays.asList(idsString.split("\\|"));
		priceIdsString =  intent.getExtras().get("priceid").toString().replace(" ", "");
		priceIdList = Arrays.asList(priceIdsString.split("\\|"));
		
		// From "commodityActivity", a product is added only when exactly one id arrives, and its
		// count comes from the count extra. Other tags add one product per id/priceId pair with
		// the count that createProduct supplies.
		if ("commodityActivity".equals(activityTag) ) {
	        if (idList.size() == 1){
	            ProductItem itemValue = UserSession.createProduct((String) idList.get(0), (String)priceIdList.get(0));
	            itemValue.setCount(productCount);
	            products.add(itemValue);
	        }
			
		}else{
            for(int i=0;i<idList.size();i++){
                ProductItem itemValue = UserSession.createProduct((String) idList.get(i), (String)priceIdList.get(i));
                products.add(itemValue);
            }
		}
		//汇总
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
		settlementAmount.setText(getResources().getString(R.string.xml_rmb) + df.format(calculateTotalPrice()));
		
	    // 获取手机像素尺寸
	    DisplayMetrics dm = new DisplayMetrics();
	    WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
	    Display display = windowManager.getDefaultDisplay();
	    display.getMetrics(dm);
        // Width and height are raw pixels; onActivityResult compares the width against 320 and
        // 480.
        screenWidth = dm.widthPixels;      //手机的像素宽度
        screenHeight = dm.heightPixels;    //手机的像素高度
		
        rightButton = (Button) this.findViewById(R.id.right_btn);
        goHomeButton = (Button) this.findViewById(R.id.gohome_btn);
        titleText = (TextView) this.findViewById(R.id.title_name);

        rightButton.setVisibility(View.GONE);
        titleText.setText(getApplicationContext().getResources().getString(R.string.payment_order_commit));
        
        DHotelRequestParams params = new DHotelRequestParams();
        OrderConfigCallback configCallback = new OrderConfigCallback(this);
        // Without network, the loading layout is hidden and orderSettings is not filled from the
        // "mbconfig" request.
        if (Utils.isNetworkAvailable(this)) {
            ApiClient.request(DHotelApplication.getInstance(), "mbconfig", params, configCallback);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables submitting whenever the screen returns to the foreground.
		submitButton.setEnabled(true);
	}

    public void submit(View v) {
        // The checks run in order and only the first failure is shown. String.valueOf lets the
        // buyerinfoshow flag match whether it is stored as 1 or "1".
        if ("1".equals(String.valueOf(orderSettings.get("buyerinfoshow"))) && ordererInfoView.getText().toString().length() == 0) {// 必填
            showErrorDialog(String.format(getString(R.string.can_not_be_null),
                    getString(R.string.orderer_info).replace(":", "")));
        } else if (this.addressId.length() == 0) {// 必填
            showErrorDialog(String.format(getString(R.string.can_not_be_null),
                    getString(R.string.receive_info).replace(":", "")));
        } else if (receiveDateView.getText().toString().length() == 0) {// 必选
            showErrorDialog(String.format(getString(R.string.must_select),
                    getString(R.string.receive_date).replace(":", "")));
        } else if (payWayView.getText().toString().length() == 0) {// 必选
            showErrorDialog(String.format(getString(R.string.must_select),
                    getString(R.string.xml_pay_method).replace(":", "")));
        } else if (freightView.getText().toString().length() == 0) {// 需先选择地址以获取运费
            showErrorDialog(String.format(getString(R.string.must_select),
                    getString(R.string.select_address_get_freight)));
        } else {
            // The button stays disabled until resetSubmitState or onResume enables it again, so
            // further taps cannot send a second inventory check.
            submitButton.setEnabled(false);
            progressDialog = ProgressDialog
                    .show(this, null, getString(R.string.is_submiting), false, false);

            DHotelRequestParams params = new DHotelRequestParams();
            params.put("productids", buildProductsParam());
            params.put("userid", String.valueOf(Prefs.getInt("userid", 0)));
            params.put("token", Prefs.getString("token", ""));
            InventoryCallback inventoryCallback = new InventoryCallback(this);
            if (Utils.isNetworkAvailable(this)) {
                ApiClient.request(DHotelApplication.getInstance(), "checkInventory", params, inventoryCallback);
            } else {
                resetSubmitState();
            }
            // The statistics event is recorded with the joined product ids whether or not the
            // request was sent, and productIdList is then cleared for the next use.
            collectProductIds();
            StatsTracker.record(getApplicationContext(), "mb", "PO02", "", productIdList, "");// 提交订单
            productIdList = "";
        }
    }
}

/*
 * Runs the home screen: a banner flipper with page dots and a caption, four fixed category tiles,
 * and rows of up to three promoted items, all fed from the "getgglist.do" request that loadData
 * sends with a prepared handler message. onCreate binds the views and listeners, builds the
 * gesture detector and starts a timer whose task posts message 0 to autoFlipHandler every 3 s,
 * then loads data. bannerList and popularList hold raw maps that showBanners, showPopularItems,
 * showTitle and onClick read by key, and currentPage is the banner index shared by showNextPage,
 * showPreviousPage and showTitle. onResume rebuilds the title bar on every return, choosing the
 * logo or title text and the login or logout label from stored preferences.
 */
package com.dorteno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.image.ImageUrl;
import com.dorteno.image.SmartImageView;
import com.dorteno.net.ApiClient;
import com.dorteno.net.DHotelRequestParams;
import com.dorteno.util.Prefs;
import com.dorteno.util.Utils;
import com.dorteno.view.PageControlView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FirstPageActivityStandard extends Activity implements
        View.OnClickListener {
	LinearLayout loadingLayout;
	LinearLayout pictureLayout;
	ViewFlipper flipper;
	PageControlView pageControl;
	TextView flipperText;
	RelativeLayout noContentLayout;
	
	private LinearLayout favorableLayout; // 优惠区
	private SmartImageView favorableImage;
	private LinearLayout newProductLayout; // 新品区
	private SmartImageView newProductImage;
	private LinearLayout lowPriceLayout; // 最便宜区
	private SmartImageView lowPriceImage;
	private LinearLayout hotSellLayout; // 热销区
	private SmartImageView hotSellImage;

	private Button searchButton;
	private Button rightButton;
	Button gohomeButton;
	private TextView titleName;
	private SmartImageView appLogoImage;

	/**
	 * Copied from the "token" preference in onResume; an empty string is read as logged out and
	 * labels the button login_in.
	 */
	String loginToken;
	/**
	 * Index into bannerList for the dot indicator and caption; showNextPage and showPreviousPage
	 * wrap it so it stays within 0..size-1 when the list is non-empty.
	 */
	int currentPage = 0;

	private final int initialIndex = 0;
	int screenWidth;

	/**
	 * Passed to every startActivityForResult call in onClick.
	 */
	private final int requestCode = 100;
	/**
	 * Each entry is a Map read through its "showpic" and "title" keys.
	 */
	List bannerList = new ArrayList();
	GestureDetector gestureDetector;
	/**
	 * Each entry is a Map read through its "showpic", "title", "tid" and "ggtype" keys; click tags
	 * on the item views are indexes into this list.
	 */
	List popularList = new ArrayList();
	/**
	 * Recomputed for every row in showPopularItems from the current display width.
	 */
	int itemWidth;
	FirstPageStandardBannerHandler autoFlipHandler;
	Timer autoTimer = new Timer();
	/**
	 * Created with the activity and scheduled once in onCreate; the timer is cancelled in
	 * onDestroy, so the task stops posting after the activity is gone.
	 */
	TimerTask autoTask = new StandardBannerAutoScrollTask();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstpage_standard);
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		pageControl = (PageControlView) findViewById(R.id.list_line_pageControl);
		// The two drawables are handed to the indicator for its dots.
		pageControl.setIcons(R.drawable.circle02, R.drawable.circle01);
		loadingLayout = (LinearLayout) findViewById(R.id.theme_loading_layout);
		noContentLayout = (RelativeLayout) findViewById(R.id.tv_no_content);

		favorableLayout = (LinearLayout) findViewById(R.id.LinFavorable);
		newProductLayout = (LinearLayout) findViewById(R.id.LinNewProduct);
		lowPriceLayout = (LinearLayout) findViewById(R.id.LinLowPrice);
		hotSellLayout = (LinearLayout) findViewById(R.id.LinHotSell);
		pictureLayout = (LinearLayout) findViewById(R.id.linXiaotu);

		favorableImage = (SmartImageView) this.findViewById(R.id.ImgFavorable);
		newProductImage = (SmartImageView) this
				.findViewById(R.id.ImgNewProduct);
		lowPriceImage = (SmartImageView) this.findViewById(R.id.ImgLowPrice);
		hotSellImage = (SmartImageView) this.findViewById(R.id.ImgHotSell);
		
		flipperText=(TextView) findViewById(R.id.flipperText);

		favorableLayout.setOnClickListener(new FavorableClickListener(this));
		newProductLayout.setOnClickListener(new NewProductClickListener(this));
		lowPriceLayout.setOnClickListener(new LowPriceClickListener(this));
		hotSellLayout.setOnClickListener(new HotSellClickListener(this));

		flipper.setOnTouchListener(new FirstPageStandardTouchListener(this));
		gestureDetector = new GestureDetector(new FirstPageStandardGestureListener(this));
		
		autoFlipHandler = new FirstPageStandardBannerHandler(this);
		
		// First flip after 3 s, then every 3 s until onDestroy cancels the timer.
		autoTimer.schedule(autoTask, 3000, 3000);
		loadData();
	}

	@Override
	protected void onDestroy() {
		autoTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Title bar views are looked up again on each resume, and their visibility, labels and
		// listeners are reset every time.
		rightButton = (Button) findViewById(R.id.right_btn);
		gohomeButton = (Button) findViewById(R.id.gohome_btn);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setVisibility(View.VISIBLE);

		appLogoImage = (SmartImageView) findViewById(R.id.applogo_image);
		appLogoImage.setVisibility(View.GONE);
		// A non-empty "applogourl" preference swaps the text title for the logo image, shown with
		// idian as the loading picture.
		if (!"".equals(Prefs.getString("applogourl", ""))) {
			titleName.setVisibility(View.GONE);
			appLogoImage.setVisibility(View.VISIBLE);
			Integer picLoading = R.drawable.idian;
			appLogoImage.setImage(new ImageUrl(Prefs.getString("applogourl", "")), 
					picLoading);
		}
		rightButton.setVisibility(View.VISIBLE);
		gohomeButton.setVisibility(View.VISIBLE);
		gohomeButton.setBackgroundResource(R.drawable.btn_rightbg);
		loginToken = Prefs.getString("token", "");
		// The label is re-read on every resume, so it follows a login or logout made on another
		// screen.
		if (loginToken.length() == 0) {
			gohomeButton.setText(getApplicationContext().getResources().getString(
					R.string.login_in));
		} else {
			gohomeButton.setText(getApplicationContext().getResources().getString(
					R.string.login_out));
		}
		rightButton.setBackgroundResource(R.drawable.category_btn);
		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setVisibility(View.VISIBLE);
		gohomeButton.setOnClickListener(new LoginToggleClickListener(this));
		rightButton.setOnClickListener(new CategoryClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result whose extras carry "result" equal to "success" switches
		// MainActivity's tab host to tab 3; any other result leaves the tab as it is.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			if ("success".equals(result)) {
				MainActivity.tabHost.setCurrentTab(3);
			}
		}
	}

	/**
	 * With no network, a toast is shown and the handler message (0) shows the no-content view.
	 */
	private void loadData() {
		// The message is taken from handler with what = 0 before the network check, so both
		// branches end in the same message: the callback receives it, and the offline branch sends
		// it at once.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		DHotelRequestParams params = new DHotelRequestParams();
		FirstPageStandardDataCallback asyncCallback = new FirstPageStandardDataCallback(this, msg);
		if (Utils.isNetworkAvailable(FirstPageActivityStandard.this)) {
			ApiClient.request(DHotelApplication.getInstance(),
					"getgglist.do", params, asyncCallback);
		} else {
			Toast.makeText(
					DHotelApplication.getInstance(),
					getApplicationContext().getResources().getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Clears the banner and item views and shows the loading layout before reloading, so nothing
	 * from the previous load stays on screen.
	 */
	public void refresh(View v) {
		loadingLayout.setVisibility(View.VISIBLE);
		pictureLayout.removeAllViews();
		flipper.removeAllViews();
		loadData();
	}

	public void search(View v) {
		Intent intent = new Intent();
		intent.setClass(FirstPageActivityStandard.this,
				SearchActivity.class);
		startActivity(intent);
	}

	/**
	 * As a field initializer this runs when the activity is constructed, before onCreate, so
	 * handler already exists when loadData obtains a message from it.
	 */
	Handler handler=new FirstPageStandardHandler(this);
	
	/**
	 * Any exception is swallowed and the caption is left unchanged, for example when position is
	 * -1 because bannerList is empty or when an entry has no "title" key.
	 */
	final void showTitle(int position) {
		try{
			flipperText.setText(((Map) bannerList.get(position)).get("title").toString());
		}catch(Exception e){
			
		}
	}

	/**
	 * Adds one FIT_XY image per banner to the flipper. With an empty list, nothing is added and
	 * the caption is not touched.
	 */
	void showBanners() {
		for (int i = 0; i < bannerList.size(); i++) {
			SmartImageView bannerImage = new SmartImageView(this);
			Integer picLoading = R.drawable.def_icon;
			bannerImage.setImage(new ImageUrl(((Map) bannerList.get(i)).get("showpic").toString()),
					picLoading);
			bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// Runs on every pass, but always reads entry 0, so after the loop the caption shows
			// the first banner's title.
			flipperText.setText(((Map) bannerList.get(0)).get("title").toString());
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			// 广告图按 1.875:1 的宽高比铺满屏幕宽度
			bannerImage.setLayoutParams(new ViewGroup.LayoutParams(width, (int) (width / 1.875F)));
			flipper.addView(bannerImage);
		}
	}

	/**
	 * Each pass inflates a fresh row, fills as many of its three slots as remain, and adds it to
	 * pictureLayout. The index then jumps past the slots it used: with five items, i = 0 fills a
	 * row of three and skips to 3, then i = 3 fills a row of two and the loop ends at 5.
	 */
	void showPopularItems() {
		// 每行最多放三个推广商品
		for (int i = 0; i < popularList.size(); i++) {
			Integer picLoading = R.drawable.def_icon;
			LinearLayout rowLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.firstpage_standard_item, null);
			LinearLayout firstLayout = (LinearLayout) rowLayout.findViewById(R.id.popularizeLin);
			LinearLayout secondLayout = (LinearLayout) rowLayout.findViewById(R.id.popularizeLin2);
			LinearLayout thirdLayout = (LinearLayout) rowLayout.findViewById(R.id.popularizeLin3);
			SmartImageView firstImage = (SmartImageView) firstLayout.findViewById(R.id.popularizeImage);
			SmartImageView secondImage = (SmartImageView) secondLayout.findViewById(R.id.popularizeImage2);
			SmartImageView thirdImage = (SmartImageView) thirdLayout.findViewById(R.id.popularizeImage3);
			screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			// The 32 px subtracted equals the row's total horizontal margins (8 on the first
			// slot's left plus 8 on the right of each slot), e.g. width 720 gives (720 - 32) / 3 =
			// 229 px square slots.
			itemWidth = (screenWidth - 32) / 3;
			LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			LinearLayout.LayoutParams thirdParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			firstParams.setMargins(8, 10, 8, 0);
			secondParams.setMargins(0, 10, 8, 0);
			thirdParams.setMargins(0, 10, 8, 0);
			firstImage.setLayoutParams(firstParams);
			secondImage.setLayoutParams(secondParams);
			thirdImage.setLayoutParams(thirdParams);
			// Each filled slot is tagged with its popularList index and gets this activity as its
			// click listener; slots left empty in a row of one or two get neither.
			if (popularList.size() - i >= 3) {
				LinearLayout lin = (LinearLayout) rowLayout.findViewById(R.id.popularizeLin);
				SmartImageView img = (SmartImageView) lin.findViewById(R.id.popularizeImage);
				TextView name = (TextView) lin.findViewById(R.id.popularizeName);
				lin.setTag(Integer.valueOf(i));
				img.setImage(new ImageUrl(((Map) popularList.get(i)).get("showpic").toString()), picLoading);
				name.setText(((Map) popularList.get(i)).get("title").toString());
				lin.setOnClickListener(this);
				LinearLayout lin2 = (LinearLayout) rowLayout.findViewById(R.id.popularizeLin2);
				SmartImageView img2 = (SmartImageView) lin2.findViewById(R.id.popularizeImage2);
				TextView name2 = (TextView) lin2.findViewById(R.id.popularizeName2);
				lin2.setTag(Integer.valueOf(i + 1));
				img2.setImage(new ImageUrl(((Map) popularList.get(i + 1)).get("showpic").toString()), picLoading);
				name2.setText(((Map) popularList.get(i + 1)).get("title").toString());
				lin2.setOnClickListener(this);
				LinearLayout lin3 = (LinearLayout) rowLayout.findViewById(R.id.popularizeLin3);
				SmartImageView img3 = (SmartImageView) lin3.findViewById(R.id.popularizeImage3);
				TextView name3 = (TextView) lin3.findViewById(R.id.popularizeName3);
				lin3.setTag(Integer.valueOf(i + 2));
				img3.setImage(new ImageUrl(((Map) popularList.get(i + 2)).get("showpic").toString()), picLoading);
				name3.setText(((Map) popularList.get(i + 2)).get("title").toString());
				lin3.setOnClickListener(this);
				// Combined with the loop's own i++, this moves i forward by three in total.
				i += 2;
				pictureLayout.addView(rowLayout);
			} else if (popularList.size() - i >= 2) {
				LinearLayout lin = (LinearLayout) rowLayout.findViewById(R.id.popularizeLin);
				SmartImageView img = (SmartImageView) lin.findViewById(R.id.popularizeImage);
				TextView name = (TextView) lin.findViewById(R.id.popularizeName);
				lin.setTag(Integer.valueOf(i));
				img.setImage(new ImageUrl(((Map) popularList.get(i)).get("showpic").toString()), picLoading);
				name.setText(((Map) popularList.get(i)).get("title").toString());
				lin.setOnClickListener(this);
				LinearLayout lin2 = (LinearLayout) rowLayout.findViewById(R.id.popularizeLin2);
				SmartImageView img2 = (SmartImageView) lin2.findViewById(R.id.popularizeImage2);
				TextView name2 = (TextView) lin2.findViewById(R.id.popularizeName2);
				lin2.setTag(Integer.valueOf(i + 1));
				img2.setImage(new ImageUrl(((Map) popularList.get(i + 1)).get("showpic").toString()), picLoading);
				name2.setText(((Map) popularList.get(i + 1)).get("title").toString());
				lin2.setOnClickListener(this);
				i++;
				pictureLayout.addView(rowLayout);
			} else if (popularList.size() - i > 0) {
				LinearLayout lin = (LinearLayout) rowLayout.findViewById(R.id.popularizeLin);
				SmartImageView img = (SmartImageView) lin.findViewById(R.id.popularizeImage);
				TextView name = (TextView) lin.findViewById(R.id.popularizeName);
				lin.setTag(Integer.valueOf(i));
				img.setImage(new ImageUrl(((Map) popularList.get(i)).get("showpic").toString()), picLoading);
				name.setText(((Map) popularList.get(i)).get("title").toString());
				lin.setOnClickListener(this);
				pictureLayout.addView(rowLayout);
			}
		}
	}

	/**
	 * Moves only the dot indicator and caption; the flipper's displayed child is not changed here.
	 * With four banners, page 3 wraps to 0.
	 */
	void showNextPage() {
		if (currentPage >= bannerList.size() - 1) {
			currentPage = 0;
			pageControl.setCurrentPage(currentPage);
			showTitle(currentPage);
		} else {
			pageControl.setCurrentPage(++currentPage);
			showTitle(currentPage);
		}
	}

	/**
	 * From page 0 it wraps to the last index, e.g. 3 for four banners. With an empty list, this
	 * gives -1, which showTitle's catch absorbs.
	 */
	void showPreviousPage() {
		if (currentPage <= 0) {
			currentPage = bannerList.size() - 1;
			pageControl.setCurrentPage(currentPage);
			showTitle(currentPage);
		} else {
			pageControl.setCurrentPage(--currentPage);
			showTitle(currentPage);
		}
	}

	@Override
	public void onClick(View view) {
		// The tag is the slot's popularList index stored by showPopularItems. "tid" and "ggtype"
		// are parsed as integers, so a non-numeric value throws NumberFormatException, and any
		// ggtype other than 1, 2 or 3 does nothing.
		Map item = (Map) popularList.get(Integer.valueOf(view.getTag().toString()));
		int itemId = Integer.valueOf(item.get("tid").toString());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (Integer.valueOf(item.get("ggtype").toString())) {
		case 1: // 活动页
			intent.setClass(FirstPageActivityStandard.this,
					SpreadActivity.class);
			// The activity page receives its id and title as extras in a Bundle rather than as
			// separate intent extras.
			bundle.putInt("advertId", itemId);
			bundle.putString("advertName",item.get("title").toString());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 2: // 商品页
			intent.setClass(FirstPageActivityStandard.this,
					CommodityActivity.class);
			bundle.putInt("id", itemId);
			intent.putExtras(bundle);
			// The request code brings the result back to onActivityResult, which switches to tab 3
			// when "success" is returned.
			startActivityForResult(intent, requestCode);
			break;
		case 3: // 商品列表页
			intent.setClass(FirstPageActivityStandard.this,
					CategoryContentActivity.class);
			// This case also uses requestCode, so a "success" result from the list page switches
			// to tab 3 as well.
			intent.putExtra("id", itemId);
			intent.putExtra("title", item.get("title").toString());
			startActivityForResult(intent, requestCode);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Timer tasks run on the timer's own background thread, so this task only posts message 0 to
	 * autoFlipHandler and leaves all view changes to the handler.
	 */
	class StandardBannerAutoScrollTask extends TimerTask {

		@Override
		public void run() {
			Message msg=autoFlipHandler.obtainMessage();
			msg.what = 0;
			autoFlipHandler.sendMessage(msg);
		}
		
	}
}

/*
 * Home screen: each onResume clears the three data lists and the views built from them, then calls
 * loadHomeData. loadHomeData sends the "getfsgglist" request through ApiClient, passing a
 * FirstPageDataCallback that holds a message from messageHandler. The static builders turn
 * bannerList into flipper images, popularizeList into two-per-row tiles and itemList into list
 * blocks, and they all work on the activity passed to them. A Timer started in onCreate runs
 * BannerAutoScrollTask every 3 s until onDestroy cancels it. A tapped tile's tag is its index in
 * popularizeList, and onClick uses that entry's ggtype to choose the screen to open.
 */
package com.dorteno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.dorteno.view.CustomScrollView;
import com.dorteno.view.PageControlView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页Activity
 */
public class FirstPageActivity extends Activity implements View.OnClickListener {
	/**
	 * onActivityResult adds 3 to this value, so a successful result always selects tab index 3 of
	 * MainActivity.tabHost.
	 */
	private final int defaultTab = 0;
	/**
	 * Passed to startActivityForResult for the commodity and category screens; onActivityResult
	 * never checks it, so any request code with a success result switches tabs.
	 */
	private final int requestCode = 100;
	/**
	 * Index of the banner whose title and page dot are shown. showNextBanner and
	 * showPreviousBanner wrap it within bannerList, and onResume and refresh reset it to 0.
	 */
	int currentIndex = 0;
	/**
	 * Read again from Prefs on every onResume, so a token changed on another screen is picked up
	 * when the user returns.
	 */
	private String token;

	TextView flipperText;
	ViewFlipper viewFlipper;
	PageControlView pageControl;
	RelativeLayout noContentView;
	LinearLayout loadingLayout, xiaotuLayout, listLayout;
	CustomScrollView scrollView;
	GestureDetector gestureDetector;

	FirstPageHandler bannerHandler;
	/**
	 * Raw lists whose elements are read as Maps with string keys such as "title", "showpic", "tid"
	 * and "ggtype". All three are cleared on each resume and refresh before new data is loaded.
	 */
	List bannerList = new ArrayList();
	List popularizeList = new ArrayList();
	List itemList = new ArrayList();

	// 自动滚动banner
	float slideOffset = 0.0F;// 滚动偏移量
	/**
	 * One Timer for the activity's whole life; once cancelled in onDestroy it cannot schedule
	 * again.
	 */
	Timer slideTimer = new Timer();
	/**
	 * The task gets the activity itself, so it can reach currentIndex, bannerList and the views.
	 */
	TimerTask slideTask = new BannerAutoScrollTask(this);

	/**
	 * loadHomeData obtains its what=0 message from this handler, so results are handled on the
	 * thread that created the activity.
	 */
	Handler messageHandler = new MessageHandler(this);

	// APP LOGO
	private SmartImageView appLogoImage;
	private TextView titleView;
	private Button rightButton, homeButton, categoryButton, searchButton;

	/**
	 * 从上方滑入的动画，偏移量为0时使用默认高度
	 */
	static Animation createSlideDownAnimation(float distance) {
		Animation animation;
		// A zero distance falls back to a fixed 280-pixel drop. For example, distance 150 moves
		// the view from y=-150 to 0 over 500 ms, with the accelerate interpolator.
		if (distance == 0.0F) {
			animation = new TranslateAnimation(0.0F, 0.0F, -280.0F, 0.0F);
		} else {
			animation = new TranslateAnimation(0.0F, 0.0F, -distance, 0.0F);
		}
		animation.setDuration(500L);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	/**
	 * 向上滑出的动画
	 */
	static Animation createSlideUpAnimation(float distance) {
		// Unlike the slide-down version there is no default, so a distance of 0 gives an animation
		// that does not move.
		Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -distance);
		animation.setDuration(500L);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstpage);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		pageControl = (PageControlView) findViewById(R.id.list_line_pageControl);
		// The page-dot indicator gets its two drawables here, once; onResume later only resets its
		// count and current page.
		pageControl.setIcons(R.drawable.circle_011, R.drawable.circle_021);
		flipperText = (TextView) findViewById(R.id.flipperText);
		loadingLayout = (LinearLayout) findViewById(R.id.theme_loading_layout);
		noContentView = (RelativeLayout) findViewById(R.id.tv_no_content);
		xiaotuLayout = (LinearLayout) findViewById(R.id.linXiaotu);
		listLayout = (LinearLayout) findViewById(R.id.linList);
		scrollView = (CustomScrollView) findViewById(R.id.scrollView);
		// Touches on the flipper are handed to FlipperTouchListener. gestureDetector is built
		// right after, before the activity can receive any touch.
		viewFlipper.setOnTouchListener(new FlipperTouchListener(this));
		gestureDetector = new GestureDetector(new FirstPageGestureListener(this));
		bannerHandler = new FirstPageHandler(this);
		// The first banner auto-advance comes 3 s after creation and then repeats every 3 s, on
		// the Timer's background thread, until onDestroy cancels it.
		slideTimer.schedule(slideTask, 3000, 3000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops further runs of slideTask, so no banner update is queued after
		// the activity is torn down.
		slideTimer.cancel();
		super.onDestroy();
	}

	private void loadHomeData() {
		// The same message object is given to the callback and, when offline, sent directly, so
		// what=0 reaches messageHandler either way.
		Message msg = messageHandler.obtainMessage();
		msg.what = 0;
		DHotelRequestParams param = new DHotelRequestParams();
		FirstPageDataCallback dataCallback = new FirstPageDataCallback(
				this, msg);
		// Without a network, no request is sent: a toast is shown and the failure message (0)
		// shows the no-content view.
		if (Utils.isNetworkAvailable(FirstPageActivity.this)) {
			// The application instance, not the activity, is passed as the context for the
			// request.
			ApiClient.request(DHotelApplication.getInstance(), "getfsgglist", param, dataCallback);
		} else {
			Toast.makeText(DHotelApplication.getInstance(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Any exception is swallowed and the previous title stays. For example, an index past the end
	 * of bannerList, or an entry with no "title" (null.toString()), leaves the text unchanged.
	 */
	final void showBannerTitle(int currentIndex) {
		try {
			Map banner = (Map) bannerList.get(currentIndex);
			flipperText.setText(banner.get("title").toString());
		} catch (Exception e) {

		}
	}

	/**
	 * 生成banner图片
	 */
	static void buildBannerViews(FirstPageActivity activity) {
		// Appends one image per banner without clearing the flipper first, so it relies on
		// onResume or refresh having called removeAllViews. Height is width / 1.875: a
		// 480-pixel-wide display gives 256-pixel-tall images.
		for (int i = 0; i < activity.bannerList.size(); i++) {
			SmartImageView imageView = new SmartImageView(activity);
			Integer defaultIcon = R.drawable.def_icon;
			imageView.setImage(new ImageUrl(((Map) activity.bannerList.get(i)).get("showpic").toString()), defaultIcon);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Sets the title of banner 0 on every pass. It runs only when the list is non-empty,
			// so the first title is shown before any auto-advance.
			activity.flipperText.setText(((Map) activity.bannerList.get(0)).get("title").toString());
			Display display = activity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			imageView.setLayoutParams(new ViewGroup.LayoutParams(width, (int) (width / 1.875F)));
			activity.viewFlipper.addView(imageView);
		}
	}

	/**
	 * 生成推广小图，每行两个，两种行布局交替使用
	 */
	static void buildPopularizeViews(FirstPageActivity activity) {
		// Rows hold two tiles each, and row parity picks the layout: firstpage_item2 on even rows,
		// firstpage_item on odd ones. Both rows are inflated each pass but only one is added. Row
		// height is width*175/480, in integer arithmetic, e.g. 720 → 262.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int row = 0;
		for (int index = 0; index < activity.popularizeList.size(); index++) {
			LinearLayout evenRow = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.firstpage_item2, null);
			LinearLayout evenRowHeight = (LinearLayout) evenRow.findViewById(R.id.linheight2);
			Integer defaultIcon = R.drawable.def_icon;
			LinearLayout oddRow = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.firstpage_item, null);
			LinearLayout oddRowHeight = (LinearLayout) oddRow.findViewById(R.id.linheight);
			// The height is computed once per pass and applied only to the chosen row's height
			// container.
			int rowHeight = width * 175 / 480;
			if (row % 2 == 0 && activity.popularizeList.size() > 0) {
				RelativeLayout firstItem = (RelativeLayout) evenRow.findViewById(R.id.popularizeLin);
				SmartImageView firstImage = (SmartImageView) firstItem.findViewById(R.id.popularizeImage);
				TextView firstName = (TextView) firstItem.findViewById(R.id.popularizeName);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) evenRowHeight.getLayoutParams();
				layoutParams.height = rowHeight;
				evenRowHeight.setLayoutParams(layoutParams);
				// The tag is the tile's index in popularizeList; onClick parses it back to find
				// the entry.
				firstItem.setTag(Integer.valueOf(index));
				firstImage.setImage(new ImageUrl(((Map) activity.popularizeList.get(index)).get("showpic").toString()), defaultIcon);
				firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
				firstName.setText(((Map) activity.popularizeList.get(index)).get("title").toString());
				firstItem.setOnClickListener(activity);
				if (index + 1 < activity.popularizeList.size()) {
					RelativeLayout secondItem = (RelativeLayout) evenRow.findViewById(R.id.popularizeLin2);
					SmartImageView secondImage = (SmartImageView) secondItem.findViewById(R.id.popularizeImage2);
					TextView secondName = (TextView) secondItem.findViewById(R.id.popularizeName2);
					secondItem.setTag(Integer.valueOf(index + 1));
					secondImage.setImage(new ImageUrl(((Map) activity.popularizeList.get(index + 1)).get("showpic").toString()),
							defaultIcon);
					secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
					secondName.setText(((Map) activity.popularizeList.get(index + 1)).get("title").toString());
					secondItem.setOnClickListener(activity);
					// Consuming the second tile here, together with the loop's own increment,
					// advances two entries. row grows only when a pair is filled. Trace with 3
					// items: index 0 fills 0 and 1 (row→1); index 2 then takes the odd layout with
					// a single tile, and row stays 1.
					index++;
					row++;
				}
				// The even row is added whether or not it got a second tile.
				activity.xiaotuLayout.addView(evenRow);
			} else if (row % 2 != 0 && activity.popularizeList.size() > 0) {
				if (activity.popularizeList.size() - index > 0) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) oddRowHeight.getLayoutParams();
					layoutParams.height = rowHeight;
					oddRowHeight.setLayoutParams(layoutParams);
					RelativeLayout firstItem = (RelativeLayout) oddRow.findViewById(R.id.popularizeLin);
					SmartImageView firstImage = (SmartImageView) firstItem.findViewById(R.id.popularizeImage);
					TextView firstName = (TextView) firstItem.findViewById(R.id.popularizeName);
					firstItem.setTag(Integer.valueOf(index));
					firstImage.setImage(new ImageUrl(((Map) activity.popularizeList.get(index)).get("showpic").toString()), defaultIcon);
					firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
					firstImage.loadImage(new ImageUrl(((Map) activity.popularizeList.get(index)).get("showpic").toString()));
					firstName.setText(((Map) activity.popularizeList.get(index)).get("title").toString());
					firstItem.setOnClickListener(activity);
					if (index + 1 < activity.popularizeList.size()) {
						RelativeLayout secondItem = (RelativeLayout) oddRow.findViewById(R.id.popularizeLin2);
						SmartImageView secondImage = (SmartImageView) secondItem.findViewById(R.id.popularizeImage2);
						TextView secondName = (TextView) secondItem.findViewById(R.id.popularizeName2);
						secondItem.setTag(Integer.valueOf(index + 1));
						secondImage.setImage(new ImageUrl(((Map) activity.popularizeList.get(index + 1)).get("showpic").toString()),
								defaultIcon);
						secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
						secondName.setText(((Map) activity.popularizeList.get(index + 1)).get("title").toString());
						secondItem.setOnClickListener(activity);
						index++;
						row++;
					}
				}
				activity.xiaotuLayout.addView(oddRow);
			}
		}
	}

	/**
	 * 生成首页列表，每项一张大图和最多四个文字条目
	 */
	static void buildListViews(FirstPageActivity activity) {
		// Builds one block per itemList entry: a title, a subtitle, a title image and, from
		// "listData", one picture slot plus four text slots. With an empty list nothing is added,
		// not even the bottom spacer.
		if (activity.itemList.size() > 0) {
			for (int i = 0; i < activity.itemList.size(); i++) {
				LinearLayout itemLayout = (LinearLayout) activity.getLayoutInflater()
						.inflate(R.layout.firstpage_list_item, null);
				itemLayout.setTag(Integer.valueOf(i));
				Integer defaultIcon = R.drawable.def_icon;
				SmartImageView titleImage = (SmartImageView) itemLayout.findViewById(R.id.titleImage);
				TextView itemTitle = (TextView) itemLayout.findViewById(R.id.itemTitle);
				TextView itemDescribe = (TextView) itemLayout.findViewById(R.id.itemDescribe);
				SmartImageView detailImage = (SmartImageView) itemLayout.findViewById(R.id.DetailImage);
				RelativeLayout detailItem1 = (RelativeLayout) itemLayout.findViewById(R.id.detailItem1);
				RelativeLayout detailItem2 = (RelativeLayout) itemLayout.findViewById(R.id.detailItem2);
				RelativeLayout detailItem3 = (RelativeLayout) itemLayout.findViewById(R.id.detailItem3);
				RelativeLayout detailItem4 = (RelativeLayout) itemLayout.findViewById(R.id.detailItem4);
				// Each of the four text slots and the detail image gets its own listener instance.
				// The whole block gets FoldToggleClickListener.
				itemLayout.setOnClickListener(new FoldToggleClickListener(activity));
				detailItem1.setOnClickListener(new ItemTagClickListener(activity));
				detailItem2.setOnClickListener(new ItemTagClickListener(activity));
				detailItem3.setOnClickListener(new ItemTagClickListener(activity));
				detailItem4.setOnClickListener(new ItemTagClickListener(activity));
				detailImage.setOnClickListener(new DetailImageClickListener(activity));
				List detailItems = new ArrayList();
				detailItems.add(detailItem1);
				detailItems.add(detailItem2);
				detailItems.add(detailItem3);
				detailItems.add(detailItem4);
				Map item = (Map) activity.itemList.get(i);
				itemTitle.setText(item.get("title").toString());
				itemDescribe.setText(item.get("title2").toString());
				titleImage.setImage(new ImageUrl(item.get("showpic").toString()), defaultIcon);
				// Entries with "ispic" equal to "1" fill the single detailImage, so if several are
				// pictures the last one wins. All other entries fill the text slots in order. The
				// four slots hold at most four text entries.
				if (item.get("listData") != null) {
					List listData = (List) item.get("listData");
					if (listData.size() > 0) {
						Map firstData = (Map) listData.get(0);
						int detailIndex = 0;
						for (int j = 0; j < listData.size(); j++) {
							Map data = (Map) listData.get(j);
							if ("1".equals(data.get("ispic"))) {
								// 图片条目，tag格式：ggtype|tid|title|level|finalcat
								detailImage.setTag(data.get("ggtype").toString() + "|" + data.get("tid").toString() + "|"
										+ data.get("title").toString() + "|" + data.get("level").toString() + "|"
										+ data.get("finalcat").toString());
								detailImage.setImage(new ImageUrl(data.get("showpic").toString()), defaultIcon);
							} else {
								// 文字条目，tag格式：ggtype|tid|level|finalcat
								RelativeLayout detailItem = (RelativeLayout) detailItems.get(detailIndex);
								detailItem.setTag(data.get("ggtype").toString() + "|" + data.get("tid").toString() + "|"
										+ data.get("level").toString() + "|" + data.get("finalcat").toString());
								// Only filled slots are made visible here; slots that get no entry
								// keep the visibility set in the layout.
								detailItem.setVisibility(View.VISIBLE);
								((TextView) detailItem.findViewById(R.id.detailtitle))
										.setText(data.get("title").toString());
								detailIndex++;
							}
						}
					}
				}
				// Blocks are appended in itemList order, and their tags (0, 1, 2…) match that
				// order.
				activity.listLayout.addView(itemLayout);
			}
			// A 300-pixel spacer with the bg background is added after the last block but starts
			// GONE, so it takes no space until something makes it visible.
			LinearLayout bottomLayout = new LinearLayout(activity);
			bottomLayout.setBackgroundResource(R.drawable.bg);
			bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
			bottomLayout.setVisibility(View.GONE);
			activity.listLayout.addView(bottomLayout);
		}
	}

	/**
	 * 切换到下一条banner，最后一条之后回到第一条
	 */
	static void showNextBanner(FirstPageActivity activity) {
		// Wraps from the last banner to the first: with 3 banners, index 2 goes to 0. With an
		// empty list, size()-1 is -1, so the index stays 0 and showBannerTitle fails silently.
		// Only the dots and title change here, not the flipper's child.
		if (activity.currentIndex >= activity.bannerList.size() - 1) {
			activity.currentIndex = 0;
			activity.pageControl.setCurrentPage(activity.currentIndex);
			activity.showBannerTitle(activity.currentIndex);
		} else {
			activity.pageControl.setCurrentPage(++activity.currentIndex);
			activity.showBannerTitle(activity.currentIndex);
		}
	}

	/**
	 * 切换到上一条banner，第一条之前回到最后一条
	 */
	static void showPreviousBanner(FirstPageActivity activity) {
		// Wraps from the first banner to the last: with 3 banners, index 0 goes to 2. With an
		// empty list the index becomes -1 until the next reset.
		if (activity.currentIndex <= 0) {
			activity.currentIndex = activity.bannerList.size() - 1;
			activity.pageControl.setCurrentPage(activity.currentIndex);
			activity.showBannerTitle(activity.currentIndex);
		} else {
			activity.pageControl.setCurrentPage(--activity.currentIndex);
			activity.showBannerTitle(activity.currentIndex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with an extra "result" equal to "success" acts, by switching the main tab
		// host to tab 3. Other results leave this screen as it is.
		if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("result");
			if ("success".equals(result)) {
				MainActivity.tabHost.setCurrentTab(defaultTab + 3);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// v is a tile built by buildPopularizeViews, whose tag is its popularizeList index. "tid"
		// becomes the int id passed on, except in case 4, which sends it as a String.
		Map item = (Map) popularizeList.get(Integer.valueOf(v.getTag()
				.toString()));
		int id = Integer.valueOf(item.get("tid").toString());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Cases 2 and 3 use startActivityForResult and return early, so their success result can
		// switch tabs. Cases 1, 4 and 5 break out to a plain startActivity. Any other ggtype opens
		// nothing.
		switch (Integer.valueOf(item.get("ggtype").toString())) {
		case 1:// 跳转至广告
			intent.setClass(FirstPageActivity.this, SpreadActivity.class);
			bundle.putInt("advertId", id);
			bundle.putString("advertName", item.get("title").toString());
			intent.putExtras(bundle);
			break;
		case 2:// 跳转至商品
			intent.setClass(FirstPageActivity.this, CommodityActivity.class);
			bundle.putInt("id", id);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, requestCode);
			return;
		case 3:// 跳转至分类
			int finalcat = Integer.valueOf(item.get("finalcat").toString());
			// finalcat 0 opens the category directory with catid. finalcat 1 opens the product
			// list with id and level as catlevel. Any other value falls through to the return at
			// 388 without opening anything.
			if (finalcat == 0) {// 跳转到分类目录
				intent.setClass(FirstPageActivity.this,
						MultipleCategoryActivity.class);
				intent.putExtra("catid", id);
				intent.putExtra("categoryname", item.get("title").toString());
				this.startActivityForResult(intent, requestCode);
				return;
			} else if (finalcat == 1) {// 跳转到商品列表
				intent.setClass(FirstPageActivity.this, CategoryContentActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("catlevel",
						Integer.valueOf(item.get("level").toString()));
				intent.putExtra("title", item.get("title").toString());
				this.startActivityForResult(intent, requestCode);
				return;
			}
			return;
		case 4:// 跳转至文章
			intent.setClass(FirstPageActivity.this,ArticleDetailActivity.class);
			intent.putExtra("id", id + "");
			intent.putExtra("titlename", item.get("title").toString());
			break;
		case 5:// 跳转至文章列表
			// "articleshowtype", "finalcat" and "level" must parse as integers; the same extras go
			// to both article screens, and only the target class differs.
			int showtype = Integer.valueOf(item.get("articleshowtype").toString());
			int articlefinalcat = Integer.valueOf(item.get("finalcat").toString());
			int clevel = Integer.valueOf(item.get("level").toString());
			String cid = item.get("tid").toString();
			String titlename = item.get("title").toString();
			intent.putExtra("showtype", showtype);
			intent.putExtra("clevel", clevel);
			intent.putExtra("titlename", titlename);
			intent.putExtra("cid", cid);
			// If finalcat is neither 0 nor 1, nothing opens.
			if (articlefinalcat == 1) {// 跳转至文章列表
				intent.setClass(FirstPageActivity.this,ArticlesListActivity.class);
			} else if (articlefinalcat == 0) {// 跳转至文章分类
				intent.setClass(FirstPageActivity.this,ArticleCategoryActivity.class);
			} else {
				return;
			}
			break;
		default:
			return;
		}
		this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns, all data and built views are dropped and loaded again, so
		// the lists never hold entries from a previous load.
		loadingLayout.setVisibility(View.VISIBLE);
		this.bannerList.clear();
		this.popularizeList.clear();
		this.itemList.clear();
		xiaotuLayout.removeAllViews();
		this.listLayout.removeAllViews();
		viewFlipper.removeAllViews();
		// Resetting the dot count and page along with currentIndex keeps the indicator in step
		// with the emptied flipper.
		pageControl.setPageCount(0);
        currentIndex = 0;
		pageControl.setCurrentPage(0);
		
		rightButton = (Button) this.findViewById(R.id.right_btn);
		rightButton.setVisibility(View.GONE);
		categoryButton = (Button) this.findViewById(R.id.category_btn);
		categoryButton.setVisibility(View.VISIBLE);
		searchButton = (Button) this.findViewById(R.id.search_btn);
		searchButton.setVisibility(View.VISIBLE);
		homeButton = (Button) this.findViewById(R.id.gohome_btn);
		titleView = (TextView) this.findViewById(R.id.title_name);
		titleView.setVisibility(View.VISIBLE);
		appLogoImage = (SmartImageView) this.findViewById(R.id.applogo_image);
		appLogoImage.setVisibility(View.GONE);
		// The logo replaces the title only when the "applogourl" preference is non-empty;
		// otherwise the title stays and the logo stays GONE.
		if (!"".equals(Prefs.getString("applogourl", ""))) {
			titleView.setVisibility(View.GONE);
			appLogoImage.setVisibility(View.VISIBLE);
			appLogoImage.setImage(new ImageUrl(Prefs.getString("applogourl", "")),
					R.drawable.idian);
		}
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setBackgroundResource(R.drawable.btn_rightbg);
		token = Prefs.getString("token", "");
		// Only the first two characters of the shop name fit on the button: "ABCD" becomes "AB".
		// The default value is already two characters long.
		String shopName = Prefs.getString("shopName", "分店");
		if (shopName.length() > 2)
			shopName = shopName.substring(0, 2);
		homeButton.setText(shopName);
		Context context = DHotelApplication.getInstance();
		SharedPreferences configInfo = context.getSharedPreferences("DHotel",
				Context.MODE_PRIVATE);
		// This setting from the "DHotel" preferences overrides the VISIBLE set a few lines up, so
		// the home button shows only for multi-unit shops.
		boolean multiunitShop = configInfo.getBoolean("multiunitShop", false);
		if (multiunitShop) {
			homeButton.setVisibility(View.VISIBLE);
		} else {
			homeButton.setVisibility(View.GONE);
		}
		// Listeners are set again on every resume; each one gets the activity.
		homeButton.setOnClickListener(new HomeButtonListener(this));
		categoryButton.setOnClickListener(new CategoryButtonListener(this));
		this.loadHomeData();
	}
	/**
	 * 刷新
	 * @param v
	 */
	public void refresh(View v) {
		// Unlike onResume, the header buttons are not reset, and the dot indicator is emptied with
		// removeAllViews rather than setPageCount(0).
		loadingLayout.setVisibility(View.VISIBLE);
		// Like onResume, the data lists and listLayout are cleared so a reload does not double them.
		this.bannerList.clear();
		this.popularizeList.clear();
		this.itemList.clear();
		xiaotuLayout.removeAllViews();
		this.listLayout.removeAllViews();
		viewFlipper.removeAllViews();
		pageControl.removeAllViews();
		currentIndex = 0;
		this.loadHomeData();
	}
	/**
	 * 搜索
	 * @param view
	 */
	public void search(View view) {
		// Opens the search screen with no extras and does not wait for a result.
		Intent intent = new Intent();
		intent.setClass(this, SearchActivity.class);
		this.startActivity(intent);
	}
}

/*
 * Tests the multi-shop home page, FirstPageActivity, opened as MainActivity's home tab against the
 * stub server, and offers static helpers that FirstPageStandardTest reuses. openHomeTab picks the
 * page variant through AppInit.singleShop, builds the tab's activity and waits for its loading
 * layout to hide. touch sends swipes and taps, opened pops and checks the next started activity,
 * and assertBanner checks the flipper, its dot and its caption together. The tests cover loading,
 * refreshing, banner flipping and swiping, tap targets chosen by ggtype and finalcat, the layout
 * of small pictures, row hint panels, and the title bar.
 */
package com.dorteno.activity;

import static com.dorteno.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorteno.hbms59.R;
import com.dorteno.net.ApiClient;
import com.dorteno.stub.ShopServer;
import com.dorteno.util.AppInit;
import com.dorteno.util.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home page, opened as MainActivity's home tab against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {
	ShopServer server;
	FirstPageActivity page;
	/**
	 * Static so that tests can pause, stop and destroy the page's controller after openHomeTab
	 * returns, including from FirstPageStandardTest.
	 */
	static ActivityController<? extends Activity> homeTab;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		if (page != null) {
			// The slide timer is cancelled so it does not keep firing into the next test.
			page.slideTimer.cancel();
		}
	}

	/** The home tab's page, built from the tab's intent as the tab host would, once loaded. */
	static Activity openHomeTab(boolean singleShop) throws Exception {
		// Decides which home page the tab opens; callers cast the result to
		// FirstPageActivityStandard when true and to FirstPageActivity when false.
		AppInit.singleShop = singleShop;
		// Setting up MainActivity fills the static tabHost that the next line reads the home tab
		// from.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent tab = shadowOf(shadowOf(MainActivity.tabHost).getCurrentTabSpec()).getContentAsIntent();
		homeTab = Robolectric.buildActivity(
				Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup();
		Activity home = homeTab.get();
		View loading = home.findViewById(R.id.theme_loading_layout);
		// Data arrives in the background, so callers get the page only after the loading layout is
		// GONE, whether the load succeeded or failed.
		waitUntil(() -> loading.getVisibility() == View.GONE);
		return home;
	}

	/** A swipe dx pixels long, or a tap when dx is 0. */
	static void touch(View view, float dx) {
		// The gesture runs along y = 50 from x = 200 to 200 + dx, with the move halfway at 10 ms
		// and the up at 20 ms; with dx 0 all three events land on one point, which acts as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200 + dx, 50, 0));
	}

	static Intent opened(Activity from, Class<?> target) {
		// Robolectric removes the intent it returns, so successive calls check successive
		// launches, and a missing launch gives null and then a NullPointerException on the next
		// line.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Checks banner, page dot and caption shown. */
	static void assertBanner(Activity page, int index, String title, int selectedDot) {
		ViewGroup dots = page.findViewById(R.id.list_line_pageControl);
		ImageView dot = (ImageView) dots.getChildAt(index);
		// Compares the resource the dot's drawable was created from, which shows whether the dot
		// is the selected one.
		assertEquals(selectedDot, shadowOf(dot.getDrawable()).getCreatedFromResId());
		assertEquals(index, ((ViewFlipper) page.findViewById(R.id.viewFlipper)).getDisplayedChild());
		assertEquals(title, ((TextView) page.findViewById(R.id.flipperText)).getText().toString());
	}

	void open() throws Exception {
		page = (FirstPageActivity) openHomeTab(false);
	}

	@Test
	public void loadsBannersSmallPicturesAndItems() throws Exception {
		open();
		assertEquals(5, page.viewFlipper.getChildCount());
		assertEquals(5, page.pageControl.getChildCount());
		assertBanner(page, 0, "春季大促", R.drawable.circle_011);
		assertEquals(2, page.xiaotuLayout.getChildCount());
		assertEquals(4, page.listLayout.getChildCount()); // 3 rows and the spacer
		View row = page.listLayout.getChildAt(0);
		assertEquals("每日精选好物", ((TextView) row.findViewById(R.id.itemDescribe)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.detailItem2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.detailItem3).getVisibility());
		ImageView banner = (ImageView) page.viewFlipper.getChildAt(0);
		// def_icon is the placeholder, so a different resource means the downloaded banner image
		// has replaced it.
		waitUntil(() -> shadowOf(banner.getDrawable()).getCreatedFromResId() != R.drawable.def_icon);
		assertEquals(View.VISIBLE, page.findViewById(R.id.title_name).getVisibility());
		// Without multiunitShop set, the title shows and the shop button stays hidden, the reverse
		// of titleBarShopCategorySearchAndLogo.
		assertEquals(View.GONE, page.findViewById(R.id.gohome_btn).getVisibility());
	}

	@Test
	public void failedOrEmptyLoadShowsNoContentAndRefreshLoadsOnce() throws Exception {
		ApiClient.baseUrl = server.baseUrl() + "gone/";
		open();
		assertEquals(View.VISIBLE, page.noContentView.getVisibility());
		ApiClient.baseUrl = server.baseUrl();
		// The first refresh gets an empty home object and must show no content. The loop then
		// restores the real data, so refreshes 2 and 3 succeed.
		JSONObject home = server.data.getJSONObject("home");
		server.data.put("home", new JSONObject());
		for (int i = 0; i < 3; i++) {
			page.noContentView.performClick();
			waitUntil(() -> page.loadingLayout.getVisibility() == View.GONE);
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, page.noContentView.getVisibility());
			server.data.put("home", home);
		}
		// After three refreshes the counts equal a single load, so each successful load replaces
		// the views rather than appending to them.
		assertEquals(5, page.viewFlipper.getChildCount());
		assertEquals(5, page.bannerList.size());
		assertEquals(2, page.xiaotuLayout.getChildCount());
		assertEquals(4, page.listLayout.getChildCount());
		// an answer that breaks off is a failure too, items parsed before it notwithstanding
		new FirstPageDataCallback(page, page.messageHandler.obtainMessage())
				.onSuccess(new JSONObject("{\"advlist\": [{}], \"getfsgglist\": {}}"));
		waitUntil(() -> page.noContentView.getVisibility() == View.VISIBLE);
	}

	@Test
	public void bannersFlipEveryThreeSecondsUntilThePageCloses() throws Exception {
		long start = System.currentTimeMillis();
		open();
		// currentIndex moves from 0 to 1 on the first automatic flip.
		waitUntil(() -> page.currentIndex == 1);
		assertTrue(System.currentTimeMillis() - start >= 2900);
		assertBanner(page, 1, "新款咖啡机", R.drawable.circle_011);
		homeTab.pause().stop().destroy();
		idleFor(3100);
		// After the page is destroyed no more flips happen, so the index is still 1 after 3.1 s.
		assertEquals(1, page.currentIndex);
	}

	@Test
	public void swipesFollowBothWaysAndWrapAround() throws Exception {
		open();
		// From banner 0 a positive swipe wraps back to 4, and negative swipes move forward 4 to 0
		// to 1.
		touch(page.viewFlipper, 150);
		assertBanner(page, 4, "会员资讯", R.drawable.circle_011);
		touch(page.viewFlipper, -150);
		assertBanner(page, 0, "春季大促", R.drawable.circle_011);
		touch(page.viewFlipper, -150);
		assertBanner(page, 1, "新款咖啡机", R.drawable.circle_011);
	}

	/**
	 * Points the page at a banner, overwrites that banner's finalcat in its data map, taps the
	 * flipper, and checks which screen opened.
	 */
	Intent tapBanner(int index, String finalcat, Class<?> target) {
		page.currentIndex = index;
		((Map) page.bannerList.get(index)).put("finalcat", finalcat);
		touch(page.viewFlipper, 0);
		return opened(page, target);
	}

	@Test
	public void bannerTapOpensTargetByGgtypeAndFinalcat() throws Exception {
		open();
		Intent intent = tapBanner(0, "", SpreadActivity.class);
		assertEquals(11, intent.getIntExtra("advertId", 0));
		assertEquals("春季大促", intent.getStringExtra("advertName"));
		assertEquals(21, tapBanner(1, "", CommodityActivity.class).getIntExtra("id", 0));
		// Banner 2's finalcat picks the screen: 1 opens the goods list at catlevel 2 and 0 opens
		// the category screen with catid.
		intent = tapBanner(2, "1", CategoryContentActivity.class);
		assertEquals(31, intent.getIntExtra("id", 0));
		assertEquals(2, intent.getIntExtra("catlevel", 0));
		assertEquals("厨房电器", intent.getStringExtra("title"));
		intent = tapBanner(2, "0", MultipleCategoryActivity.class);
		assertEquals(31, intent.getIntExtra("catid", 0));
		assertEquals("厨房电器", intent.getStringExtra("categoryname"));
		intent = tapBanner(3, "", ArticleDetailActivity.class);
		assertEquals("41", intent.getStringExtra("id"));
		assertEquals("购物指南", intent.getStringExtra("titlename"));
		// Banner 4's finalcat does the same for articles: 0 opens the article categories and 1
		// opens the article list.
		intent = tapBanner(4, "0", ArticleCategoryActivity.class);
		assertEquals("51", intent.getStringExtra("cid"));
		assertEquals(2, intent.getIntExtra("showtype", 0));
		assertEquals(1, intent.getIntExtra("clevel", 0));
		assertEquals("会员资讯", tapBanner(4, "1", ArticlesListActivity.class).getStringExtra("titlename"));
	}

	@Test
	public void smallPictureOpensItsTarget() throws Exception {
		open();
		View row = page.xiaotuLayout.getChildAt(0);
		row.findViewById(R.id.popularizeLin).performClick();
		assertEquals(22, opened(page, CommodityActivity.class).getIntExtra("id", 0));
		row.findViewById(R.id.popularizeLin2).performClick();
		assertEquals("家居用品", opened(page, MultipleCategoryActivity.class).getStringExtra("categoryname"));
		page.xiaotuLayout.getChildAt(1).findViewById(R.id.popularizeLin).performClick();
		assertEquals(12, opened(page, SpreadActivity.class).getIntExtra("advertId", 0));
		((Map) page.popularizeList.get(2)).putAll(Map.of("ggtype", "5", "finalcat", "2", "articleshowtype", "2", "level", "1"));
		page.xiaotuLayout.getChildAt(1).findViewById(R.id.popularizeLin).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void smallPicturesAlternateEvenAndOddRows() throws Exception {
		open();
		List all = new ArrayList(page.popularizeList);
		// Rebuilds the small pictures from the first n items. Items 0 and 1 share an even row (the
		// linheight2 layout), and item 2 starts an odd row (linheight) with one filled slot, so n
		// = 3 gives 2 rows.
		for (int n = 1; n <= 3; n++) {
			page.popularizeList = new ArrayList(all.subList(0, n));
			page.xiaotuLayout.removeAllViews();
			FirstPageActivity.buildPopularizeViews(page);
			assertEquals(n == 3 ? 2 : 1, page.xiaotuLayout.getChildCount());
			View even = page.xiaotuLayout.getChildAt(0);
			assertNotNull(even.findViewById(R.id.linheight2));
			// With a single item the even row's second slot is empty, so its tag is null;
			// otherwise it holds item 1.
			assertEquals(n == 1 ? null : 1, even.findViewById(R.id.popularizeLin2).getTag());
		}
		View odd = page.xiaotuLayout.getChildAt(1);
		assertNotNull(odd.findViewById(R.id.linheight));
		assertEquals(2, odd.findViewById(R.id.popularizeLin).getTag());
		assertNull(odd.findViewById(R.id.popularizeLin2).getTag());
	}

	@Test
	public void rowOpensAndClosesItsHintPanel() throws Exception {
		open();
		LinearLayout rows = page.listLayout;
		View hint0 = rows.getChildAt(0).findViewById(R.id.hintLayout);
		View hint1 = rows.getChildAt(1).findViewById(R.id.hintLayout);
		// Opening row 0's hint panel animates the rows below it, row 1 among them.
		rows.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, hint0.getVisibility());
		assertNotNull(rows.getChildAt(1).getAnimation());
		// Tapping another row closes the open panel first, then opens this one and marks its hint
		// tag "1".
		rows.getChildAt(1).performClick();
		assertEquals(View.GONE, hint0.getVisibility());
		assertEquals("1", hint1.getTag());
		idleFor(600);
		// After the open animation the scroll view has moved down to bring the opened panel into
		// view.
		assertTrue(page.scrollView.getScrollY() > 0);
		rows.getChildAt(2).clearAnimation();
		// A second tap on the open row closes it: the tag goes back to "0", the rows below animate
		// again, and the panel is GONE once the animation ends.
		rows.getChildAt(1).performClick();
		assertNotNull(rows.getChildAt(2).getAnimation());
		assertEquals("0", hint1.getTag());
		idleFor(600);
		assertEquals(View.GONE, hint1.getVisibility());
	}

	@Test
	public void hintTextAndImageOpenTheirTargets() throws Exception {
		JSONArray entries = server.data.getJSONObject("home").getJSONArray("advlist").getJSONObject(0).getJSONArray("list");
		// Moves the first entry of the first advlist group to the end, so the picture entry comes
		// last and the two text entries fill detailItem1 and detailItem2.
		entries.put(entries.remove(0)); // the picture entry last
		open();
		View row = page.listLayout.getChildAt(0);
		row.findViewById(R.id.detailItem1).performClick();
		assertEquals("新会员礼包", opened(page, SpreadActivity.class).getStringExtra("advertName"));
		row.findViewById(R.id.detailItem2).performClick();
		Intent intent = opened(page, CategoryContentActivity.class);
		assertEquals(33, intent.getIntExtra("id", 0));
		assertEquals(2, intent.getIntExtra("catlevel", 0));
		ImageView image = row.findViewById(R.id.DetailImage);
		image.performClick();
		assertEquals(23, opened(page, CommodityActivity.class).getIntExtra("id", 0));
		waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.def_icon);
	}

	@Test
	public void titleBarShopCategorySearchAndLogo() throws Exception {
		// Turns on multi-shop mode with a shop name and an app logo URL, which switches the title
		// bar from the title text to the shop button and the logo.
		Prefs.put("multiunitShop", true);
		Prefs.put("shopName", "东湖分店");
		Prefs.put("applogourl", server.fileUrl("pic1.png"));
		open();
		TextView shop = page.findViewById(R.id.gohome_btn);
		assertEquals(View.VISIBLE, shop.getVisibility());
		// The button shows a shortened form of the shopName set above.
		assertEquals("东湖", shop.getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.title_name).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.applogo_image).getVisibility());
		shop.performClick();
		opened(page, SubbranchListActivity.class);
		page.findViewById(R.id.category_btn).performClick();
		opened(page, MultipleCategoryActivity.class);
		page.findViewById(R.id.search_btn).performClick();
		opened(page, SearchActivity.class);
	}
}

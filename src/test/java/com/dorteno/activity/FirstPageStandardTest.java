/*
 * Tests the single-shop home page, FirstPageActivityStandard, which openHomeTab(true) builds from
 * MainActivity's home tab against the stub server. The tests cover banner loading and flipping,
 * popular items laid out three per row, refreshing after a failed load, the targets opened by
 * taps, and the login button switching between logging in and logging out. They share
 * FirstPageTest's static helpers and its static homeTab controller.
 */
package com.dorteno.activity;

import static com.dorteno.ShopTestSupport.*;
import static com.dorteno.activity.FirstPageTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorteno.db.UserSession;
import com.dorteno.hbms59.R;
import com.dorteno.net.ApiClient;
import com.dorteno.stub.ShopServer;
import com.dorteno.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The standard home page and login toggle, the home tab of a single-shop build. */
@RunWith(RobolectricTestRunner.class)
public class FirstPageStandardTest {
	ShopServer server;
	FirstPageActivityStandard page;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		if (page != null) {
			// The banner timer is cancelled here so it does not keep firing into the next test.
			page.autoTimer.cancel();
		}
	}

	void open() throws Exception {
		page = (FirstPageActivityStandard) openHomeTab(true);
	}

	/** The tags (item indexes) of the row's three slots. */
	List<Object> tags(int row) {
		// Each child of pictureLayout is one row of three slots, and each slot's tag holds the
		// index of the item it shows, or null when empty.
		View view = page.pictureLayout.getChildAt(row);
		List<Object> tags = new ArrayList<>();
		for (int id : new int[] { R.id.popularizeLin, R.id.popularizeLin2, R.id.popularizeLin3 }) {
			tags.add(view.findViewById(id).getTag());
		}
		return tags;
	}

	@Test
	public void loadsBannersAndPopularItemsInRowsOfThree() throws Exception {
		open();
		assertEquals(5, page.flipper.getChildCount());
		assertBanner(page, 0, "春季大促", R.drawable.circle02);
		assertEquals(2, page.pictureLayout.getChildCount());
		assertEquals(List.of(0, 1, 2), tags(0));
		// With five items, row 1 holds items 3 and 4 and its third slot stays empty, so its tag is
		// null.
		assertEquals(java.util.Arrays.asList(3, 4, null), tags(1));
	}

	@Test
	public void popularItemsSplitIntoRowsOfThree() throws Exception {
		open();
		List all = new ArrayList(page.popularList);
		for (int n = 1; n <= 5; n++) {
			page.popularList = new ArrayList(all.subList(0, n));
			page.pictureLayout.removeAllViews();
			page.showPopularItems();
			// The row count is n/3 rounded up: n = 4 gives (4 + 2) / 3 = 2 rows, and the last row
			// should show tags 3, null, null.
			int rows = (n + 2) / 3;
			assertEquals(rows, page.pictureLayout.getChildCount());
			List<Object> last = new ArrayList<>();
			for (int k = 3 * rows - 3; k < 3 * rows; k++) {
				last.add(k < n ? k : null);
			}
			assertEquals(last, tags(rows - 1));
		}
	}

	@Test
	public void failureShowsNoContentAndRefreshLoadsAgain() throws Exception {
		// The extra path makes every request fail, so the page shows its no-content view.
		ApiClient.baseUrl = server.baseUrl() + "gone/";
		open();
		assertEquals(View.VISIBLE, page.noContentLayout.getVisibility());
		ApiClient.baseUrl = server.baseUrl();
		page.noContentLayout.performClick();
		waitUntil(() -> page.loadingLayout.getVisibility() == View.GONE);
		assertEquals(View.GONE, page.noContentLayout.getVisibility());
		assertEquals(5, page.flipper.getChildCount());
		assertEquals(2, page.pictureLayout.getChildCount());
	}

	@Test
	public void bannersFlipEveryThreeSecondsFollowSwipesAndStopWithThePage() throws Exception {
		long start = System.currentTimeMillis();
		open();
		waitUntil(() -> page.currentPage == 1);
		// The first automatic flip should come about three seconds after opening; 2900 ms leaves
		// some slack for timer timing.
		assertTrue(System.currentTimeMillis() - start >= 2900);
		assertBanner(page, 1, "新款咖啡机", R.drawable.circle02);
		// A positive swipe goes back one banner and wraps: from banner 1 two swipes reach 0 and
		// then 4.
		touch(page.flipper, 150);
		touch(page.flipper, 150);
		assertBanner(page, 4, "会员资讯", R.drawable.circle02);
		// A negative swipe goes forward, wrapping from the last banner, 4, to the first, 0.
		touch(page.flipper, -150);
		assertBanner(page, 0, "春季大促", R.drawable.circle02);
		homeTab.pause().stop().destroy();
		idleFor(3100);
		// Once the home tab is destroyed the timer must stop, so the page stays at 0 after more
		// than one flip interval.
		assertEquals(0, page.currentPage);
	}

	@Test
	public void bannerTapOpensTargetByGgtype() throws Exception {
		open();
		Class<?>[] targets = { SpreadActivity.class, CommodityActivity.class, CategoryContentActivity.class,
				ArticleDetailActivity.class, ArticlesListActivity.class };
		for (int i = 0; i < 5; i++) {
			// Setting currentPage chooses which banner a tap with dx 0 acts on; each banner's
			// ggtype decides the screen it opens.
			page.currentPage = i;
			touch(page.flipper, 0);
			opened(page, targets[i]);
		}
		page.currentPage = 2;
		touch(page.flipper, 0);
		assertEquals("厨房电器", opened(page, CategoryContentActivity.class).getStringExtra("title"));
	}

	@Test
	public void popularItemsOpenTheirTargets() throws Exception {
		open();
		Class<?>[] targets = { CommodityActivity.class, CategoryContentActivity.class, SpreadActivity.class };
		int[] ids = { 22, 32, 12 };
		for (int i = 0; i < 3; i++) {
			page.pictureLayout.findViewWithTag(i).performClick();
			// The third item opens SpreadActivity, which takes its id as advertId, not id.
			assertEquals(ids[i], opened(page, targets[i]).getExtras().getInt(i == 2 ? "advertId" : "id"));
		}
		// Tag 4 is the second slot of the second row.
		page.pictureLayout.findViewWithTag(4).performClick();
		assertEquals(25, opened(page, CommodityActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void zonesOpenTheGoodsListTitledWithTheZone() throws Exception {
		open();
		int[] zones = { R.id.LinFavorable, R.id.LinNewProduct, R.id.LinLowPrice, R.id.LinHotSell };
		String[] titles = { "优惠活动", "新品上架", "绝对低价", "热销排行" };
		for (int i = 0; i < 4; i++) {
			page.findViewById(zones[i]).performClick();
			assertEquals(titles[i], opened(page, CategoryContentActivity.class).getStringExtra("title"));
		}
	}

	@Test
	public void categoryAndSearchButtons() throws Exception {
		open();
		page.findViewById(R.id.right_btn).performClick();
		opened(page, MultipleCategoryActivity.class);
		page.findViewById(R.id.search_btn).performClick();
		opened(page, SearchActivity.class);
	}

	@Test
	public void loginButtonWithoutTokenOpensLogin() throws Exception {
		open();
		assertEquals("登录", page.gohomeButton.getText().toString());
		page.gohomeButton.performClick();
		opened(page, LogInActivity.class);
	}

	@Test
	public void loginButtonWithTokenLogsOut() throws Exception {
		// Seeds a logged-in user: a token, a user id, and one cart row written straight into
		// dhotel.db; getCartCount runs before the insert.
		Prefs.put("token", "tok-alice-7");
		Prefs.put("userid", "7");
		UserSession.getCartCount();
		RuntimeEnvironment.getApplication().openOrCreateDatabase("dhotel.db", Context.MODE_PRIVATE, null)
				.execSQL("INSERT INTO cart VALUES ('5', '1', '9.90', 2, '')");
		open();
		TextView button = page.gohomeButton;
		assertEquals("注销", button.getText().toString());
		button.performClick();
		assertEquals("登录", button.getText().toString());
		// Concatenating both values checks token and userid together: the result is empty only if
		// both were cleared.
		assertEquals("", Prefs.getString("token", "") + Prefs.getString("userid", ""));
		assertEquals(0, UserSession.getCartCount());
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
	}
}

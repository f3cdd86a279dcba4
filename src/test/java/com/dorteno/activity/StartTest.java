/*
 * Starts LogoActivity against the stub server and checks what it stores in Prefs and
 * SharedPreferences and which screen it opens next, read by next() from the application's queue of
 * started activities. Each test edits the "start" object of server.data before splash() to shape
 * the reply: without "showpic" no logo pages show, and "updateflag" or "forceupdate" bring up the
 * update dialog. Dialog buttons are clicked and the main looper is idled so their handlers run,
 * and swipes reach onFling directly as built motion events. Further tests cover the no-network
 * dialog, the back key, the update download and MainActivity's home tab and cart badge.
 */
package com.dorteno.activity;

import static com.dorteno.ShopTestSupport.startServer;
import static com.dorteno.ShopTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorteno.hbms59.R;
import com.dorteno.net.ApiClient;
import com.dorteno.stub.ShopServer;
import com.dorteno.util.AppInit;
import com.dorteno.util.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start: splash (LogoActivity) against the stub server, the update, then the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private ShopServer server;
	/**
	 * The live reply object; changes made before splash() show up in what the stub returns.
	 */
	private JSONObject start;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the latest splash's controller so a test can pause, stop and restart that activity.
	 */
	private ActivityController<LogoActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		start = server.data.getJSONObject("start");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LogoActivity splash() {
		controller = Robolectric.buildActivity(LogoActivity.class).setup();
		return controller.get();
	}

	/** Waits for the next screen the app opens and returns its class name or action. */
	private String next() throws Exception {
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// An explicit intent gives its short class name, as ".MainActivity"; an implicit one, such
		// as the wireless settings screen, gives its action.
		return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
	}

	private static AlertDialog dialogAfter(AlertDialog old) throws Exception {
		// Waits for an alert dialog other than old; null accepts any dialog at all.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != old);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the click posted.
		ShadowLooper.idleMainLooper();
	}

	private static void fling(LogoActivity splash, float distance) {
		// Down at (200, 300), up 9 ms later shifted only sideways; a negative distance moves to
		// the next page and a positive one moves back.
		splash.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0),
				MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 200 + distance, 300, 0), 0, 0);
	}

	@Test
	public void splashStoresTheShopSettingsAndLogoThenOpensMain() throws Exception {
		start.remove("showpic");
		Prefs.put("token", "tok-alice-7");
		Prefs.put("userid", 7);
		LogoActivity splash = splash();
		// A stale server address is written after setup, and the later assertion shows the splash
		// replaces it with the stub's base URL.
		splash.prefs.edit().putString("server", "http://old/").commit();
		assertTrue(next().endsWith(".MainActivity"));
		assertEquals("12", Prefs.getString("shopid", ""));
		assertEquals("东湖店", Prefs.getString("shopName", ""));
		assertEquals("027-87654321", Prefs.getString("telephone", ""));
		assertEquals("true", Prefs.getString("ZFBPAY", ""));
		assertEquals("sina-59", Prefs.getString("sina_sapp_key", ""));
		assertEquals("400-880-5959", LogoActivity.servicePhone);
		assertEquals(server.baseUrl(), splash.prefs.getString("server", ""));
		// The server accepted the token, so it is kept.
		assertEquals("tok-alice-7", Prefs.getString("token", ""));
		// The logo URL is stored in the background and may arrive after the next screen opens, so
		// the test waits for it.
		waitUntil(() -> server.fileUrl("pic6.png").equals(Prefs.getString("applogourl", "")));
	}

	@Test
	public void payPathsAndShareKeysReplaceTheStoredOnes() throws Exception {
		start.remove("showpic");
		// Path 1 open and path 2 closed fill ZFBPAY and TFTPAY with the strings asserted below,
		// while HDFKPAY stays unset.
		start.put("getpaypathlist", new JSONArray("[{paypathid:'1',isopen:1},{paypathid:'2',isopen:0},{paypathid:'9',isopen:1}]"));
		start.put("share", new JSONArray("[{sharetype:'2',appkey:'k',appsecret:'s',appcallbackurl:'u'},{sharetype:''},"
				+ "{sharetype:'3',appid:'w',appcallbackurl:'v'}]"));
		// FAPIAO and the sina key are set beforehand so the test can show that a reply without
		// them clears them.
		Prefs.put("FAPIAO", "true");
		Prefs.put("sina_sapp_key", "old");
		splash();
		next();
		assertEquals("true", Prefs.getString("ZFBPAY", null));
		assertEquals("flase", Prefs.getString("TFTPAY", null));
		assertNull(Prefs.getString("HDFKPAY", null));
		assertNull(Prefs.getString("FAPIAO", null));
		assertNull(Prefs.getString("sina_sapp_key", null));
		assertEquals("k s u", Prefs.getString("tencent_sapp_key", "") + " " + Prefs.getString("tencent_sapp_secret", "")
				+ " " + Prefs.getString("tencent_appcallbackurl", ""));
		assertEquals("w v", Prefs.getString("wxapp_id", "") + " " + Prefs.getString("wxapp_appcallbackurl", ""));
	}

	@Test
	public void withoutAShopTheShopListOpens() throws Exception {
		start.remove("showpic");
		// Without a shop in the reply the shop list opens, and multiunitShop is set in the
		// "DHotel" preferences.
		start.remove("shop");
		splash();
		assertTrue(next().endsWith(".SubbranchListActivity"));
		assertTrue(app.getSharedPreferences("DHotel", 0).getBoolean("multiunitShop", false));
	}

	@Test
	public void aTokenTheServerRefusesIsCleared() throws Exception {
		start.remove("showpic");
		// User 8's token with userid 7 is refused, and both the token and the userid are cleared.
		Prefs.put("token", "tok-bob-8");
		Prefs.put("userid", 7);
		splash();
		next();
		assertNull(Prefs.getString("token", null));
		assertEquals(-1, Prefs.getInt("userid", -1));
	}

	@Test
	public void whenInitFailsTheSplashGoesOn() throws Exception {
		splash();
		// After the splash is built, requests go to port 1 on localhost instead of the stub; the
		// splash still moves on, to the shop list.
		ApiClient.baseUrl = "http://127.0.0.1:1/";
		assertTrue(next().endsWith(".SubbranchListActivity"));
	}

	@Test
	public void logoPagesSwipeBothWaysAndTheLastSwipeGoesOn() throws Exception {
		LogoActivity splash = splash();
		// The pages show once the reply arrives: three pages, each with its own dot.
		waitUntil(() -> splash.viewFlipper.getVisibility() == View.VISIBLE);
		assertEquals(3, splash.viewFlipper.getChildCount());
		assertEquals(3, splash.pageControl.getChildCount());
		fling(splash, -100);
		assertEquals(1, splash.viewFlipper.getDisplayedChild());
		ImageView dot = (ImageView) splash.pageControl.getChildAt(1);
		// The dot of the shown page uses circle_011.
		assertEquals(R.drawable.circle_011, shadowOf(dot.getDrawable()).getCreatedFromResId());
		// Two backward swipes from page 1 stop at page 0 rather than wrapping around.
		fling(splash, 100);
		fling(splash, 100);
		assertEquals(0, splash.viewFlipper.getDisplayedChild());
		// Two forward swipes reach the last page without leaving, and a third opens MainActivity.
		fling(splash, -100);
		fling(splash, -100);
		assertNull(shadowOf(app).peekNextStartedActivity());
		fling(splash, -100);
		assertTrue(next().endsWith(".MainActivity"));
	}

	@Test
	public void theSkipControlGoesOn() throws Exception {
		LogoActivity splash = splash();
		View skip = splash.findViewById(R.id.logo_skip);
		// The skip control becomes visible only once the pages have loaded.
		waitUntil(() -> skip.getVisibility() == View.VISIBLE);
		skip.performClick();
		assertTrue(next().endsWith(".MainActivity"));
	}

	@Test
	public void backOnceWarnsAndTwiceWithinFiveSecondsLeaves() throws Exception {
		LogoActivity splash = splash();
		waitUntil(() -> splash.viewFlipper.getVisibility() == View.VISIBLE);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		splash.dispatchKeyEvent(back);
		assertEquals(splash.getString(R.string.logo_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(splash.isFinishing());
		// checkExit throws, so the second press's System.exit surfaces as a SecurityException
		// without ending the JVM; checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			splash.dispatchKeyEvent(back);
			fail("did not leave");
		} catch (SecurityException exit) {
			// The splash was finished before the exit was attempted.
			assertTrue(splash.isFinishing());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void withoutNetworkTheDialogLeavesOrOpensTheSettingsAndChecksAgainOnReturn() throws Exception {
		start.remove("showpic");
		// The active network is removed so the splash sees none; the original is kept to restore
		// it later.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LogoActivity leaving = splash();
		// The negative button closes the splash.
		click(dialogAfter(null), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(leaving.isFinishing());
		LogoActivity splash = splash();
		// The positive button opens the wireless settings screen, identified by its action.
		click(dialogAfter(null), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// With the network back, restarting the splash makes it check again, open MainActivity and
		// finish.
		controller.pause().stop().restart();
		assertTrue(next().endsWith(".MainActivity"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void cancellingTheUpdateGoesOnUnlessItIsForced() throws Exception {
		start.remove("showpic");
		start.put("updateflag", "true");
		splash();
		AlertDialog offer = dialogAfter(null);
		// The offer's message is the reply's "memo".
		assertEquals(start.getString("memo"), shadowOf(offer).getMessage().toString());
		click(offer, AlertDialog.BUTTON_NEGATIVE);
		// Declining an optional update moves on to MainActivity.
		assertTrue(next().endsWith(".MainActivity"));
		start.put("forceupdate", "true");
		LogoActivity forced = splash();
		// The first offer is passed in so it is not mistaken for the new one.
		AlertDialog forcedOffer = dialogAfter(offer);
		// A forced update relabels the negative button as the exit text, and pressing it closes
		// the app without opening any screen.
		assertEquals(forced.getString(R.string.update_exit), forcedOffer.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(forcedOffer, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(forced.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void acceptingTheUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		start.remove("showpic");
		start.put("updateflag", "true");
		// External storage is marked mounted before the download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LogoActivity splash = splash();
		click(dialogAfter(null), AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The APK is saved in a directory named like the standard downloads directory, and its
		// bytes match the stub's update.apk.
		File apk = new File(installer.getData().getPath());
		assertEquals(Environment.DIRECTORY_DOWNLOADS, apk.getParentFile().getName());
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/update.apk").toPath()), Files.readAllBytes(apk.toPath()));
		// The download notification is cleared before the splash finishes.
		waitUntil(() -> shadowOf(splash.notificationManager).size() == 0);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainHasTheHomeTabAndTheCartBadge() throws Exception {
		// singleShop picks the home tab: FirstPageActivity when false, FirstPageActivityStandard
		// when true.
		AppInit.singleShop = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(FirstPageActivity.class.getName(), homeTab().getComponent().getClassName());
		assertEquals(View.GONE, MainActivity.cartBadge.getVisibility());
		// One cart row with count 2 makes the next MainActivity show a badge of "2";
		// try-with-resources closes the database.
		try (SQLiteDatabase cart = app.openOrCreateDatabase("dhotel.db", 0, null)) {
			cart.execSQL("INSERT INTO cart VALUES ('5', '1', '9.9', 2, '')");
		}
		AppInit.singleShop = true;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(FirstPageActivityStandard.class.getName(), homeTab().getComponent().getClassName());
		assertEquals(View.VISIBLE, MainActivity.cartBadge.getVisibility());
		assertEquals("2", MainActivity.cartBadge.getText().toString());
	}

	private static Intent homeTab() {
		return shadowOf(shadowOf(MainActivity.tabHost).getSpecByTag("home")).getContentAsIntent();
	}
}

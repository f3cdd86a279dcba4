/*
 * Runs the app's startup path under Robolectric against the stub shop server and prints the text
 * of each screen. The splash either finishes by itself or shows its flipper and is closed by hand.
 * Its started intent then builds MainActivity, and the tab host's current tab intent builds the
 * home page, which is printed once its loading layout hides. The server is stopped even if a step
 * fails.
 */
package com.dorteno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteno.activity.LogoActivity;
import com.dorteno.activity.MainActivity;
import com.dorteno.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, as a device would: the shop server replacement, then the splash, and
 * follows the screens it opens, printing what each one shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer server = ShopTestSupport.startServer();
		try {
			LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
			print(logo);
			// The splash reaches one of two states: it finishes on its own, or it shows its
			// flipper and waits for the user.
			ShopTestSupport.waitUntil(() -> logo.isFinishing()
					|| logo.findViewById(com.dorteno.hbms59.R.id.logo_viewflipper).getVisibility() == View.VISIBLE);
			if (!logo.isFinishing()) {
				print(logo);
				// Closing by hand is the only way forward from the flipper state, and it queues
				// the next activity that getNextStartedActivity reads below.
				logo.closeLogo(null);
			}
			Intent next = shadowOf(logo).getNextStartedActivity();
			System.out.println("splash opens " + next.getComponent().getShortClassName());
			Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			print(main);
			// MainActivity.tabHost is static, so it is available as soon as MainActivity has been
			// set up.
			Intent homeTab = shadowOf(shadowOf(MainActivity.tabHost).getCurrentTabSpec()).getContentAsIntent();
			Class<? extends Activity> page = Class.forName(homeTab.getComponent().getClassName()).asSubclass(Activity.class);
			Activity home = Robolectric.buildActivity(page, homeTab).setup().get();
			View loading = home.findViewById(com.dorteno.hbms59.R.id.theme_loading_layout);
			// The home page loads its data in the background, so printing before the loading
			// layout hides would show only the loading state.
			ShopTestSupport.waitUntil(() -> loading.getVisibility() != View.VISIBLE);
			print(home);
		} finally {
			server.stop();
		}
	}

	private static void print(Activity activity) {
		StringBuilder shown = new StringBuilder();
		collect(activity.getWindow().getDecorView(), shown);
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:" + shown);
	}

	/**
	 * Walks the view tree depth first and appends each non-empty TextView's text in tree order. An
	 * invisible view's whole subtree is skipped, even children that are themselves visible.
	 */
	private static void collect(View view, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}

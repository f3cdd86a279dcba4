/*
 * Drives the password screens against the stub server. ForgotPassActivity looks up a user name and
 * starts GetPassActivity with the account's question, username and userid as extras.
 * GetPassActivity checks an answer and, when it is right, finishes with the password in a toast.
 * GetPassSetActivity uses the stored userid and token and changes the question only after the
 * current password is accepted. Empty fields are refused with no progress dialog created; server
 * refusals re-enable the submit button and leave the screen open for another try.
 */
package com.dorteno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorteno.ShopTestSupport;
import com.dorteno.hbms59.R;
import com.dorteno.stub.ShopServer;
import com.dorteno.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopTestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String text(int id, Object... args) {
		// Formats the resource as the app does, so expected toasts follow the string resources,
		// with args filling their placeholders.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/**
	 * The helper only clicks; callers either wait for the reply or check for an immediate refusal.
	 */
	private static ForgotPassActivity forgot(String name) {
		ForgotPassActivity activity = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
		type(activity, R.id.userName, name);
		activity.submitButton.performClick();
		return activity;
	}

	/** The question screen that the forgotten-password screen opens for the user. */
	private static Intent questionFor(String name) throws Exception {
		ForgotPassActivity activity = forgot(name);
		// The lookup runs in the background, so the test waits until the next screen has been
		// started.
		ShopTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// By the time the question screen starts, the submit button is usable again.
		assertTrue(activity.submitButton.isEnabled());
		return shadowOf(activity).getNextStartedActivity();
	}

	private static GetPassActivity answer(Intent question, String answer) {
		// Built from the intent the forgotten-password screen produced, so it carries the
		// question, username and userid extras.
		GetPassActivity activity = Robolectric.buildActivity(GetPassActivity.class, question).setup().get();
		type(activity, R.id.answer, answer);
		activity.submitButton.performClick();
		return activity;
	}

	private static GetPassSetActivity setQuestion(String token, String current, String question, String answer) {
		// The userid is always 7 while the token varies, so passing user 8's token checks that the
		// server matches token to user.
		Prefs.put("userid", 7);
		Prefs.put("token", token);
		GetPassSetActivity activity = Robolectric.buildActivity(GetPassSetActivity.class).setup().get();
		type(activity, R.id.currentPass, current);
		type(activity, R.id.question, question);
		type(activity, R.id.answer, answer);
		activity.submitButton.performClick();
		return activity;
	}

	@Test
	public void knownUserIsAskedTheAccountsQuestion() throws Exception {
		Intent question = questionFor("alice");
		assertEquals(GetPassActivity.class.getName(), question.getComponent().getClassName());
		assertEquals("我的小学叫什么", question.getStringExtra("question"));
		assertEquals("alice", question.getStringExtra("username"));
		// The userid travels as the string "7".
		assertEquals("7", question.getStringExtra("userid"));
	}

	@Test
	public void forgotPassRefusesEmptyAndUnknownNamesAndNoNetwork() throws Exception {
		// An empty name is refused before any request: the progress dialog field stays null.
		assertNull(forgot("").progressDialog);
		assertEquals(text(R.string.valid_username), ShadowToast.getTextOfLatestToast());

		ForgotPassActivity unknown = forgot("nobody");
		ShopTestSupport.waitUntil(() -> unknown.submitButton.isEnabled());
		assertEquals(text(R.string.account_user_not_found), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unknown).getNextStartedActivity());

		ShopTestSupport.offline();
		// Offline, the button is usable right after the click and the toast reports no network.
		assertTrue(forgot("alice").submitButton.isEnabled());
		assertEquals(text(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rightAnswerShowsThePassword() throws Exception {
		GetPassActivity activity = answer(questionFor("alice"), "实验小学");
		ShopTestSupport.waitUntil(activity::isFinishing);
		assertEquals(text(R.string.account_your_password, "alice-pass"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongOrEmptyAnswerOnlyShowsAMessageAndTheRightOneMayFollow() throws Exception {
		// User 7 is renamed to a Chinese name, so the lookup and question flow run with non-ASCII
		// input.
		server.findUser("userid", "7").put("username", "小丽");
		Intent question = questionFor("小丽");
		// One question intent feeds several GetPassActivity instances, each built fresh.
		assertNull(answer(question, "").progressDialog);
		assertEquals(text(R.string.answer_right), ShadowToast.getTextOfLatestToast());

		GetPassActivity wrong = answer(question, "中心小学");
		ShopTestSupport.waitUntil(() -> wrong.submitButton.isEnabled());
		assertEquals(text(R.string.account_answer_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		// After a wrong answer the same screen accepts a retry, and the right answer finishes it.
		type(wrong, R.id.answer, "实验小学");
		wrong.submitButton.performClick();
		ShopTestSupport.waitUntil(wrong::isFinishing);
	}

	@Test
	public void newQuestionIsStoredAndAskedOnRecovery() throws Exception {
		GetPassSetActivity activity = setQuestion("tok-alice-7", "alice-pass", "我的宠物叫什么", "旺财");
		ShopTestSupport.waitUntil(activity::isFinishing);
		assertEquals(text(R.string.account_pass_set_success), ShadowToast.getTextOfLatestToast());

		Intent question = questionFor("alice");
		assertEquals("我的宠物叫什么", question.getStringExtra("question"));
		// The answer screen is built and submitted when the method reference is made, before
		// waiting starts.
		ShopTestSupport.waitUntil(answer(question, "旺财")::isFinishing);
	}

	@Test
	public void questionSettingRefusesWrongPasswordWrongTokenAndEmptyFields() throws Exception {
		assertNull(setQuestion("tok-alice-7", "alice-pass", "", "旺财").progressDialog);
		assertEquals(text(R.string.psd_qus_ans_not_null), ShadowToast.getTextOfLatestToast());

		// A wrong password with the right token, and the right password with user 8's token for
		// userid 7, both end with the same fail toast.
		for (String[] refused : new String[][] { { "tok-alice-7", "bob-pass" }, { "tok-bob-8", "alice-pass" } }) {
			GetPassSetActivity activity = setQuestion(refused[0], refused[1], "我的宠物叫什么", "旺财");
			ShopTestSupport.waitUntil(() -> activity.submitButton.isEnabled());
			assertEquals(text(R.string.account_pass_set_fail), ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
		}
		// After all these refusals user 7 still has the original question.
		assertEquals("我的小学叫什么", server.findUser("userid", "7").getString("question"));
	}
}

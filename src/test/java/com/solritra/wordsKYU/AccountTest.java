/*
 * Robolectric tests that drive LoginActivity and RegisterActivity against the service started by
 * TestSupport.service: accepted and refused logins, local validation, registering a new and a
 * known email, and password masking. Requests run asynchronously, so each networked test clicks
 * and then waits with TestSupport.idleUntil until some toast appears before asserting. Outcomes
 * are read from the latest toast, the user rows in DBServer, the fields prefilled on a freshly
 * built LoginActivity, and the next started activity. Validation-only tests assert right after the
 * click, since no request is involved.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solritra.wordsKYU.TestSupport.text;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.solritra.wordsKYU.activity.LoginActivity;
import com.solritra.wordsKYU.activity.RegisterActivity;
import com.solritra.wordsKYU.db.DBServer;
import com.solritra.wordsKYU.entity.User;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and register against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs once before all tests, so every test talks to the same running service and accounts
	 * registered by one test remain for the others.
	 */
	@BeforeClass
	public static void startService() {
		TestSupport.service();
	}

	/**
	 * setup moves the activity through create, start and resume, so its views are ready for typing
	 * and clicks.
	 */
	private static LoginActivity login(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Any toast counts, so a test that needs a later toast must call ShadowToast.reset first.
	 */
	private static boolean toastShown() {
		return ShadowToast.getTextOfLatestToast() != null;
	}

	@Test
	public void loginWithRightPasswordStoresUserAndCloses() throws Exception {
		LoginActivity a = login(new Intent());
		type(a, R.id.text_user, "demo@ting.example");
		type(a, R.id.text_psw, "123456");
		a.findViewById(R.id.login_button).performClick();

		// idleUntil returns false when no toast appears within its limit, which fails the test
		// instead of hanging.
		assertTrue(TestSupport.idleUntil(AccountTest::toastShown, 15));
		assertEquals(a.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		// Robolectric gives each test a fresh application, so exactly one row shows this login
		// stored the user.
		List<User> users = new DBServer(a).find();
		assertEquals(1, users.size());
		// The id and English name come from the service's record for this account.
		assertEquals("1", users.get(0).getId());
		assertEquals("demo@ting.example", users.get(0).getEmail());
		assertEquals("Demo", users.get(0).getEnglish_name());
		assertTrue(a.isFinishing());

		// A second, independent activity reads the saved login, proving both email and password
		// were remembered.
		LoginActivity again = login(new Intent());
		assertEquals("demo@ting.example", text(again, R.id.text_user));
		assertEquals("123456", text(again, R.id.text_psw));
	}

	@Test
	public void loginWithWrongPasswordShowsServiceInfoAndOnlyEmailIsRemembered() throws Exception {
		LoginActivity a = login(new Intent());
		type(a, R.id.text_user, "demo@ting.example");
		type(a, R.id.text_psw, "wrong-pass");
		a.findViewById(R.id.login_button).performClick();

		assertTrue(TestSupport.idleUntil(AccountTest::toastShown, 15));
		// The toast shows the server's message text rather than a local string resource.
		assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// A refused login must store no user row.
		assertTrue(new DBServer(a).find().isEmpty());

		LoginActivity again = login(new Intent());
		assertEquals("demo@ting.example", text(again, R.id.text_user));
		assertEquals("", text(again, R.id.text_psw)); // a refused password is not stored
	}

	@Test
	public void loginRefusesEmptyFieldsAndBadEmailWithoutRequest() {
		LoginActivity a = login(new Intent());
		// Each case is email, password and expected toast: an empty email or a password of one
		// space counts as empty, and an email without an at sign fails the email check.
		String[][] cases = { { "", "123456", a.getString(R.string.input_empty) },
				{ "demo@ting.example", " ", a.getString(R.string.input_empty) },
				{ "demo.ting.example", "123456", a.getString(R.string.input_correct_email) } };
		for (String[] c : cases) {
			type(a, R.id.text_user, c[0]);
			type(a, R.id.text_psw, c[1]);
			a.findViewById(R.id.login_button).performClick();
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// Checked after all three cases, so none of them may have started a request.
		assertNull("no login request (its progress dialog) expected", ShadowDialog.getLatestDialog());
		// Validation failures must not save the email into the SaveLoginMessage preferences.
		assertFalse(a.getSharedPreferences("SaveLoginMessage", 0).contains("email"));
	}

	@Test
	public void registerNewEmailOpensLoginWithTheAccountFilledIn() throws Exception {
		// nanoTime makes the email new on every run, so it cannot clash with accounts registered
		// earlier on the same service.
		String email = "new" + System.nanoTime() + "@ting.example";
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
		type(r, R.id.register_email, email);
		type(r, R.id.register_psw, "secret7");
		r.findViewById(R.id.register_button).performClick();

		assertTrue(TestSupport.idleUntil(AccountTest::toastShown, 15));
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity returns the intent RegisterActivity started, which must target
		// LoginActivity.
		Intent next = shadowOf(r).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// Building LoginActivity from that intent checks that it carries the new email and
		// password into both fields.
		LoginActivity a = login(next);
		assertEquals(email, text(a, R.id.text_user));
		assertEquals("secret7", text(a, R.id.text_psw));
		// the new account really exists: logging in with it succeeds
		ShadowToast.reset();
		// The toast was reset just before, so the wait is for this login's toast, not the
		// registration one.
		a.findViewById(R.id.login_button).performClick();
		assertTrue(TestSupport.idleUntil(AccountTest::toastShown, 15));
		assertEquals(a.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerKnownEmailFails() throws Exception {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
		type(r, R.id.register_email, "demo@ting.example");
		type(r, R.id.register_psw, "whatever");
		r.findViewById(R.id.register_button).performClick();

		assertTrue(TestSupport.idleUntil(AccountTest::toastShown, 15));
		// A known email is refused and no activity is started.
		assertEquals("注册失败！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void registerRefusesBadEmailOrEmptyPasswordWithoutRequest() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
		type(r, R.id.register_email, "no-at-sign.example");
		type(r, R.id.register_psw, "secret7");
		r.findViewById(R.id.register_button).performClick();
		// Asserted at once because validation answers synchronously before any request.
		assertEquals("请填写正确的邮箱", ShadowToast.getTextOfLatestToast());
		type(r, R.id.register_email, "nopassword@ting.example");
		type(r, R.id.register_psw, "");
		r.findViewById(R.id.register_button).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// No dialog shows that neither click started a request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void showPasswordTogglesPasswordMasking() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
		EditText psw = r.findViewById(R.id.register_psw);
		// Masking starts on, and each show_psw click flips it.
		assertTrue(psw.getTransformationMethod() instanceof PasswordTransformationMethod);
		r.findViewById(R.id.show_psw).performClick();
		assertFalse(psw.getTransformationMethod() instanceof PasswordTransformationMethod);
		r.findViewById(R.id.show_psw).performClick();
		assertTrue(psw.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}

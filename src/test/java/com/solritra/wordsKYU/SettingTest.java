/*
 * Drives SettingActivity under Robolectric and checks its list rows. The first row's text and
 * target depend on whether DBServer holds a stored user. The helpers open the activity and drain
 * the main looper, fetch a row view by adapter position, and click it through the ListView so the
 * activity's item-click listener runs. They then read the class name of the next started activity
 * from the shadow. Each test builds a fresh activity; in the logout test storeUser runs before
 * open, and the first row already shows the logout text.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solritra.wordsKYU.activity.AboutActivity;
import com.solritra.wordsKYU.activity.FeedbackActivity;
import com.solritra.wordsKYU.activity.LoginActivity;
import com.solritra.wordsKYU.activity.SettingActivity;
import com.solritra.wordsKYU.db.DBServer;
import com.solritra.wordsKYU.entity.User;
import com.solritra.wordsKYU.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings list: login state row, logout, and the rows that open other screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private static SettingActivity open() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
		// Runs the work the activity posted to the main looper during setup before any row is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static View row(SettingActivity a, int pos) {
		ListView lv = a.findViewById(R.id.lv_content);
		// getChildAt takes an index among the visible children, so the adapter position is shifted
		// by the first visible one; for example, position 4 with first visible position 2 is child
		// 2.
		View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		// A row that is out of view has no child view, so a fresh view is made from the adapter
		// instead.
		return v != null ? v : lv.getAdapter().getView(pos, null, lv);
	}

	private static String rowText(SettingActivity a, int pos) {
		return ((TextView) row(a, pos).findViewById(R.id.tv_name)).getText().toString();
	}

	private static void click(SettingActivity a, int pos) {
		ListView lv = a.findViewById(R.id.lv_content);
		// performItemClick calls the ListView's item-click listener with this view, position and
		// id, as a tap would.
		lv.performItemClick(row(a, pos), pos, lv.getAdapter().getItemId(pos));
	}

	private static void storeUser() {
		User u = new User();
		u.setId("1");
		u.setEmail("demo@ting.example");
		u.setEnglish_name("Demo");
		new DBServer(RuntimeEnvironment.getApplication()).add(u);
	}

	private static String next(SettingActivity a) {
		// getNextStartedActivity removes the intent it returns, so each call sees only the start
		// since the last call; if nothing was started it returns null and getComponent throws,
		// failing the test.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void withoutUserFirstRowIsLoginAndOpensLogin() {
		SettingActivity a = open();
		assertEquals("登录", rowText(a, 0));
		click(a, 0);
		assertEquals(LoginActivity.class.getName(), next(a));
	}

	@Test
	public void withUserFirstRowLogsOutThroughConfirmPanel() {
		storeUser();
		SettingActivity a = open();
		assertEquals("退出登录", rowText(a, 0));
		View panel = a.findViewById(R.id.quit_login_window);
		assertEquals(View.GONE, panel.getVisibility());

		click(a, 0);
		assertEquals(View.VISIBLE, panel.getVisibility());
		a.findViewById(R.id.confirm_quit_login).performClick();

		// Confirming deletes the stored user, so find() on a fresh DBServer comes back empty.
		assertTrue(new DBServer(a).find().isEmpty());
		assertEquals(a.getString(R.string.login_quit), ShadowToast.getTextOfLatestToast());
		// the screen is rebuilt, and now offers login
		assertEquals(SettingActivity.class.getName(), next(a));
		// Robolectric does not launch the started intent, so a new activity is opened to see the
		// rebuilt list.
		assertEquals("登录", rowText(open(), 0));
	}

	@Test
	public void rowsOpenFeedbackShareAndAbout() {
		SettingActivity a = open();
		// Position 3 is the update row, which UpdateTest drives.
		click(a, 1);
		assertEquals(FeedbackActivity.class.getName(), next(a));
		click(a, 2);
		assertEquals(WXEntryActivity.class.getName(), next(a));
		click(a, 4);
		assertEquals(AboutActivity.class.getName(), next(a));
	}
}

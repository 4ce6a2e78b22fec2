/*
 * Checks WXEntryActivity's three share buttons, AboutActivity's text and ShareAppActivity's grid
 * of links. The WeChat buttons are observed through the lines logged under tag WXAPI for each
 * sendReq, which sentScenes filters and reduces to scene numbers. The other-app button and the app
 * links are observed through the intent left on the activity's shadow.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solritra.wordsKYU.activity.AboutActivity;
import com.solritra.wordsKYU.activity.ShareAppActivity;
import com.solritra.wordsKYU.wxapi.WXEntryActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The share screen, the about screen and the app list. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static WXEntryActivity share() {
		return Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
	}

	/** The scene of each WeChat send logged so far. */
	private static String sentScenes() {
		StringBuilder scenes = new StringBuilder();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
		for (ShadowLog.LogItem item : logs) {
			// Only sends made for the registered app id that carry the download text count, so the
			// registerApp line and any other message are skipped.
			if (item.msg.startsWith("sendReq") && item.msg.contains("app=YOUR_WECHAT_APP_ID")
					&& item.msg.contains("下载地址http://")) {
				// The regex keeps just the digits after " scene=", so a line with scene=1 adds
				// "1"; each call rereads every matching line logged so far.
				scenes.append(item.msg.replaceAll(".* scene=(\\d+) .*", "$1"));
			}
		}
		return scenes.toString();
	}

	@Test
	public void shareToTimelineAndToFriendSendsWithTheirScenes() {
		WXEntryActivity a = share();
		a.findViewById(R.id.share_Timeline).performClick();
		assertEquals("1", sentScenes());
		a.findViewById(R.id.share_SceneSession).performClick();
		// The timeline send logged scene 1 and the friend send scene 0, and both lines are read
		// again, giving "10".
		assertEquals("10", sentScenes());
	}

	@Test
	public void shareToOtherAppsOpensChooserForPlainText() {
		WXEntryActivity a = share();
		a.findViewById(R.id.share_OtherApp).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent itself in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("下载地址http://"));
	}

	@Test
	public void aboutShowsItsText() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
		assertEquals(a.getString(R.string.about_detail), ((TextView) a.findViewById(R.id.about_tv)).getText().toString());
	}

	@Test
	public void appListLinksOpenTheirUrlsAndBackCloses() {
		ShareAppActivity a = Robolectric.buildActivity(ShareAppActivity.class, new Intent()).setup().get();
		// Each pair is a view-id prefix and a string-resource prefix; with n appended they give
		// names such as applist3 and app_info_url_3, which getIdentifier looks up.
		String[][] links = { { "applist", "app_info_url_" }, { "app_download", "app_download_url_" } };
		for (int n = 1; n <= 15; n++) {
			for (String[] link : links) {
				// getIdentifier returns 0 for an unknown name, so findViewById gives null and the
				// click throws: all 15 of each kind must exist.
				int view = a.getResources().getIdentifier(link[0] + n, "id", a.getPackageName());
				int url = a.getResources().getIdentifier(link[1] + n, "string", a.getPackageName());
				a.findViewById(view).performClick();
				Intent opened = shadowOf(a).getNextStartedActivity();
				// The view's id name is the assertion message, so a failure names the link.
				assertEquals(link[0] + n, Intent.ACTION_VIEW, opened.getAction());
				assertEquals(link[0] + n, a.getString(url), opened.getDataString());
			}
		}
		a.findViewById(R.id.head_button_back).performClick();
		assertTrue(a.isFinishing());
	}
}

/*
 * Tests WelcomeActivity. The first run fetches sentences and images from the service into
 * DBWelcomeManager's table and the image cache, and later runs show the stored sentences. A tick
 * thread changes the shown sentence, and the buttons either enter the home screen or share. Every
 * start() is recorded, so the @After hook can click the enter button on each activity, which ends
 * its tick thread, and then delete the cached images the test noted. Shown sentences read as the
 * English, a newline and the Chinese. The private fields ALBUM_PATH and tickThread are read by
 * reflection.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solritra.wordsKYU.TestSupport.text;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;


import com.solritra.wordsKYU.activity.MainActivity;
import com.solritra.wordsKYU.activity.WelcomeActivity;
import com.solritra.wordsKYU.db.DBWelcomeManager;
import com.solritra.wordsKYU.entity.Welcome;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tingservice.TingServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Cached image files to delete after each test.
	 */
	private final List<File> written = new ArrayList<>();
	private final List<WelcomeActivity> started = new ArrayList<>();

	@BeforeClass
	public static void startService() {
		TestSupport.service();
	}

	@After
	public void enterAndRemoveCachedImages() {
		started.forEach(a -> a.findViewById(R.id.welcome_ib_login).performClick()); // ends each tick thread
		written.forEach(File::delete);
	}

	/** Started as the launcher does; setup() already passes the first fade-in, so the ticks run. */
	private WelcomeActivity start() {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		started.add(a);
		return a;
	}

	private static void idleFor(long ms) {
		// Advances the main looper's clock by ms and runs what falls due, without waiting in real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The image cache folder; fixed when the class loads, so it may lie under an earlier test's storage. */
	private static String imageCache() throws Exception {
		// The field is static, so get(null) reads it; a renamed field makes getDeclaredField throw
		// and the test fail.
		Field f = WelcomeActivity.class.getDeclaredField("ALBUM_PATH");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	@Test
	public void firstRunFetchesAndCachesThenLaterRunReadsLocalTableAndEnterOpensHome() throws Exception {
		DBWelcomeManager table = new DBWelcomeManager(ctx);
		start();
		// The first start fetches in the background; six rows must reach the table within 15 s.
		assertTrue(TestSupport.idleUntil(() -> table.find().size() == 6, 15));
		List<String> english = new ArrayList<>();
		table.find().forEach(w -> english.add(w.getEnglish()));
		// The stored rows are the service's first six English sentences, in the same order.
		assertEquals(TingServer.welcomeEnglish().subList(0, 6), english);
		assertTrue(imageCache().endsWith("/ketangwai/ting/cache/img/"));
		for (int i = 0; i < 6; i++) {
			// One file per stored sentence, test0.jpg to test5.jpg, is expected in the cache.
			written.add(new File(imageCache(), "test" + i + ".jpg"));
		}
		// The images can finish after the rows, so the test waits until every file is non-empty.
		assertTrue(TestSupport.idleUntil(() -> written.stream().allMatch(f -> f.length() > 0), 15));

		WelcomeActivity later = start();
		idleFor(1100); // past the first fade-in: it shows the first stored sentence, then the ticks start
		Welcome w0 = table.find().get(0);
		assertEquals(w0.getEnglish() + "\n" + w0.getChinese(), text(later, R.id.welcome_tv));
		// The count staying at 6 for about a second shows that the later start fetched nothing.
		assertFalse(TestSupport.idleUntil(() -> table.find().size() != 6, 1)); // no second fetch

		later.findViewById(R.id.welcome_ib_login).performClick();
		Intent next = shadowOf(later).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Entering starts MainActivity and finishes the welcome screen.
		assertTrue(later.isFinishing());
	}

	@Test
	public void slideshowCyclesThroughFewerThanFourSentences() throws Exception {
		String[][] rows = { { "91", "First line.", "第一句。" }, { "92", "Second line.", "第二句。" } };
		for (String[] r : rows) {
			Welcome w = new Welcome();
			w.setId(r[0]);
			w.setEnglish(r[1]);
			w.setChinese(r[2]);
			w.setImgPath("img/none.jpg");
			new DBWelcomeManager(ctx).add(w);
		}
		WelcomeActivity a = start();
		idleFor(1100);
		assertEquals("First line.\n第一句。", text(a, R.id.welcome_tv));
		// the sentence changes every ten ticks of 500 ms
		assertTrue(showsWithin(a, "Second line.\n第二句。", 12));
		assertTrue(showsWithin(a, "First line.\n第一句。", 12)); // from the start again
	}

	/** Turns the main looper and its clock until the screen shows the text or the seconds run out. */
	private static boolean showsWithin(WelcomeActivity a, String shown, int seconds) throws InterruptedException {
		// Each turn advances the looper clock 50 ms and then sleeps 20 ms so other threads can
		// run; 12 s allows at most 600 turns.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			idleFor(50);
			if (text(a, R.id.welcome_tv).equals(shown)) {
				return true;
			}
			Thread.sleep(20);
		}
		// Unlike idleUntil, there is no last check after the deadline.
		return false;
	}

	@Test
	public void tickThreadEndsOnEnteringWhilePausedAndOnLeaving() throws Exception {
		WelcomeActivity a = start();
		idleFor(1100);
		Thread ticks = tickThread(a);
		a.findViewById(R.id.welcome_relative).performClick(); // pauses the ticks
		// Longer than one 500 ms tick, so at least one tick period passes while paused before the
		// enter click.
		Thread.sleep(600);
		a.findViewById(R.id.welcome_ib_login).performClick();
		// join waits at most 2 s; isAlive then tells whether the thread ended.
		ticks.join(2000);
		assertFalse(ticks.isAlive());

		// A second activity, kept as its controller so it can be driven through pause, stop and
		// destroy.
		ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
		idleFor(1100);
		ticks = tickThread(left.get());
		left.pause().stop().destroy(); // left with back
		ticks.join(2000);
		assertFalse(ticks.isAlive());
	}

	private static Thread tickThread(WelcomeActivity a) throws Exception {
		Field f = WelcomeActivity.class.getDeclaredField("tickThread");
		f.setAccessible(true);
		Thread t = (Thread) f.get(a);
		// The test fails here if the thread is not running when it is read.
		assertTrue(t.isAlive());
		return t;
	}

	@Test
	public void shareSendsTheShownSentenceToTheTimeline() {
		Welcome w = new Welcome();
		w.setId("90");
		w.setEnglish("Local line only.");
		w.setChinese("仅本地。");
		w.setImgPath("img/none.jpg");
		new DBWelcomeManager(ctx).add(w);
		WelcomeActivity a = start();
		idleFor(1100);
		// Clears the earlier log lines so that only the lines from this click are counted.
		ShadowLog.clear();
		a.findViewById(R.id.welcome_share).performClick();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("sendReq "));
		// Scene 1 is the timeline scene, and the text is the shown sentence, English and Chinese
		// joined by a newline.
		assertTrue(logs.get(0).msg, logs.get(0).msg.endsWith(" scene=1 text=Local line only.\n仅本地。"));
	}

	@Test
	public void withoutNetworkToastsAndShareOffersNetworkSettings() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity a = start();
		// The toast is already shown during setup, with no looper turns.
		assertEquals("当前没有可用网络!", ShadowToast.getTextOfLatestToast());
		ShadowLog.clear();
		a.findViewById(R.id.welcome_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(ctx.getString(R.string.net_work), shadowOf(dialog).getMessage().toString());
		// No WXAPI line was logged, so nothing was sent while offline; the dialog appeared
		// instead.
		assertTrue(ShadowLog.getLogsForTag("WXAPI").isEmpty());
	}
}

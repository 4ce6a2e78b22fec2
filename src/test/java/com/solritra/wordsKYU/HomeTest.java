/*
 * Exercises the home screen's unit downloads into storage under ROOT. It covers the confirm
 * window, the lock that keeps one download running while other rows only get a wait toast,
 * unpacking into per-unit folders, the failure toast when the service can't be reached, and
 * refusals without storage or network. It also covers opening a downloaded unit in the player and
 * the back, menu and header navigation. Every test starts and ends with ROOT removed, so a unit
 * shows as downloaded only if that test put it there.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solritra.wordsKYU.TestSupport.tap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solritra.wordsKYU.activity.MainActivity;
import com.solritra.wordsKYU.activity.SettingActivity;
import com.solritra.wordsKYU.activity.ShareAppActivity;
import com.solritra.wordsKYU.player.PlayerActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Download root on external storage. A unit counts as downloaded when its UnitNN folder here
	 * holds UnitNN_1.ktw, as downloadedUnitOpensInPlayer sets up by hand.
	 */
	static final File ROOT = new File("/mnt/sdcard/com.solritra.download");

	@BeforeClass
	public static void startService() {
		TestSupport.service();
	}

	@Before
	public void clean() throws IOException {
		deleteTree(ROOT);
		// Storage is set back to mounted before each test because refusesWithoutSdCardOrNetwork
		// switches it to removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void removeDownloads() throws IOException {
		deleteTree(ROOT);
	}

	static void deleteTree(File dir) throws IOException {
		if (dir.exists()) {
			try (Stream<Path> s = Files.walk(dir.toPath())) {
				// Files.walk gives each directory before its contents, so reverse order deletes
				// children first and every directory is empty by the time its own delete runs;
				// failed deletes are ignored.
				s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int visibility(MainActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static String nextStarted(MainActivity a) {
		// Pops the next started intent, or gives null if none was started; each call consumes one,
		// so the navigation test reads the started screens in the order they were opened.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void downloadsUnitUnpacksItAndOtherRowsWaitMeanwhile() throws Exception {
		MainActivity a = home();
		TextView status = a.findViewById(R.id.download_status1);
		tap(a, R.id.download_unit_1);
		// Tapping a row that isn't downloaded opens a confirm window instead of starting; cancel
		// closes it and nothing is fetched.
		assertEquals(View.VISIBLE, visibility(a, R.id.download_window));
		tap(a, R.id.cancle_download);
		assertEquals(View.GONE, visibility(a, R.id.download_window));

		tap(a, R.id.download_unit_1);
		tap(a, R.id.confirm_download);
		assertEquals(View.GONE, visibility(a, R.id.download_window));
		tap(a, R.id.download_unit_2); // while it downloads: no second download, only a wait
		assertEquals(a.getString(R.string.waitting_download), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(a, R.id.download_window));
		// Tapping the row that is already downloading gets a task-running toast, not the wait
		// toast given to other rows.
		tap(a, R.id.download_unit_1);
		assertEquals("任务正在进行", ShadowToast.getTextOfLatestToast());

		// The status label changes only after the archive has been fetched and unpacked, which the
		// file checks below confirm for two files inside Unit01.
		assertTrue(TestSupport.idleUntil(() -> status.getText().toString().equals("已下载"), 15));
		assertEquals(100, ((ProgressBar) a.findViewById(R.id.downloadProgressBar1)).getProgress());
		assertTrue(new File(ROOT, "Unit01/Unit01_1.ktw").isFile());
		assertTrue(new File(ROOT, "Unit01/Unit01_2.lrc").isFile());

		tap(a, R.id.download_unit_1); // now there: it opens in the player
		assertEquals(PlayerActivity.class.getName(), nextStarted(a));
	}

	@Test
	public void downloadCutOffFromTheServiceSaysSoAndIsOfferedAgain() throws Exception {
		MainActivity a = home();
		// The current proxy port is saved so the finally block can restore it; the app's requests
		// go through the proxy named by http.proxyPort.
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 takes a free loopback port; closing the socket at the end of this try
		// leaves that port with nothing listening, so connections to it are refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try { // the service can't be reached while the download runs
			tap(a, R.id.download_unit_4);
			tap(a, R.id.confirm_download);
			assertTrue(TestSupport.idleUntil(() -> "下载失败!".equals(ShadowToast.getTextOfLatestToast()), 15));
		} finally {
			// Restored even when the assertion fails, so later tests reach the service again.
			System.setProperty("http.proxyPort", port);
		}
		tap(a, R.id.download_unit_4); // the rows are free again: the download is offered anew
		assertEquals(View.VISIBLE, visibility(a, R.id.download_window));
	}

	@Test
	public void refusesWithoutSdCardOrNetwork() {
		MainActivity a = home();
		// With storage removed, the tap gets the storage toast and the confirm window never opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tap(a, R.id.download_unit_3);
		assertEquals(a.getString(R.string.SDCard), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(a, R.id.download_window));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context ctx = RuntimeEnvironment.getApplication();
		// A null active network is how the connectivity manager reports no connection; the app
		// then answers with an alert dialog rather than a toast.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(a, R.id.download_unit_3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(ctx.getString(R.string.net_work), shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, visibility(a, R.id.download_window));
	}

	@Test
	public void downloadedUnitOpensInPlayer() throws IOException {
		File dir = new File(ROOT, "Unit02");
		// mkdirs can only return true here because clean() removed ROOT before the test.
		assertTrue(dir.mkdirs());
		assertTrue(new File(dir, "Unit02_1.ktw").createNewFile());
		MainActivity a = home();
		assertEquals("已下载", ((TextView) a.findViewById(R.id.download_status2)).getText().toString());
		tap(a, R.id.download_unit_2);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
		// The player receives the track path as "FilePath" and the unit folder as "unitDir", the
		// same two extras PlayerTest opens it with.
		assertEquals(dir.getPath() + "/Unit02_1.ktw", i.getStringExtra("FilePath"));
		assertEquals(dir.getPath(), i.getStringExtra("unitDir"));
		assertEquals(View.GONE, visibility(a, R.id.download_window));
	}

	@Test
	public void backToggleQuitWindowMenuAndHeaderButtons() {
		MainActivity a = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and shows the quit window; the next one hides it again,
		// so back toggles the window.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.VISIBLE, visibility(a, R.id.quit_window));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, visibility(a, R.id.quit_window));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Cancel in the quit window also hides it, and the activity keeps running.
		tap(a, R.id.cancle_btn);
		assertEquals(View.GONE, visibility(a, R.id.quit_window));
		assertFalse(a.isFinishing());

		// The menu key and the header operating button both open settings; the header back button
		// opens the share screen.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(SettingActivity.class.getName(), nextStarted(a));
		tap(a, R.id.head_button_back);
		assertEquals(ShareAppActivity.class.getName(), nextStarted(a));
		tap(a, R.id.head_button_operating);
		assertEquals(SettingActivity.class.getName(), nextStarted(a));

		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		tap(a, R.id.confirm_btn);
		// Only confirm in the quit window finishes the activity.
		assertTrue(a.isFinishing());
	}
}

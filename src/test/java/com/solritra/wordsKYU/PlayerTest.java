/*
 * Builds a temporary unit folder with two tracks, each a .ktw file registered with
 * ShadowMediaPlayer for its duration plus an .lrc file. The player is then opened on it through
 * the unitDir and FilePath extras. Tests cover the track list, play and pause, seeking with the
 * seek bar, wrap-around next and previous with each track's lyrics, the login prompt shown instead
 * of lyrics when no user is stored, and release of the static mediaPlayer and its polling thread
 * on destroy. controller stays in a field so closePlayer can tear down whatever a test left open.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solritra.wordsKYU.TestSupport.tap;
import static com.solritra.wordsKYU.TestSupport.text;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solritra.wordsKYU.activity.LoginActivity;
import com.solritra.wordsKYU.db.DBServer;
import com.solritra.wordsKYU.entity.User;
import com.solritra.wordsKYU.player.LyricView;
import com.solritra.wordsKYU.player.PlayerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File unit;
	/**
	 * Set back to null by a test that destroys the activity itself, so closePlayer doesn't destroy
	 * it twice.
	 */
	private ActivityController<PlayerActivity> controller;

	@Before
	public void unitWithTwoTracks() throws Exception {
		unit = tmp.newFolder("Unit09");
		// 65000 ms shows as 01:05 and 40000 ms as 00:40; three and two lyric lines make the last
		// indices 2 and 1.
		track("Unit09_1", 65_000, "[00:00.50]One a\n[00:04.20]One b\n[00:08.10]One c\n");
		track("Unit09_2", 40_000, "[00:01.00]Two a\n[00:05.00]Two b\n");
	}

	private void track(String name, int ms, String lrc) throws Exception {
		File ktw = new File(unit, name + ".ktw");
		// The bytes are never decoded; the shadow player takes the track's duration from the
		// MediaInfo registered below for this path.
		Files.write(ktw.toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(unit, name + ".lrc").toPath(), lrc.getBytes(StandardCharsets.UTF_8));
		// MediaInfo(duration, preparation delay 0), so preparing completes without waiting.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ktw.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	@After
	public void closePlayer() {
		if (controller != null) {
			controller.pause().stop().destroy(); // stops the position polling
		}
	}

	private PlayerActivity open(boolean withUser) {
		return open(withUser, "Unit09_1");
	}

	private PlayerActivity open(boolean withUser, String track) {
		if (withUser) {
			User u = new User();
			u.setId("1");
			u.setEmail("demo@ting.example");
			u.setEnglish_name("Demo");
			// A user stored before the activity is built is what makes it show lyrics instead of
			// the login prompt.
			new DBServer(RuntimeEnvironment.getApplication()).add(u);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("unitDir", unit.getPath()).putExtra("FilePath", unit.getPath() + "/" + track + ".ktw");
		controller = Robolectric.buildActivity(PlayerActivity.class, i).setup();
		return controller.get();
	}

	/** Index of the lyric line shown at the end of the track: the last line of the lyrics read. */
	private static int lastLyricLine(PlayerActivity a) {
		// Integer.MAX_VALUE is later than every line's time, so the selected index is the last
		// line's.
		return ((LyricView) a.findViewById(R.id.mylrc)).SelectIndex(Integer.MAX_VALUE);
	}

	private static void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// The touch lands at the view's vertical middle, at the given x, with no meta keys.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void listsTracksPlaysSeeksAndPauses() throws InterruptedException {
		PlayerActivity a = open(true);
		tap(a, R.id.head_button_operating);
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_interface).getVisibility());
		ListView list = a.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			assertEquals("Unit09_" + (i + 1), row.getText().toString());
		}
		tap(a, R.id.head_button_operating);

		tap(a, R.id.play_button);
		assertTrue(PlayerActivity.mediaPlayer.isPlaying());
		assertEquals("01:05", text(a, R.id.time_total));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pause_button).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.play_button).getVisibility());

		SeekBar bar = a.findViewById(R.id.seekBar_play);
		// x of the middle of the track between the paddings; on a 65000 ms bar this maps to 32500
		// ms.
		float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		touch(bar, MotionEvent.ACTION_DOWN, middle);
		touch(bar, MotionEvent.ACTION_UP, middle);
		// 32500 ms shows as 00:32, so the time label drops the part of a second.
		assertEquals(32_500, bar.getProgress());
		assertEquals("00:32", text(a, R.id.time_passed));
		shadowOf(Looper.getMainLooper()).idle(); // the seek completes
		// A 100 ms tolerance, since the shadow player's position keeps advancing while it plays.
		assertEquals(32_500, PlayerActivity.mediaPlayer.getCurrentPosition(), 100); // the clock may move on a little

		tap(a, R.id.pause_button);
		assertFalse(PlayerActivity.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_button).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.txt_login_lrc).getVisibility());
		// All three lines of Unit09_1 were read, so the last index is 2.
		assertEquals(2, lastLyricLine(a));

		// dragging to the second lyric line while paused leaves the lyrics where the drag put them
		LyricView lyrics = a.findViewById(R.id.mylrc);
		// 6/65 of the track width is 6000 ms, which falls between the 04.20 and 08.10 lines and
		// selects the second line.
		float second = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 6f / 65;
		touch(bar, MotionEvent.ACTION_DOWN, second);
		touch(bar, MotionEvent.ACTION_UP, second);
		shadowOf(Looper.getMainLooper()).idle();
		float offset = lyrics.getOffsetY();
		// The sleep lets the background polling thread run several rounds without the test driving
		// it.
		Thread.sleep(350); // a few polling rounds
		shadowOf(Looper.getMainLooper()).idle();
		// An unchanged offset shows that polling doesn't scroll the lyrics while playback is
		// paused.
		assertEquals(offset, lyrics.getOffsetY(), 0);
		assertFalse(PlayerActivity.mediaPlayer.isPlaying());
	}

	@Test
	public void nextAndPreviousWrapAroundFromTheOpenedTrackWithTheirLyrics() {
		// Opened on the last track, so the first next press has to wrap round to the start of the
		// list.
		PlayerActivity a = open(true, "Unit09_2");
		tap(a, R.id.play_button);
		assertEquals("Unit09_2", text(a, R.id.voice_name));
		assertEquals("00:40", text(a, R.id.time_total));
		assertEquals(1, lastLyricLine(a));
		assertTrue(PlayerActivity.mediaPlayer.isPlaying());
		tap(a, R.id.next_button); // from the opened second track past the end
		assertEquals("Unit09_1", text(a, R.id.voice_name));
		assertEquals("01:05", text(a, R.id.time_total));
		assertEquals(2, lastLyricLine(a));
		tap(a, R.id.next_button);
		assertEquals("Unit09_2", text(a, R.id.voice_name));
		// last_button steps back one track and wraps from the first to the last, loading that
		// track's lyrics and duration.
		tap(a, R.id.last_button);
		assertEquals("Unit09_1", text(a, R.id.voice_name));
		tap(a, R.id.last_button);
		assertEquals("Unit09_2", text(a, R.id.voice_name));
		assertEquals("00:40", text(a, R.id.time_total));
	}

	@Test
	public void leavingReleasesThePlayerAndEndsThePolling() throws Exception {
		// Counted first, so polling threads still ending from other tests don't fail the check
		// below.
		int before = pollingThreads();
		PlayerActivity a = open(true);
		tap(a, R.id.play_button);
		MediaPlayer player = PlayerActivity.mediaPlayer;
		// Destroying the activity has to release the static player; END is the state a released
		// player has in ShadowMediaPlayer.
		controller.pause().stop().destroy();
		// Cleared so closePlayer doesn't tear the activity down a second time.
		controller = null;
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// The polling thread needs a moment to notice the release, so the count is awaited for up
		// to 3 rather than read at once.
		assertTrue(TestSupport.idleUntil(() -> pollingThreads() <= before, 3));
	}

	/** Threads running the player's position polling (PlayerActivity.run). */
	private static int pollingThreads() {
		int n = 0;
		// A thread counts when any frame of its stack is PlayerActivity.run; break counts each
		// thread once, even when run appears in several frames.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals(PlayerActivity.class.getName()) && e.getMethodName().equals("run")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	@Test
	public void withoutUserPromptsLoginAndShowsLyricsOnComingBack() {
		PlayerActivity a = open(false);
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_login_lrc).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_show_lrc).getVisibility());
		// Without a user the lyric view holds only the prompt line, index 0.
		assertEquals(0, lastLyricLine(a)); // only the prompt line
		tap(a, R.id.head_button_operating);
		((ListView) a.findViewById(R.id.list_view)).performItemClick(null, 1, 1); // the second track
		// Pausing and resuming must keep the track picked from the list, not return to the one the
		// activity was opened on.
		tap(a, R.id.pause_button);
		tap(a, R.id.play_button); // resumes the same track under its own name
		assertEquals("Unit09_2", text(a, R.id.voice_name));
		assertEquals("00:40", text(a, R.id.time_total));
		tap(a, R.id.pause_button);
		tap(a, R.id.btn_show_lrc);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		User u = new User();
		u.setId("7");
		u.setEmail("demo@ting.example");
		u.setEnglish_name("Demo");
		// The user is stored while the activity is in the background, as it would be after logging
		// in.
		new DBServer(a).add(u);
		// The restart sequence brings the activity back to the front; on that path it checks for a
		// user again and loads the current track's lyrics.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.GONE, a.findViewById(R.id.txt_login_lrc).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_show_lrc).getVisibility());
		assertEquals(1, lastLyricLine(a)); // the paused second track's two lines
	}
}

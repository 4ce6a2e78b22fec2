/*
 * Helpers the tests share: starting the TingServer service through ensureStarted, reading a
 * TextView's text or clicking a view by id, and idleUntil. idleUntil alternates draining the main
 * looper with short real sleeps, so results that the app's background threads post back get run.
 */
package com.solritra.wordsKYU;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import tingservice.TingServer;

/** Shared by the tests: the stand-in service, reading and tapping views, and turning the main looper while the app's threads run. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void service() {
		TingServer.ensureStarted();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Idles the main looper until the condition holds or the seconds run out; returns the condition. */
	public static boolean idleUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
		// The deadline is in wall-clock time; seconds × 1000 is computed as a long, so 15 gives
		// 15000 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		// One last check after the deadline, so a condition met during the final sleep still
		// counts.
		return condition.getAsBoolean();
	}
}

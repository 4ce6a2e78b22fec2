/*
 * Runs NetAsyncTask with a custom background step and records what reaches its Handler. A network
 * failure and a parse failure must each send exactly one ui_show_text message whose arg1 is the
 * matching string id. handleResult must still run afterwards. run() puts both kinds of event into
 * one list, so the order is checked as well.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solritra.wordsKYU.json.JsonParser;
import com.solritra.wordsKYU.net.FunctionOfUrl.Function;
import com.solritra.wordsKYU.net.NetAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetAsyncTask's failure message to the screen, and that its result step still runs. */
@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {

	@BeforeClass
	public static void startService() {
		TestSupport.service();
	}

	/** Runs a task doing work in the background; returns "what:arg1" of each message to the handler, then "result". */
	private static List<String> run(Callable<?> work) throws Exception {
		// Messages and the result marker share one list in arrival order, so the equality checks
		// cover order as well as content.
		List<String> seen = new ArrayList<>();
		// The handler is bound to the main looper, so its messages arrive only while the test
		// idles that looper.
		Handler ui = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(msg.what + ":" + msg.arg1);
			}
		};
		new NetAsyncTask(ui) {
			@Override
			protected void handlePreExecute() {
			}

			@Override
			protected String handleNetworkProcess(String... params) throws Exception {
				work.call();
				// The returned "0" is never checked; only the messages and the result step matter.
				return "0";
			}

			@Override
			protected void handleResult() {
				seen.add("result");
			}
		}.execute();
		// The list is returned only once the result marker is in it, so a task whose result step
		// never runs fails here.
		assertTrue(TestSupport.idleUntil(() -> seen.contains("result"), 15));
		return seen;
	}

	@Test
	public void requestFailingOnTheNetworkSendsTimeoutTextAndStillEnds() throws Exception {
		// the stand-in has no search function: 404
		List<String> seen = run(() -> new NetAsyncTask.HttpTask().getRequestbyPOST(Function.TING_SEARCH, new HashMap<>()));
		// The exception from getRequestbyPOST escapes work.call() into NetAsyncTask, which sends
		// exception_timeout and then still runs handleResult.
		assertEquals(List.of(R.id.ui_show_text + ":" + R.string.exception_timeout, "result"), seen);
	}

	@Test
	public void brokenAnswerSendsParseErrorText() throws Exception {
		// Truncated JSON makes parse throw, and the task turns that into the exception_parse
		// message instead of the timeout one.
		List<String> seen = run(() -> JsonParser.parse("{\"result\":", Function.TING_LOGIN));
		assertEquals(List.of(R.id.ui_show_text + ":" + R.string.exception_parse, "result"), seen);
	}
}

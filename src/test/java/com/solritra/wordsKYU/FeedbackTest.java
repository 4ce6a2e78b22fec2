/*
 * Drives the feedback screen through its form. A valid submission must end in the success toast
 * and two cleared fields, and must leave one record at the service in package|contact|content
 * form. Blank or oversized input must be refused with a toast before any request starts.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solritra.wordsKYU.activity.FeedbackActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tingservice.TingServer;

/** Feedback form: its input checks and sending to the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@BeforeClass
	public static void startService() {
		// Runs once before all tests in the class, because the sending test reads the record from
		// TingServer.feedback() afterwards.
		TestSupport.service();
	}

	private static FeedbackActivity open() {
		// setup() takes the activity through create, start and resume, so the views that submit
		// looks up already exist.
		return Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
	}

	/**
	 * Fills both fields and then clicks the header operating button, which is the send action on
	 * this screen.
	 */
	private static void submit(FeedbackActivity a, String content, String contact) {
		((EditText) a.findViewById(R.id.feedback_content)).setText(content);
		((EditText) a.findViewById(R.id.feedback_contact)).setText(contact);
		a.findViewById(R.id.head_button_operating).performClick();
	}

	@Test
	public void sendingFeedbackClearsTheFormAndReachesTheService() throws Exception {
		FeedbackActivity a = open();
		// The nanoTime suffix makes the content unique, so the contains check below can't match a
		// record left by an earlier run.
		String content = "单元3的录音有杂音 " + System.nanoTime();
		submit(a, content, "qq 12345");

		assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15));
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) a.findViewById(R.id.feedback_content)).getText().toString());
		assertEquals("", ((EditText) a.findViewById(R.id.feedback_contact)).getText().toString());
		// The service keeps each feedback as package name, contact and content joined by '|'.
		assertTrue(TingServer.feedback().contains(a.getPackageName() + "|qq 12345|" + content));
	}

	@Test
	public void emptyTooLongContentAndTooLongContactAreRefusedWithoutRequest() {
		FeedbackActivity a = open();
		// Content made only of spaces counts as empty, so it gets the same refusal as no text at
		// all.
		submit(a, "  ", "");
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
		// 1001 characters is one past the 1000-character limit that the toast names.
		submit(a, "字".repeat(1001), "");
		assertEquals("内容不能超过1000个字符！", ShadowToast.getTextOfLatestToast());
		submit(a, "好用", "c".repeat(51));
		assertEquals("联系方式不能超过50个字符！", ShadowToast.getTextOfLatestToast());
		// A request would have shown a progress dialog, so no dialog at all proves that none of
		// the three refusals sent anything.
		assertNull("no request (its progress dialog) expected", ShadowDialog.getLatestDialog());
	}
}

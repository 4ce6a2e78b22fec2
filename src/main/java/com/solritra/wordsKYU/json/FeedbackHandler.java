/*
 * Turns a feedback reply into a FeedbackResult by logging and copying the "result" string, then
 * the "info" string; both keys are read unconditionally, so a reply missing either throws
 * JSONException.
 */
package com.solritra.wordsKYU.json;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackHandler implements JsonHandler {
	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {

		FeedbackResult feedbackResult = new FeedbackResult();
		String result = jsonObject.getString("result");
		Log.i("log", "--------FeedbackHandler--------->" + result);
		feedbackResult.setResult(result);
		feedbackResult.setMessage(jsonObject.getString("info"));

		return feedbackResult;
	}

	public class FeedbackResult extends JsonResult {
		/**
		 * Not filled by parse; stays null unless a caller sets it.
		 */
		FeedbackResult feedbackResult;

		public FeedbackResult getFeedbackResult() {
			return feedbackResult;
		}

		public void setFeedbackResult(FeedbackResult feedbackResult) {
			this.feedbackResult = feedbackResult;
		}

	}
}

/*
 * Copies the reply's "result" and "info" strings into a RegisterResult; "info" is read whether or
 * not registration succeeded, so both keys must be present.
 */
package com.solritra.wordsKYU.json;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterHandler implements JsonHandler {
	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {

		RegisterResult registerResult = new RegisterResult();
		String result = jsonObject.getString("result");
		registerResult.setResult(result);
		registerResult.setMessage(jsonObject.getString("info"));

		return registerResult;
	}

	public class RegisterResult extends JsonResult {

	}
}

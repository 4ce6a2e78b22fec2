/*
 * Decodes a raw reply string and routes it to the matching handler, chosen by the
 * FunctionOfUrl.Function value of the request. Each helper builds a fresh handler, so no parser
 * state carries between calls, and it casts the general JsonResult back to that handler's own
 * result type.
 */
package com.solritra.wordsKYU.json;

import com.solritra.wordsKYU.net.FunctionOfUrl;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *功能：Json事件解析管理
 */
public class JsonParser {

	/**
	 * Synchronized on the class, so concurrent parses run one at a time. Malformed text throws
	 * JSONException while the JSONObject is being built, before any routing. A function with no
	 * case here returns null, so callers must check for null.
	 */
	public synchronized static JsonResult parse(String value, FunctionOfUrl.Function function) throws JSONException {
		JsonResult jsonResult = null;
		JSONObject jsonObject = new JSONObject(value);
		switch (function) {
		case TING_LOGIN:
			jsonResult = loginResult(jsonObject);
			break;
		case TING_REGISTER:
			jsonResult = registerResult(jsonObject);
			break;
		case TING_WELCOME:
			jsonResult = welcomeResult(jsonObject);
			break;
		case TING_UPDATE:
			jsonResult = updateResult(jsonObject);
			break;
		case TING_FEEDBACK:
			jsonResult = feedbackResult(jsonObject);// Feedback
			break;
		case TING_PART:
			jsonResult = partResult(jsonObject);
			break;

		default:
			break;

		}
		return jsonResult;
	}

	// Login 成功信息
	public static LoginHandler.LoginResult loginResult(JSONObject jsonObject) throws JSONException {
		// The cast holds because LoginHandler.parse always returns a LoginResult; each helper
		// below relies on the same pairing of handler and result type.
		LoginHandler loginHandler = new LoginHandler();
		return (LoginHandler.LoginResult) loginHandler.parse(jsonObject);
	}

	// Register 成功信息
	public static RegisterHandler.RegisterResult registerResult(JSONObject jsonObject) throws JSONException {
		RegisterHandler registerHandler = new RegisterHandler();
		return (RegisterHandler.RegisterResult) registerHandler.parse(jsonObject);
	}

	// Welcome 成功信息
	public static WelcomeHandler.WelcomeResult welcomeResult(JSONObject jsonObject) throws JSONException {
		WelcomeHandler welcomeHandler = new WelcomeHandler();
		return (WelcomeHandler.WelcomeResult) welcomeHandler.parse(jsonObject);
	}

	// Update 成功信息
	public static UpdateHandler.UpdateResult updateResult(JSONObject jsonObject) throws JSONException {
		UpdateHandler updateHandler = new UpdateHandler();
		return (UpdateHandler.UpdateResult) updateHandler.parse(jsonObject);
	}

	// Feedback 成功信息
	public static FeedbackHandler.FeedbackResult feedbackResult(JSONObject jsonObject) throws JSONException {
		FeedbackHandler feedbackHandler = new FeedbackHandler();
		return (FeedbackHandler.FeedbackResult) feedbackHandler.parse(jsonObject);

	}

	// Part 成功信息
	public static PartHandler.PartResult partResult(JSONObject jsonObject) throws JSONException {
		PartHandler partHandler = new PartHandler();
		return (PartHandler.PartResult) partHandler.parse(jsonObject);

	}
}

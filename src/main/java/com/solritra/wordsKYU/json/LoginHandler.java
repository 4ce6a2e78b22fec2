/*
 * Parses a login reply. The "result" string is always copied. When it equals exactly "success", a
 * User is built from the nested "user" object's id, email and english_name. Any other value keeps
 * only the "info" text, and the user stays null.
 */
package com.solritra.wordsKYU.json;

import com.solritra.wordsKYU.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler implements JsonHandler {
	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {

		LoginResult loginResult = new LoginResult();
		String result = jsonObject.getString("result");
		loginResult.setResult(result);
		if ("success".equals(result)) {
			User user = new User();
			JSONObject jObject = jsonObject.getJSONObject("user");
			user.setId(jObject.getString("id"));
			user.setEmail(jObject.getString("email"));
			user.setEnglish_name(jObject.getString("english_name"));
			loginResult.setUser(user);
		} else {
			loginResult.setMessage(jsonObject.getString("info"));
		}

		return loginResult;
	}

	public class LoginResult extends JsonResult {
		private User user;

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

	}
}

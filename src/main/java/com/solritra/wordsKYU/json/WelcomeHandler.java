/*
 * Parses a welcome-screen reply. On "success" it turns each element of the "welcomeList" array
 * into a Welcome with an id, Chinese and English text, an image path and two timestamps, and it
 * stores the list in a WelcomeResult; otherwise it keeps the "info" message. Unlike PartHandler,
 * it holds the list only in a local variable, so each call is independent.
 */
package com.solritra.wordsKYU.json;

import android.util.Log;

import com.solritra.wordsKYU.entity.Welcome;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeHandler implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {

		WelcomeResult welcomeResult = new WelcomeResult();
		String result = jsonObject.getString("result");
		Log.i("log", "---------result---------->" + result);
		welcomeResult.setResult(result);
		if ("success".equals(result)) {
			JSONArray json_data = null;
			Welcome welcome = null;
			List<Welcome> list = new ArrayList<Welcome>();
			// Parsing the value from its string form accepts either an array or an array encoded
			// as a string; a missing key in any element throws JSONException, and nothing is
			// returned.
			json_data = new JSONArray(jsonObject.getString("welcomeList"));
			for (int i = 0; i < json_data.length(); i++) {
				JSONObject json_object = json_data.getJSONObject(i);
				if (json_object != null) {
					welcome = new Welcome();
					welcome.setId(json_object.getString("id"));
					welcome.setChinese(json_object.getString("chinese"));
					welcome.setEnglish(json_object.getString("english"));
					welcome.setImgPath(json_object.getString("img"));
					welcome.setUpdataeTime(json_object.getString("update_time"));
					welcome.setUploadTime(json_object.getString("upload_time"));
					list.add(welcome);

				}
			}
			// Set after the loop, so an empty "welcomeList" gives an empty list.
			welcomeResult.setList(list);
		} else {
			welcomeResult.setMessage(jsonObject.getString("info"));
		}

		return welcomeResult;
	}

	public class WelcomeResult extends JsonResult {
		private Welcome welcome;
		private List<Welcome> list;

		public Welcome getWelcome() {
			return welcome;
		}

		public void setWelcome(Welcome welcome) {
			this.welcome = welcome;
		}

		public List<Welcome> getList() {
			return list;
		}

		public void setList(List<Welcome> list) {
			this.list = list;
		}

	}
}

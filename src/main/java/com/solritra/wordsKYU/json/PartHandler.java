/*
 * Parses a reply that carries a list of parts. On "success" it reads the "partList" array and
 * builds one Part per element from six string fields; otherwise it keeps the "info" message. The
 * built list is stored both in the returned PartResult and in this handler's list field, which
 * getlist exposes once parse has run.
 */
package com.solritra.wordsKYU.json;

import android.util.Log;

import com.solritra.wordsKYU.entity.Part;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ting服务器列表解析
 */
public class PartHandler implements JsonHandler {

	/**
	 * Null until a successful parse; each successful call replaces it with a new list.
	 */
	List<Part> list;

	public List<Part> getlist() {
		return list;
	}

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {

		PartResult partResult = new PartResult();
		String result = jsonObject.getString("result");
		Log.i("log", "---------result---------->" + result);
		partResult.setResult(result);
		if ("success".equals(result)) {
			JSONArray json_data = null;
			Part part = null;
			list = new ArrayList<Part>();
			// Reading the value as a string and parsing it again accepts either a JSON array or a
			// string that holds one; a missing field in any element throws and aborts the whole
			// parse.
			json_data = new JSONArray(jsonObject.getString("partList"));
			for (int i = 0; i < json_data.length(); i++) {
				JSONObject json_object = json_data.getJSONObject(i);
				if (json_object != null) {
					part = new Part();
					part.setId(json_object.getString("id"));
					part.setLyric_path(json_object.getString("lyric_path"));
					part.setName(json_object.getString("name"));
					part.setRemark(json_object.getString("remark"));
					part.setVoice_id(json_object.getString("voice_id"));
					part.setVoice_path(json_object.getString("voice_path"));
					Log.i("log", "part------------------>" + part.toString());
					list.add(part);
				}
			}
			// Attached after the loop, so an empty "partList" gives an empty list.
			partResult.setList(list);
		} else {
			partResult.setMessage(jsonObject.getString("info"));
		}
		return partResult;
	}

	public class PartResult extends JsonResult {
		private Part part;
		private List<Part> list;

		public Part getPart() {
			return part;
		}

		public void setPart(Part part) {
			this.part = part;
		}

		public List<Part> getList() {
			return list;
		}

		public void setList(List<Part> list) {
			this.list = list;
		}
	}
}

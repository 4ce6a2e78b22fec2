/*
 * Contract every reply parser implements: map one decoded JSON object to a JsonResult.
 */
package com.solritra.wordsKYU.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonHandler {
	
	JsonResult parse(JSONObject jsonObject) throws JSONException;
}

/*
 * Parses an app-update reply. On "success" it reads the nested "app" object into an Update and
 * also copies three of its values into a map; otherwise it keeps the "info" message. The Update
 * object is built and logged, while the map is what gets attached to the result, so callers read
 * update details through getMap.
 */
package com.solritra.wordsKYU.json;

import android.util.Log;

import com.solritra.wordsKYU.entity.Update;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHandler implements JsonHandler {
    @Override
    public JsonResult parse(JSONObject jsonObject) throws JSONException {

        UpdateResult udateResult = new UpdateResult();
        String result = jsonObject.getString("result");
        udateResult.setResult(result);
        // Created on every call but attached only on success, so a failed reply leaves the
        // result's map null.
        HashMap<String, String> map = new HashMap<String, String>();
        if ("success".equals(result)) {
            Update update = new Update();
            Log.i("log", "------------1-----------");
            JSONObject jObject = jsonObject.getJSONObject("app");
            update.setId(jObject.getString("id"));
            update.setPackage_name(jObject.getString("package_name"));
            // Keys are "name" for package_name, "version" for version_code and "url" for app_file;
            // each value is read a second time from the same object.
            map.put("name", jObject.getString("package_name"));
            update.setVersion_code(jObject.getString("version_code"));
            map.put("version", jObject.getString("version_code"));
            update.setApp_file(jObject.getString("app_file"));
            map.put("url", jObject.getString("app_file"));
            update.setCreate_time(jObject.getString("create_time"));
            update.setUpdate_msg(jObject.getString("update_msg"));
            Log.i("log", "update====" + update.toString());
            udateResult.setMap(map);
            Log.i("log", "------------2-----------");
        } else {
            udateResult.setMessage(jsonObject.getString("info"));
        }
        return udateResult;
    }

    public class UpdateResult extends JsonResult {
        private Update update;
        private HashMap<String, String> map;

        public Update getUpdate() {
            return update;
        }

        public void setUpdate(Update update) {
            this.update = update;
        }

        public HashMap<String, String> getMap() {
            return map;
        }

        public void setMap(HashMap<String, String> map) {
            this.map = map;
        }

    }
}

/*
 * Checks that JsonParser.parse turns each service answer, chosen by Function, into that function's
 * result object with its payload. A "fail" answer must give result and info for every function and
 * leave the payload null; malformed text, or a failure without info, must throw JSONException.
 * MD5Util's password hash is pinned too. Answers are written with single quotes, and json() turns
 * them into real JSON.
 */
package com.solritra.wordsKYU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.solritra.wordsKYU.entity.MD5Util;
import com.solritra.wordsKYU.entity.Part;
import com.solritra.wordsKYU.entity.User;
import com.solritra.wordsKYU.entity.Welcome;
import com.solritra.wordsKYU.json.FeedbackHandler;
import com.solritra.wordsKYU.json.JsonParser;
import com.solritra.wordsKYU.json.LoginHandler;
import com.solritra.wordsKYU.json.PartHandler;
import com.solritra.wordsKYU.json.RegisterHandler;
import com.solritra.wordsKYU.json.UpdateHandler;
import com.solritra.wordsKYU.json.WelcomeHandler;
import com.solritra.wordsKYU.net.FunctionOfUrl.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service's answers as the app reads them, and the password hash it sends. */
@RunWith(RobolectricTestRunner.class)
public class JsonTest {
	/**
	 * The functions whose answers share the result/info shape; the failure tests loop over all of
	 * them.
	 */
	private static final Function[] FUNCTIONS = { Function.TING_LOGIN, Function.TING_REGISTER, Function.TING_WELCOME,
			Function.TING_UPDATE, Function.TING_FEEDBACK, Function.TING_PART };

	private static String json(String text) {
		// Replaces every single quote, so test text can't hold an apostrophe inside a value.
		return text.replace('\'', '"');
	}

	@Test
	public void loginSuccessGivesTheUser() throws Exception {
		// parse returns a common result type; the cast to the function's own result type is needed
		// to reach its payload.
		LoginHandler.LoginResult r = (LoginHandler.LoginResult) JsonParser.parse(json(
				"{'result':'success','info':'登录成功','user':{'id':'7','email':'a@b.cn','english_name':'Amy'}}"),
				Function.TING_LOGIN);
		User u = r.getUser();
		assertEquals("7|a@b.cn|Amy", u.getId() + "|" + u.getEmail() + "|" + u.getEnglish_name());
		// On success the login result carries the user but no message, even though the answer has
		// an info field.
		assertNull(r.getMessage());
	}

	@Test
	public void registerAndFeedbackGiveResultAndInfo() throws Exception {
		RegisterHandler.RegisterResult reg = (RegisterHandler.RegisterResult) JsonParser
				.parse(json("{'result':'success','info':'注册成功'}"), Function.TING_REGISTER);
		assertEquals("success 注册成功", reg.getResult() + " " + reg.getMessage());
		FeedbackHandler.FeedbackResult fb = (FeedbackHandler.FeedbackResult) JsonParser
				.parse(json("{'result':'success','info':'反馈成功'}"), Function.TING_FEEDBACK);
		assertEquals("success 反馈成功", fb.getResult() + " " + fb.getMessage());
	}

	@Test
	public void welcomeGivesTheSentences() throws Exception {
		WelcomeHandler.WelcomeResult r = (WelcomeHandler.WelcomeResult) JsonParser.parse(json("{'result':'success',"
				+ "'welcomeList':[{'id':'3','english':'Hi.','chinese':'你好。','img':'img/w3.jpg','update_time':'u',"
				+ "'upload_time':'p'}]}"), Function.TING_WELCOME);
		List<Welcome> list = r.getList();
		assertEquals(1, list.size());
		Welcome w = list.get(0);
		// Keys map to differently named getters: img to getImgPath, update_time to getUpdataeTime,
		// upload_time to getUploadTime.
		assertEquals("3|Hi.|你好。|img/w3.jpg|u|p", w.getId() + "|" + w.getEnglish() + "|" + w.getChinese() + "|"
				+ w.getImgPath() + "|" + w.getUpdataeTime() + "|" + w.getUploadTime());
	}

	@Test
	public void updateGivesNameVersionAndFile() throws Exception {
		UpdateHandler.UpdateResult r = (UpdateHandler.UpdateResult) JsonParser.parse(json(
				"{'result':'success','app':{'id':'2','package_name':'p.q','version_code':2,'app_file':'download/x.apk',"
						+ "'create_time':'t','update_msg':'m'}}"), Function.TING_UPDATE);
		// Only package_name, version_code and app_file reach the map, as name, version and url.
		// The JSON number 2 comes out as the string "2", and id, create_time and update_msg are
		// dropped.
		Map<String, String> expected = new HashMap<>();
		expected.put("name", "p.q");
		expected.put("version", "2");
		expected.put("url", "download/x.apk");
		assertEquals(expected, r.getMap());
	}

	@Test
	public void partGivesTheTracks() throws Exception {
		PartHandler.PartResult r = (PartHandler.PartResult) JsonParser.parse(json(
				"{'result':'success','partList':[{'id':'1','lyric_path':'l.lrc','name':'Track 1','remark':'r',"
						+ "'voice_id':'9','voice_path':'v.ktw'}]}"), Function.TING_PART);
		Part p = r.getList().get(0);
		assertEquals("1|l.lrc|Track 1|r|9|v.ktw", p.getId() + "|" + p.getLyric_path() + "|" + p.getName() + "|"
				+ p.getRemark() + "|" + p.getVoice_id() + "|" + p.getVoice_path());
	}

	@Test
	public void failureAnswerGivesItsInfoForEveryFunction() throws Exception {
		for (Function f : FUNCTIONS) {
			// The function's name is the assertion message, so a failure names the handler that
			// broke.
			assertEquals(f.name(), "出错了", JsonParser.parse(json("{'result':'fail','info':'出错了'}"), f).getMessage());
			assertEquals(f.name(), "fail", JsonParser.parse(json("{'result':'fail','info':'出错了'}"), f).getResult());
		}
		LoginHandler.LoginResult login = (LoginHandler.LoginResult) JsonParser
				.parse(json("{'result':'fail','info':'x'}"), Function.TING_LOGIN);
		// A failed answer leaves the payload null, both the login user and the update map.
		assertNull(login.getUser());
		assertNull(((UpdateHandler.UpdateResult) JsonParser.parse(json("{'result':'fail','info':'x'}"),
				Function.TING_UPDATE)).getMap());
	}

	@Test
	public void brokenJsonAndFailureWithoutInfoThrowJsonException() {
		for (Function f : FUNCTIONS) {
			// Two bad inputs: text that isn't JSON at all, like an HTML error page, and a fail
			// answer that lacks info.
			for (String bad : new String[] { "<html>502</html>", "{'result':'fail'}" }) {
				try {
					JsonParser.parse(json(bad), f);
					fail(f + " accepted " + bad);
				} catch (JSONException expected) {
					// the caller (NetAsyncTask) turns this into exception_parse
				}
			}
		}
	}

	@Test
	public void md5OfPasswordIsLowerHexOfUtf8() {
		// Expected hashes are 32 lowercase hex digits. The empty string is hashed rather than
		// rejected, and the Chinese input checks how non-ASCII text becomes bytes before hashing.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5Encoding("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMD5Encoding(""));
		assertEquals("7535937fc412ce6336b8716b2548605a", MD5Util.getMD5Encoding("listen2024"));
		assertEquals("9370316afca61ae044cc7bf62e074c97", MD5Util.getMD5Encoding("听力"));
	}
}

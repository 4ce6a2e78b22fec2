/*
 * Base of parsed server replies: a result string, which callers such as UpdateManager compare with
 * "success", and its message.
 */
package com.solritra.wordsKYU.json;

/**
 * 解析结果基类：result 为服务器返回的结果（如 "success"），message 为其说明信息
 */
public class JsonResult {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

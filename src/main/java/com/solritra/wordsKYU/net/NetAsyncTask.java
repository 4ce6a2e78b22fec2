/*
 * Base for server calls on AsyncTask: onPreExecute runs handlePreExecute on the main thread,
 * doInBackground runs handleNetworkProcess on a worker and turns any exception into a text message
 * sent to uiHandler, and onPostExecute always calls handleResult. Subclasses keep their parsed
 * reply in their own fields and check them in handleResult, since a failure leaves the returned
 * string null. HttpTask performs the form POST and hands the reply to JsonParser.
 */
package com.solritra.wordsKYU.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.json.JsonParser;
import com.solritra.wordsKYU.json.JsonResult;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 功能：网络异步任务基类。handleNetworkProcess 在后台线程执行，handleResult 总在主线程执行（失败后也执行）；
 * 失败通过 uiHandler 发送 R.id.ui_show_text 消息，arg1 为要显示的字符串
 */
public abstract class NetAsyncTask extends AsyncTask<String, Integer, String> {
	/**
	 * Ten seconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10 * 1000;

	protected Handler uiHandler;
	protected int dialogId;
	/**
	 * Each task gets its own HttpTask, which holds no state.
	 */
	protected HttpTask httptask = new HttpTask();

	public NetAsyncTask(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}

	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	protected abstract void handlePreExecute();

	protected abstract String handleNetworkProcess(String... params) throws Exception;

	protected abstract void handleResult();

	@Override
	protected void onPreExecute() {
		handlePreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			return handleNetworkProcess(params);
		} catch (JSONException e) {
			Log.e("NetAsyncTask", "parse", e);
			showText(R.string.exception_parse);
		} catch (Exception e) {
			Log.e("NetAsyncTask", "network", e);
			showText(R.string.exception_timeout);
		}
		// After a failure the result is null, yet onPostExecute still calls handleResult, which
		// must cope with missing data.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// The result string is not passed on; subclasses read the state they set in
		// handleNetworkProcess.
		handleResult();
	}

	/**
	 * Called on the worker thread; the Handler delivers the message on its own thread, and the
	 * string resource id travels in arg1, not in obj. With no handler the failure is only logged.
	 */
	private void showText(int resId) {
		if (uiHandler != null) {
			Message msg = uiHandler.obtainMessage(R.id.ui_show_text);
			msg.arg1 = resId;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * 以表单方式（UTF-8）POST 参数到功能对应的地址，并解析返回的 Json
	 */
	public static class HttpTask {
		public JsonResult getRequestbyPOST(FunctionOfUrl.Function function, Map<String, String> params) throws Exception {
			StringBuilder body = new StringBuilder();
			// Pairs are joined as key=value with &, each URL-encoded as UTF-8, and a null value is
			// sent as an empty string; e.g. key "a b" with value "x&y" becomes a+b=x%26y.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(FunctionOfUrl.getURL(function)).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length streaming sends the exact byte count as Content-Length, so the
				// whole body must be written before the response is read.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
				// For an HTTP error status getInputStream throws, which doInBackground reports as
				// a network failure.
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					answer.write(buffer, 0, len);
				}
				in.close();
				// The whole reply is buffered before decoding as UTF-8, so multi-byte characters
				// split across reads stay intact; JsonParser picks the result type from function.
				return JsonParser.parse(answer.toString("UTF-8"), function);
			} finally {
				// Disconnect in finally releases the connection even when writing, reading or
				// parsing throws.
				conn.disconnect();
			}
		}
	}
}

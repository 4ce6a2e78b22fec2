/*
 * Feedback form: onCreate builds a non-cancelable spinner dialog and wires the title bar's back
 * and submit buttons. Submit runs textCheck, then shows the dialog and starts a NetThread.
 * NetThread posts the package name, content and contact to the feedback function through httptask
 * and keeps the parsed FeedbackResult in its field. handleResult dismisses the dialog and reports
 * the outcome, and the analytics agent is paused and resumed with the activity lifecycle.
 */
package com.solritra.wordsKYU.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.json.FeedbackHandler;
import com.solritra.wordsKYU.net.FunctionOfUrl;
import com.solritra.wordsKYU.net.NetAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

	private EditText et_content;
	private EditText et_contact;
	private Button back, submit;
	private TextView lable;
	private ProgressDialog dialog;
	private NetThread netThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);

		// 初始化进度条
		dialog = new ProgressDialog(FeedbackActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("数据提交中...");
		dialog.setIndeterminate(false);
		// Not cancelable, so the spinner stays up until handleResult dismisses it.
		dialog.setCancelable(false);
		
		et_content = (EditText) findViewById(R.id.feedback_content);
		et_contact = (EditText) findViewById(R.id.feedback_contact);
		lable = (TextView) findViewById(R.id.activity_name);
		lable.setText(R.string.user_feedback);
		back = (Button) findViewById(R.id.head_button_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		submit = (Button) findViewById(R.id.head_button_operating);
		// Reuses the shared title bar's right-hand button as the submit button by giving it the
		// submit background.
		submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.submit_press));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textCheck()) {
					dialog.show();
					// A new task is created on every click; the dialog is shown first and covers
					// the screen until handleResult runs.
					netThread = new NetThread(uiHandler);
					netThread.execute();
				}
			}
		});
	}

	/**
	 * Returns false with a toast when the content is blank. Otherwise both length limits are
	 * checked, so input over both limits shows two toasts. Lengths count the untrimmed text, e.g.
	 * 1001 characters of content fail and exactly 1000 pass.
	 */
	private boolean textCheck() {
		boolean result_b = true;
		String content_str = et_content.getText().toString();
		if (content_str == null || "".equals(content_str.trim())) {
			result_b = false;
			Toast.makeText(FeedbackActivity.this, "请输入反馈内容！", Toast.LENGTH_SHORT).show();
		} else {
			if (content_str.length() > 1000) {
				result_b = false;
				Toast.makeText(FeedbackActivity.this, "内容不能超过1000个字符！", Toast.LENGTH_SHORT).show();
			}
			// Contact is optional: a blank contact skips the limit, while a non-blank one of 51
			// characters is rejected.
			if (et_contact.getText() != null && !"".equals(et_contact.getText().toString().trim()) && et_contact.getText().toString().length() > 50) {
				result_b = false;
				Toast.makeText(FeedbackActivity.this, "联系方式不能超过50个字符！", Toast.LENGTH_SHORT).show();
			}
		}
		return result_b;
	}

	/**
	   * 功能：定义一个成员内部类，用于异步数据处理
	   */
	private class NetThread extends NetAsyncTask {
		/**
		 * Filled by handleNetworkProcess and read later by handleResult; it stays null if the
		 * request produced no result.
		 */
		FeedbackHandler.FeedbackResult jsonResult = null;

		public NetThread(Handler uiHandler) {
			super(uiHandler);
			this.setDialogId(1);
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("packageName", getPackageName());
			params.put("content", et_content.getText().toString());
			params.put("contact", et_contact.getText().toString());
			jsonResult = (FeedbackHandler.FeedbackResult) httptask.getRequestbyPOST(FunctionOfUrl.Function.TING_FEEDBACK, params);
			// "0" when a result object came back, "1" otherwise.
			return (jsonResult != null) ? "0" : "1";

		}

		@Override
		protected void handleResult() {
			// Dismissed before the null check, so the spinner also closes when no result was
			// returned; in that case no toast appears.
			FeedbackActivity.this.dialog.dismiss();
			if (jsonResult != null) {
				Log.i("log", "--------jsonResult.getResult--------->" + jsonResult.getResult());
				// Only the exact string "success" counts. On success the inputs are cleared; on
				// any other value they are kept for another try.
				if ("success".equals(jsonResult.getResult())) {
					et_content.setText("");
					et_contact.setText("");
					Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

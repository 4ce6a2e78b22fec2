/*
 * Login screen: the email and password fields are prefilled from the SaveLoginMessage preferences
 * and then from "name" and "password" extras, which RegisterActivity sends after a successful
 * registration. Pressing login checks connectivity through MainActivity, validates the fields in
 * loginCheck, shows the progress dialog, starts a NetThread and saves the trimmed email. NetThread
 * posts the account and an MD5 hash of the password to the login function. When a user comes back,
 * handleResult stores it through DBServer, saves the password and closes the screen.
 */
package com.solritra.wordsKYU.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.db.DBServer;
import com.solritra.wordsKYU.entity.MD5Util;
import com.solritra.wordsKYU.entity.User;
import com.solritra.wordsKYU.json.LoginHandler;
import com.solritra.wordsKYU.net.FunctionOfUrl;
import com.solritra.wordsKYU.net.NetAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	String name = null;
	String psw = null;
	Button buttonRegister = null;
	Button buttonLogin = null;
	Button headBack = null;
	private EditText text_psw = null;
	private EditText text_user = null;

	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;
	private ProgressDialog progressDialog;
	NetThread netThread;
	Button headOperate;
	private TextView lable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("登录中……");
		progressDialog.setCancelable(true);

		lable = (TextView) findViewById(R.id.activity_name);
		lable.setText(R.string.user_login);
		// Holds the "email" and "psw" keys that are read here for prefilling and written around a
		// login attempt.
		sp = this.getSharedPreferences("SaveLoginMessage", Context.MODE_PRIVATE);
		editor = sp.edit();

		headBack = (Button) findViewById(R.id.head_button_back);
		headBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		headOperate = (Button) findViewById(R.id.head_button_operating);
		// The title bar's right-hand button has no role on this screen and is hidden.
		headOperate.setVisibility(View.GONE);

		buttonRegister = (Button) findViewById(R.id.register_button);
		buttonRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				// Because this screen finishes here, RegisterActivity's back button starts a fresh
				// LoginActivity rather than returning to this one.
				LoginActivity.this.finish();
			}
		});

		text_user = (EditText) findViewById(R.id.text_user);
		name = text_user.getText().toString().trim();
		text_psw = (EditText) findViewById(R.id.text_psw);
		psw = text_psw.getText().toString().trim();
		// Saved values are set first so that intent extras, when present, override them.
		text_user.setText(sp.getString("email", ""));
		text_psw.setText(sp.getString("psw", ""));
		if (getIntent().hasExtra("name")) text_user.setText(getIntent().getStringExtra("name"));
		if (getIntent().hasExtra("password")) text_psw.setText(getIntent().getStringExtra("password"));
		buttonLogin = (Button) findViewById(R.id.login_button);
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no connection, no request is made and MainActivity.setNetworkMethod is
				// called instead.
				if (MainActivity.isConn(LoginActivity.this)) {
					if (loginCheck()) {
						progressDialog.show();
						netThread = new NetThread(uiHandler);
						netThread.execute();
						// The email is saved as soon as the request starts, whatever the server
						// answers; the password is written only in handleResult.
						editor.putString("email", text_user.getText().toString().trim());
						editor.commit();
					}
				} else {
					MainActivity.setNetworkMethod(LoginActivity.this);
				}
			}
		});
	}

	public boolean loginCheck() {
		boolean result = false;
		if ("".equals(text_user.getText().toString().trim()) || "".equals(text_psw.getText().toString().trim()))
			Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
		else if (!text_user.getText().toString().trim().matches("\\w+@\\w+\\.\\w+")) {
			Toast.makeText(this, R.string.input_correct_email, Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen on its first press. Returning true for every back event,
		// including key repeats, stops the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	   * 功能：定义一个成员内部类，用于异步数据处理
	   */
	private class NetThread extends NetAsyncTask {
		LoginHandler.LoginResult loginResult;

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
			params.put("type", "ketangwai");
			params.put("account", text_user.getText().toString().trim()); // 获取邮箱
			// The account is trimmed but the hash is taken over the raw password text, so leading
			// or trailing spaces change the hash.
			params.put("password", MD5Util.getMD5Encoding(text_psw.getText().toString()));
			loginResult = (LoginHandler.LoginResult) httptask.getRequestbyPOST(FunctionOfUrl.Function.TING_LOGIN, params);
			// "0" when the request gave a LoginResult, "1" otherwise; the field itself is what
			// handleResult inspects.
			return (loginResult != null) ? "0" : "1";

		}

		@Override
		protected void handleResult() {
			progressDialog.dismiss();
			if (loginResult != null) {
				// A non-null user marks success. Otherwise the server message, if any, is toasted
				// and the screen stays open. A null loginResult only dismisses the dialog.
				if (loginResult.getUser() != null) {
					User user = loginResult.getUser();
					Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
					DBServer ds = new DBServer(LoginActivity.this);
					// Keeps the logged-in user in the local database through DBServer before the
					// activity closes.
					ds.add(user);
					// 登录成功后才记住密码
					editor.putString("psw", text_psw.getText().toString().trim());
					editor.commit();
					System.out.println("登录成功！");
					finish();
				} else {
					if (loginResult.getMessage() != null)
						Toast.makeText(LoginActivity.this, loginResult.getMessage(), Toast.LENGTH_SHORT).show();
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

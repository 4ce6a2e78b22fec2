package com.solritra.wordsKYU.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.entity.DialogManager;
import com.solritra.wordsKYU.entity.MD5Util;
import com.solritra.wordsKYU.json.RegisterHandler;
import com.solritra.wordsKYU.net.FunctionOfUrl;
import com.solritra.wordsKYU.net.NetAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
	private EditText et_email, et_password;
	private CheckBox checkBox;
	private Button btn_back, btn_operate, buttonRegister;
	/**
	 * Declared again here, so it hides BaseActivity's field of the same name; onCreate assigns it
	 * from the same DialogManager singleton.
	 */
	protected DialogManager dialogManager;
	private ProgressDialog progressDialog;
	private NetThread netThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		dialogManager = DialogManager.Instance();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("注册中……");
		progressDialog.setCancelable(true);
		// Must run before setOnClickListener(), which dereferences the buttons and checkbox that
		// this call assigns.
		findViewById();
		setOnClickListener();
	}

	@Override
	protected void findViewById() {
		buttonRegister = (Button) findViewById(R.id.register_button);
		checkBox = (CheckBox) findViewById(R.id.show_psw);
		et_email = (EditText) findViewById(R.id.register_email);
		et_password = (EditText) findViewById(R.id.register_psw);
		btn_back = (Button) findViewById(R.id.head_button_back);
		btn_operate = (Button) findViewById(R.id.head_button_operating);
		// The title bar's right-hand button is hidden; registering goes through register_button
		// instead.
		btn_operate.setVisibility(View.GONE);
	}

	@Override
	protected void setOnClickListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back starts a new LoginActivity, since LoginActivity finished itself when it
				// opened this screen.
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				RegisterActivity.this.finish();
			}
		});
		buttonRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_email.getText().toString().trim().matches("\\w+@\\w+\\.\\w+")) {
					if (checkInputInfo()) {
						progressDialog.show();
						netThread = new NetThread(uiHandler);
						netThread.execute();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "请填写正确的邮箱", Toast.LENGTH_SHORT).show();
				}
			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching between the visible and hidden password variants shows or masks the
				// typed password.
				if (checkBox.isChecked()) {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	/**
	 * 获取EditText的数据
	 * @return 是否填写合法
	 */
	private boolean checkInputInfo() {
		// Returns false with a toast on the first blank field, checking the email before the
		// password; a password of only spaces counts as blank.
		boolean result = true;
		if ("".equals(et_email.getText().toString().trim())) {
			Toast.makeText(RegisterActivity.this, "请输入E-mail", Toast.LENGTH_SHORT).show();
			result = false;
		} else if ("".equals(et_password.getText().toString().trim())) {
			Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	   * 功能：定义一个成员内部类，用于异步数据处理
	   */
	private class NetThread extends NetAsyncTask {
		RegisterHandler.RegisterResult registerResult;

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
			// The email key is added only when the address matches; the click handler has already
			// checked this, so it is normally present.
			if (et_email.getText().toString().trim().matches("\\w+@\\w+\\.\\w+")) {
				params.put("email", et_email.getText().toString().trim());
			}
			// As in LoginActivity, the hash covers the untrimmed password.
			params.put("password", MD5Util.getMD5Encoding(et_password.getText().toString()));
			registerResult = (RegisterHandler.RegisterResult) httptask.getRequestbyPOST(FunctionOfUrl.Function.TING_REGISTER, params);
			return (registerResult != null) ? "0" : "1";

		}

		@Override
		protected void handleResult() {
			progressDialog.dismiss();
			if (registerResult != null) {
				// Only the exact result "success" leads on to login. Any other non-null result
				// shows the failure toast, and a null result only dismisses the dialog.
				if ("success".equals(registerResult.getResult())) {
					Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(RegisterActivity.this, LoginActivity.class);
					it.setAction("ABCDEFG");
					Log.i("log", "-------------->" + et_email.getText().toString());
					// These extras prefill LoginActivity's fields, overriding its saved
					// preferences. This activity is not finished here, so it stays on the back
					// stack beneath the login screen.
					it.putExtra("name", et_email.getText().toString());
					it.putExtra("password", et_password.getText().toString());
					startActivity(it);
				} else {
					Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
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

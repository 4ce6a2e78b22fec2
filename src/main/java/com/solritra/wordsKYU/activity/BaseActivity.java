/*
 * Shared base for the app's screens: onCreate stores the application context and fetches the
 * ScreenManager and DialogManager singletons, uiHandler turns messages into short toasts, and
 * static helpers wire a title bar found in the current layout. Subclasses override the empty
 * findViewById() and setOnClickListener() hooks and pass uiHandler to their network tasks.
 */
package com.solritra.wordsKYU.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.entity.DialogManager;
import com.solritra.wordsKYU.util.ScreenManager;

public class BaseActivity extends Activity {
	/**
	 * 推荐语（分享用）
	 */
	protected static final String SHARE_TEXT = "听力APP #课堂外听力#（英语口语8000句版）免费无广告，可离线使用，值得扩散！听力内容是最实用、最简洁、最地道的日常口语表达。下载地址http://www.downloads.example/download/oral8k.apk";
	/**
	 * context
	 */
	public Context mContext = null;
	/**
	 * 界面管理器
	 */
	protected ScreenManager screenManager;
	/**
	 * dialog管理器
	 */
	protected DialogManager dialogManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext holds the application context rather than the activity, so code that needs the
		// activity itself, such as the toast in uiHandler, uses BaseActivity.this instead.
		this.mContext = getApplicationContext();
		this.screenManager = ScreenManager.Instance();
		this.dialogManager = DialogManager.Instance();
	}

	/**
	 * UI消息处理
	 */
	protected Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.ui_show_text:
				// arg1 goes to the int overload of makeText, so senders must put a string resource
				// id there, not a number to display; messages with any other what value are
				// ignored.
				Toast.makeText(BaseActivity.this, msg.arg1, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 设置页面标题栏居左试样式（返回和标题）
	 * @param name 标题栏名称
	 */
	public static void setTitleBack(final Activity activity, String name) {
		// Requires the activity's layout to include layout_title_back holding activity_name and
		// head_button_back; otherwise the lookups return null and the calls below throw.
		View fl = activity.findViewById(R.id.layout_title_back);
		TextView tv_title = (TextView) fl.findViewById(R.id.activity_name);
		tv_title.setText(name);
		Button btn_return = (Button) fl.findViewById(R.id.head_button_back);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});
	}

	/**
	 * 发现控件
	 */
	protected void findViewById() {
	}

	/**
	 * 设置监听器
	 */
	protected void setOnClickListener() {
	}

	/**
	 * 设置页面标题栏样式
	 * @param title 标题栏名称
	 */
	public static void setTitle(Activity activity, View.OnClickListener listener, String title, View.OnClickListener doneOnClickListener, String btnTitle) {
		// Same title bar contract but rooted at feedback_head, which must be a RelativeLayout or
		// the cast fails; the right-hand head_button_operating becomes a labelled submit button.
		RelativeLayout fl = (RelativeLayout) activity.findViewById(R.id.feedback_head);
		TextView tv_title = (TextView) fl.findViewById(R.id.activity_name);
		tv_title.setText(title);
		Button btn_return = (Button) fl.findViewById(R.id.head_button_back);
		btn_return.setOnClickListener(listener);
		Button btnRight = (Button) fl.findViewById(R.id.head_button_operating);
		btnRight.setText(btnTitle);
		btnRight.setBackgroundResource(R.drawable.submit_press);
		btnRight.setOnClickListener(doneOnClickListener);
	}

	/**
	 * 分享
	 */
	public void shareAPP() {

		// Plain-text share carrying the fixed subject and recommendation text, offered through a
		// chooser titled with this activity's title.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "推荐课堂外英语学习APP给你");
		shareIntent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT);
		BaseActivity.this.startActivity(Intent.createChooser(shareIntent,
				BaseActivity.this.getTitle()));
	}
}

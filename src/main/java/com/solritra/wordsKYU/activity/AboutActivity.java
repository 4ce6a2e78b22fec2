/*
 * Shows a static about screen: a titled header with back handling, the operating button hidden,
 * and the about text; pause and resume are reported to the analytics agent.
 */
package com.solritra.wordsKYU.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solritra.wordsKYU.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		setTitleBack(this, getString(R.string.about));
		findViewById(R.id.head_button_operating).setVisibility(View.GONE);
		((TextView) findViewById(R.id.about_tv)).setText(R.string.about_detail);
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

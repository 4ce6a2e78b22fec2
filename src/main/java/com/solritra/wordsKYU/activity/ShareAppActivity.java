/*
 * A screen listing fifteen related apps, each with an info view (applistN) and a download view
 * (app_downloadN). All thirty views, and the header back button, send their clicks to this
 * activity's onClick. onClick maps the clicked id to a string resource holding a URL and opens it
 * with an ACTION_VIEW intent, leaving the choice of app to the system. The header back button and
 * the hardware back key both finish the activity. The header's operate button is hidden, and its
 * title is set to a fixed string.
 */
package com.solritra.wordsKYU.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solritra.wordsKYU.R;

public class ShareAppActivity extends BaseActivity implements View.OnClickListener {

	TextView title;
	Button  buttonOperate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_app);
		findViewById();
	}

	@Override
	public void findViewById() {
		buttonOperate = (Button) findViewById(R.id.head_button_operating);
		// This screen has no operate action, so the shared header's right-hand button is hidden.
		buttonOperate.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.activity_name);
		title.setText("课堂外词场系列");
		findViewById(R.id.head_button_back).setOnClickListener(this);
		// Download views and info rows with the same number belong to the same app. Adding a
		// sixteenth app needs layout ids, two string resources (app_info_url_16 and
		// app_download_url_16), two registrations here and two cases in onClick.
		findViewById(R.id.app_download1).setOnClickListener(this);
		findViewById(R.id.app_download2).setOnClickListener(this);
		findViewById(R.id.app_download3).setOnClickListener(this);
		findViewById(R.id.app_download4).setOnClickListener(this);
		findViewById(R.id.app_download5).setOnClickListener(this);
		findViewById(R.id.app_download6).setOnClickListener(this);
		findViewById(R.id.app_download7).setOnClickListener(this);
		findViewById(R.id.app_download8).setOnClickListener(this);
		findViewById(R.id.app_download9).setOnClickListener(this);
		findViewById(R.id.app_download10).setOnClickListener(this);
		findViewById(R.id.app_download11).setOnClickListener(this);
		findViewById(R.id.app_download12).setOnClickListener(this);
		findViewById(R.id.app_download13).setOnClickListener(this);
		findViewById(R.id.app_download14).setOnClickListener(this);
		findViewById(R.id.app_download15).setOnClickListener(this);
		// A view that is never registered here never reaches onClick, even if it has a matching
		// case.
		findViewById(R.id.applist1).setOnClickListener(this);
		findViewById(R.id.applist2).setOnClickListener(this);
		findViewById(R.id.applist3).setOnClickListener(this);
		findViewById(R.id.applist4).setOnClickListener(this);
		findViewById(R.id.applist5).setOnClickListener(this);
		findViewById(R.id.applist6).setOnClickListener(this);
		findViewById(R.id.applist7).setOnClickListener(this);
		findViewById(R.id.applist8).setOnClickListener(this);
		findViewById(R.id.applist9).setOnClickListener(this);
		findViewById(R.id.applist10).setOnClickListener(this);
		findViewById(R.id.applist11).setOnClickListener(this);
		findViewById(R.id.applist12).setOnClickListener(this);
		findViewById(R.id.applist13).setOnClickListener(this);
		findViewById(R.id.applist14).setOnClickListener(this);
		findViewById(R.id.applist15).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Writes the clicked view's id to standard output, which on Android goes to logcat.
		System.out.println(v.getId());
		switch (v.getId()) {
		case R.id.applist1:
			// uri and intent are declared in this first case and reused by every later case,
			// because all cases of a switch share one scope. Later cases therefore assign them
			// without a type.
			Uri uri = Uri.parse(this
					.getString(R.string.app_info_url_1));
			// ACTION_VIEW lets the system pick an app for the URI. If no app can handle it,
			// startActivity throws ActivityNotFoundException, and nothing here catches it.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download1:
			// Download URLs come from app_download_url_N and info pages from app_info_url_N, so
			// the link for app N is changed in the string resources, not in code.
			uri = Uri.parse(this
					.getString(R.string.app_download_url_1));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist2:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_2));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download2:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_2));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist3:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_3));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download3:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_3));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist4:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_4));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download4:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_4));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist5:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_5));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download5:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_5));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist6:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_6));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download6:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_6));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist7:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_7));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download7:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_7));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist8:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_8));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download8:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_8));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist9:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_9));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download9:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_9));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist10:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_10));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download10:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_10));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist11:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_11));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download11:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_11));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.applist12:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_12));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download12:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_12));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;

		// Apps 13 to 15 follow the same two-case pattern as apps 1 to 12.
		case R.id.applist13:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_13));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download13:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_13));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;

		case R.id.applist14:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_14));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download14:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_14));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;

		case R.id.applist15:
			uri = Uri.parse(this
					.getString(R.string.app_info_url_15));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_download15:
			uri = Uri.parse(this
					.getString(R.string.app_download_url_15));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;

		// The header back button does the same as the hardware back key handled in onKeyDown: it
		// finishes the activity.
		case R.id.head_button_back:// 返回键
			this.finish();
			break;
		}
	}

	/**
	 * Overrides key handling so that the back key finishes this activity directly.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 means only the first press calls finish. Auto-repeat
		// events from a held key skip it but are still reported as handled below.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// finish is called here because returning true for back skips the default back
			// handling, which would otherwise close the activity.
			this.finish();
		}

		// Back is reported as handled; other keys, such as volume, keep the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

/*
 * A settings screen whose five-row list changes with login state: when DBServer.find() returns any
 * user rows, the first row reads "退出登录", otherwise it reads "登录". Tapping row 0 goes to login(),
 * which either opens the in-layout confirmation panel or starts LoginActivity. Confirming on that
 * panel deletes every stored user and calls refresh() to restart the screen. setData() runs in
 * both onCreate and onResume, so the first row is correct again after returning from
 * LoginActivity. findViewById() must run before setData(), because setData() writes to lv_content.
 */
package com.solritra.wordsKYU.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.adapter.SettingAdapter;
import com.solritra.wordsKYU.db.DBServer;
import com.solritra.wordsKYU.entity.User;
import com.solritra.wordsKYU.update.UpdateManager;
import com.solritra.wordsKYU.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingActivity extends BaseActivity {
	
	private TextView lable;
	private Button buttonBack;
	private Button buttonOperate;
	private ListView lv_content;
	private View inflater;
	/**
	 * The confirmation panel and its two buttons, which stand in for a dialog inside the activity
	 * layout.
	 */
	LinearLayout layout;
	Button OK, Cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);

		findViewById();
		setData();
		setOnItemOnclickListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		setData();
	}
	
	@Override
	protected void findViewById() {
		// 自定义dialog
		layout = (LinearLayout) findViewById(R.id.quit_login_window);
		// The panel starts hidden, and only login() makes it visible.
		layout.setVisibility(View.GONE);
		OK = (Button) findViewById(R.id.confirm_quit_login);
		OK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				layout.setVisibility(View.GONE);
				DBServer db = new DBServer(SettingActivity.this);
				// Each found row is deleted by its id, with a fresh DBServer for each delete, so
				// two stored users mean two delete calls.
				List<User> listId = db.find();
				for (int n = 0; n < listId.size(); n++) {
					new DBServer(SettingActivity.this).delete(listId.get(n).getId());
				}
				Toast.makeText(SettingActivity.this, R.string.login_quit, Toast.LENGTH_LONG).show();
				// Restarting the screen rebuilds the list through setData(), so the first row now
				// reads "登录".
				refresh();
			}
		});
		Cancel = (Button) findViewById(R.id.cancle_quit_login);
		Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				layout.setVisibility(View.GONE);
			}
		});

		lable = (TextView) findViewById(R.id.activity_name);
		lable.setText(R.string.setting);
		buttonBack = (Button) findViewById(R.id.head_button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		buttonOperate = (Button) findViewById(R.id.head_button_operating);
		buttonOperate.setVisibility(View.GONE);
		lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setDivider(null);// 去除分割线
	}

	/**
	 * 功能：初始化listview设置键值对应关系
	 */
	private void setData() {
		// 根据本地数据库数据判断其登录状态
		DBServer dbs = new DBServer(this);
		// Both arrays keep the same order, so the onItemClick positions are the same in either
		// state: 0 is login or logout, 1 feedback, 2 share, 3 update check, 4 about.
		if (dbs != null && dbs.find().size() > 0) {
			String[] nameArray = new String[] { "退出登录", "反馈", "分享" , "检查更新",
				    "关于" };
			SettingAdapter adapter = new SettingAdapter(this, nameArray);
			lv_content.setAdapter(adapter);
		} else {
			String[] nameArray = new String[] { "登录", "反馈", "分享", "检查更新",
			"关于" };
			SettingAdapter adapter = new SettingAdapter(this, nameArray);
			lv_content.setAdapter(adapter);
		}
	}

	/**
	 * 功能：点击跳转到相应界面
	 */
	private void setOnItemOnclickListener() {
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The positions follow the array order in setData(), so reordering either array
				// means changing these cases too.
				switch (pos) {
				case 0:
					login();
					break;
				case 1:
					// Hiding the panel keeps it from still being open when the user comes back to
					// this screen.
					layout.setVisibility(View.GONE);
					Intent intentF = new Intent();
					intentF.setClass(SettingActivity.this,
							FeedbackActivity.class);
					startActivity(intentF);
					break;
				case 2:
					layout.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this,
							WXEntryActivity.class);
					startActivity(intent);
					break;
				case 3:
					// 检查网络后检查更新
					layout.setVisibility(View.GONE);
					// The UpdateManager is built only for the work its constructor does, and the
					// reference is not kept. Without a connection, a MainActivity helper handles
					// the offline case instead.
					if (MainActivity.isConn(SettingActivity.this)) {
						new UpdateManager(SettingActivity.this);
					} else {
						MainActivity.setNetworkMethod(SettingActivity.this);
					}

					break;
				case 4:
					layout.setVisibility(View.GONE);
					Intent intentA = new Intent();
					intentA.setClass(SettingActivity.this, AboutActivity.class);
					startActivity(intentA);
					break;
				}
			}
		});
	}

	/**
	 * 根据本地数据库判断用户登录状态
	 */
	private void login() {
		DBServer dbs = new DBServer(SettingActivity.this);
		List<User> listId = dbs.find();
		// This is the same test setData() uses, so the tap matches the label shown: rows present
		// means a logout confirmation, no rows means go to LoginActivity.
		if (listId.size() > 0) {
			layout.setVisibility(View.VISIBLE);
		} else {
			Intent intentlog = new Intent(this, LoginActivity.class);
			// The explicit LoginActivity intent also carries the action string "XZY".
			intentlog.setAction("XZY");
			startActivity(intentlog);
		}
	}

	/**
	 * 自定义dialog
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.login_quit_title);
		builder.setTitle(R.string.prompt).setIcon(R.drawable.icon_alert);
		builder.setPositiveButton((R.string.cancel),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(R.string.OK,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				DBServer db = new DBServer(SettingActivity.this);
				List<User> listId = db.find();
				for (int n = 0; n < listId.size(); n++) {
					new DBServer(SettingActivity.this).delete(listId.get(n).getId());
				}
				Toast.makeText(SettingActivity.this, R.string.login_quit, Toast.LENGTH_LONG).show();
				refresh();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 功能：刷新界面
	 */
	private void refresh() {
		// Finishing first and then starting a new instance makes onCreate read the database again,
		// so no stale list stays on the back stack.
		finish();
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // This pairs with the MobclickAgent.onResume call in onResume, so every resume of this
	    // screen has a matching pause.
	    MobclickAgent.onPause(this);
	}
}

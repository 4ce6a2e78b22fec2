/*
 * Share screen with three buttons: two send a text message through the WeChat SDK, to the timeline
 * or to a single chat, and the third calls shareAPP. The API object is created and registered in
 * onCreate, before any click can reach sendText. Pause and resume are reported to the analytics
 * agent.
 */
package com.solritra.wordsKYU.wxapi;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.activity.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享：微信朋友圈、微信好友或其他应用
 */
public class WXEntryActivity extends BaseActivity implements View.OnClickListener {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		setTitleBack(this, getString(R.string.share));
		findViewById(R.id.head_button_operating).setVisibility(View.GONE);

		// The same app id string is passed to createWXAPI and to registerApp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// Each button routes to onClick, which picks the action by view id; other ids do nothing.
		findViewById(R.id.share_Timeline).setOnClickListener(this);
		findViewById(R.id.share_SceneSession).setOnClickListener(this);
		findViewById(R.id.share_OtherApp).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_Timeline:
			// WXSceneTimeline posts to the shared timeline, WXSceneSession to one chat; both send
			// the same text.
			sendText(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.share_SceneSession:
			sendText(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.share_OtherApp:
			shareAPP();
			break;
		default:
			break;
		}
	}

	/**
	 * 以文本消息发送推荐语到微信的指定场景
	 */
	private void sendText(int scene) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = SHARE_TEXT;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The same text serves as the message content and its description.
		msg.description = SHARE_TEXT;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A fixed prefix plus the current milliseconds gives each request its own transaction,
		// unless two shares fall in the same millisecond.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// sendReq passes the finished request to the WeChat app for the chosen scene.
		api.sendReq(req);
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

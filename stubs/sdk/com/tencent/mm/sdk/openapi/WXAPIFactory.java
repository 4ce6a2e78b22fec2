package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for WeChat's SDK (the WeChat app is a host program that can't be had here).
 * The API it makes logs what would be sent (scene and text) and sends nothing.
 */
public class WXAPIFactory {
	public static final String TAG = "WXAPI";

	/**
	 * appId and checkSignature go unused, and sendReq only logs, where WeChat's SDK hands the
	 * request to WeChat.
	 */
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				Log.i(TAG, "registerApp " + id);
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				String text = req.message != null && req.message.mediaObject instanceof WXTextObject
						? ((WXTextObject) req.message.mediaObject).text : null;
				Log.i(TAG, "sendReq app=" + registered + " transaction=" + req.transaction + " scene=" + req.scene + " text=" + text);
				return registered != null;
			}
		};
	}
}

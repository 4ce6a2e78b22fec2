package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK (the WeChat app is a host program that can't be had here):
 * the request that shares a message to a scene.
 */
public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}

package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK (the WeChat app is a host program that can't be had here):
 * the calls the app makes on its API object.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}

package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK (the WeChat app is a host program that can't be had here):
 * a message with its media object and description.
 */
public class WXMediaMessage {
	public Object mediaObject;
	public String description;
}

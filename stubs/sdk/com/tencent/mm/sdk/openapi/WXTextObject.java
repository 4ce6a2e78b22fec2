package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK (the WeChat app is a host program that can't be had here):
 * a plain text message body.
 */
public class WXTextObject {
	public String text;
}

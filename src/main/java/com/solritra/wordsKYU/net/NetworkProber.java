/*
 * Reports whether an active network exists and is connected, returning false when the connectivity
 * service is unavailable or no network is active.
 */
package com.solritra.wordsKYU.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态探测
 */
public class NetworkProber {

	/**
	 * 有活动且已连接的网络时返回 true
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

/*
 * One instance is built when the class loads and returned by Instance(); it holds no state.
 */
package com.solritra.wordsKYU.util;

/**
 * 界面管理器（单例）
 */
public class ScreenManager {
	private static final ScreenManager instance = new ScreenManager();

	private ScreenManager() {
	}

	public static ScreenManager Instance() {
		return instance;
	}
}

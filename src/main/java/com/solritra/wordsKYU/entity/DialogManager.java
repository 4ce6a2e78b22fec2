/*
 * One instance is built when the class loads and reached only through Instance(); it holds no
 * state.
 */
package com.solritra.wordsKYU.entity;

/**
 * dialog管理器（单例）
 */
public class DialogManager {
	private static final DialogManager instance = new DialogManager();

	private DialogManager() {
	}

	public static DialogManager Instance() {
		return instance;
	}
}

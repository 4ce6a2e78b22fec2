/*
 * Data holder for a logged-in user: id, email and English name, all Strings starting as null;
 * DBServer maps each one to the column of the same name.
 */
package com.solritra.wordsKYU.entity;

/**
 * 实体 登录用户
 */
public class User {
	private String id;
	private String email;
	private String english_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEnglish_name() {
		return english_name;
	}

	public void setEnglish_name(String english_name) {
		this.english_name = english_name;
	}
}

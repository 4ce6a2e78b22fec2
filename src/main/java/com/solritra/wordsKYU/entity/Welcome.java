/*
 * Data holder for one welcome-page sentence: its Chinese and English text, an image path and two
 * time values, all kept as Strings. DBWelcomeManager copies each field to and from a welcome table
 * column, and toString prints them all in declaration order.
 */
package com.solritra.wordsKYU.entity;

/**
 * 实体 欢迎页句子
 */
public class Welcome {
	private String id;
	private String chinese;
	private String english;
	private String imgPath;
	/**
	 * This field and its accessors map to the update_time column.
	 */
	private String updataeTime;
	private String uploadTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getUpdataeTime() {
		return updataeTime;
	}

	public void setUpdataeTime(String updataeTime) {
		this.updataeTime = updataeTime;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	@Override
	public String toString() {
		return "Welcome [id=" + id + ", chinese=" + chinese + ", english=" + english
				+ ", imgPath=" + imgPath + ", updataeTime=" + updataeTime
				+ ", uploadTime=" + uploadTime + "]";
	}
}

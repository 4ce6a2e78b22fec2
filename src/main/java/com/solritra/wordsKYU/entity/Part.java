/*
 * Plain data holder for a listening segment: its identifiers, a display name, a remark, and paths
 * to its lyric and audio files. Every field is a String that starts as null and is read and
 * written only through its getter and setter.
 */
package com.solritra.wordsKYU.entity;

/**
 * 实体 听力片段
 */
public class Part {
	private String id;
	private String lyric_path;
	private String name;
	private String remark;
	private String voice_id;
	private String voice_path;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLyric_path() {
		return lyric_path;
	}

	public void setLyric_path(String lyric_path) {
		this.lyric_path = lyric_path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getVoice_id() {
		return voice_id;
	}

	public void setVoice_id(String voice_id) {
		this.voice_id = voice_id;
	}

	public String getVoice_path() {
		return voice_path;
	}

	public void setVoice_path(String voice_path) {
		this.voice_path = voice_path;
	}

	/**
	 * Prints every field in declaration order; null fields appear as the text null through string
	 * concatenation.
	 */
	@Override
	public String toString() {
		return "Part [id=" + id + ", lyric_path=" + lyric_path + ", name=" + name
				+ ", remark=" + remark + ", voice_id=" + voice_id
				+ ", voice_path=" + voice_path + "]";
	}
}

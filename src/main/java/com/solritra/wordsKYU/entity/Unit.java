/*
 * Plain mutable holder for a unit number, a downloaded flag and a download progress value; nothing
 * here checks ranges or ties the flag to the progress.
 */
package com.solritra.wordsKYU.entity;

/**
 * 实体 存放单元
 *
 */
public class Unit {

	private int unit;
	private boolean isDownload;
	private int downloadProgress;

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
	
	
}

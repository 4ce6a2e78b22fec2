/*
 * Downloads one byte range of a URL into the same offset of a local file, so instances with
 * disjoint ranges write separate regions of one file. The download runs on this thread, while
 * another thread can poll progress through the volatile downloadSize and finished fields.
 */
package com.solritra.wordsKYU.net;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import android.util.Log;

/**
 * 分段下载线程：按 Range 取 startPosition..endPosition 的字节，写入文件的 startPosition 处
 */
public class FileDownloadThread extends Thread {
	private static final int BUFFER_SIZE = 8 * 1024;

	private URL url;
	private File file;
	private int startPosition;
	private int endPosition;
	// 已写入的字节数，由轮询线程读取
	private volatile int downloadSize = 0;
	// 结束（成功或失败）后为 true
	private volatile boolean finished = false;

	public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	@Override
	public void run() {
		InputStream in = null;
		RandomAccessFile raf = null;
		try {
			URLConnection conn = url.openConnection();
			// HTTP byte ranges include both ends: startPosition 0 and endPosition 99 request 100
			// bytes.
			conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			in = conn.getInputStream();
			raf = new RandomAccessFile(file, "rw");
			// Mode rw creates the file if missing and never truncates it, so regions written by
			// other ranges stay intact; seek puts this range at its own offset.
			raf.seek(startPosition);
			byte[] buf = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buf)) != -1) {
				raf.write(buf, 0, len);
				// Only this thread writes downloadSize, so readers see a consistent count through
				// the volatile field even though += is not atomic.
				downloadSize += len;
			}
		} catch (Exception e) {
			Log.e("FileDownloadThread", "download failed", e);
		} finally {
			try {
				if (in != null) in.close();
				if (raf != null) raf.close();
			} catch (Exception e) {
			}
			// Set in finally, so pollers see finished after success and after an exception alike;
			// downloadSize then tells how far the range got.
			finished = true;
		}
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinished() {
		return finished;
	}
}

/*
 * Checks for and installs an app update. The constructor at once starts NetThread, which POSTs the
 * package name; on a "success" reply the main thread compares the reported version with the
 * installed versionCode and either offers the update or toasts that none exists. Accepting opens a
 * progress dialog and starts a worker thread that downloads the APK, sending percentages to
 * mHandler; on completion mHandler closes the dialog and hands the file to the system installer.
 * Every UI change goes through mHandler on the main looper, since the download runs on its own
 * thread.
 */
package com.solritra.wordsKYU.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.json.UpdateHandler;
import com.solritra.wordsKYU.net.FunctionOfUrl;
import com.solritra.wordsKYU.net.NetAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 检查更新：构造时即向服务器查询版本，有新版本时提示下载并交给系统安装
 */
public class UpdateManager {
	/**
	 * Message codes handled by mHandler next to R.id.ui_show_text; a DOWNLOAD message carries a 0
	 * to 100 percentage in arg1.
	 */
	private static final int DOWNLOAD = 1;// 下载中
	private static final int DOWNLOAD_FINISH = 2;// 下载结束

	private Context mContext;
	private ProgressBar mProgress;
	private AlertDialog mDownloadDialog;
	private File apkFile;

	/**
	 * Bound to the main looper so it can update views whichever thread sends the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.ui_show_text:
				// arg1 holds a string resource id, the same convention as NetAsyncTask.showText.
				Toast.makeText(mContext, msg.arg1, Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				// showDownloadDialog sets mDownloadDialog and mProgress before starting the
				// download thread, so both exist when DOWNLOAD or DOWNLOAD_FINISH arrive.
				mDownloadDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
		new NetThread(mHandler).execute();
	}

	/**
	 * 比较服务器版本与当前版本
	 */
	private void checkUpdate(HashMap<String, String> map) {
		// If the package lookup fails, the installed version counts as 0, so any server version
		// above 0 is offered.
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Example: server version "5" against installed 4 shows the notice, while 4 or lower shows
		// the no-update toast; a missing or non-numeric "version" throws NumberFormatException on
		// the main thread.
		if (Integer.parseInt(map.get("version")) > versionCode) {
			showNoticeDialog(map);
		} else {
			Toast.makeText(mContext, R.string.soft_no_update, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提示有新版本
	 */
	private void showNoticeDialog(final HashMap<String, String> map) {
		// The positive button moves on to the download; the negative one only closes the dialog
		// and the check is not repeated.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_info)
				.setPositiveButton(R.string.updating, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(map);
					}
				})
				.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 显示下载进度并在后台下载
	 */
	private void showDownloadDialog(final HashMap<String, String> map) {
		// Inflated without a parent because the dialog supplies the container.
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		// Not cancelable, so back or an outside touch cannot close it; only DOWNLOAD_FINISH or a
		// failure dismisses it.
		mDownloadDialog = new AlertDialog.Builder(mContext).setView(v).setCancelable(false).show();
		File dir = mContext.getExternalFilesDir(null);
		// Uses the app-specific external folder when available, otherwise the external storage
		// root, naming the file after the "name" value plus .apk.
		apkFile = new File(dir != null ? dir : Environment.getExternalStorageDirectory(), map.get("name") + ".apk");
		new Thread() {
			public void run() {
				try {
					// The download address is the TING base URL with the server's "url" value
					// appended.
					URL url = new URL(FunctionOfUrl.getURL(FunctionOfUrl.Function.TING) + map.get("url"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// getContentLength returns -1 when the length is unknown, in which case
					// progress stays at 0 throughout.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					apkFile.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0, last = -1, n;
					while ((n = is.read(buf)) != -1) {
						fos.write(buf, 0, n);
						count += n;
						// count * 100L is computed as long so large files cannot overflow int;
						// e.g. 1 500 000 of 3 000 000 bytes gives 50. A message is sent only when
						// the percentage changes, so at most about 101 are sent.
						int progress = length > 0 ? (int) (count * 100L / length) : 0;
						if (progress != last) {
							last = progress;
							mHandler.obtainMessage(DOWNLOAD, progress, 0).sendToTarget();
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					// Sent after the file is closed, so the installer opens a complete file.
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				} catch (Exception e) {
					e.printStackTrace();
					// 下载失败：关闭进度框并提示
					mHandler.post(new Runnable() {
						public void run() {
							mDownloadDialog.dismiss();
						}
					});
					mHandler.obtainMessage(R.id.ui_show_text, R.string.exception_timeout, 0).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 交给系统安装器安装
	 */
	private void installApk() {
		// ACTION_VIEW with the package-archive MIME type opens the system installer; NEW_TASK is
		// added because mContext need not be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 向服务器查询最新版本
	 */
	private class NetThread extends NetAsyncTask {
		/**
		 * Set on the worker thread in handleNetworkProcess and read on the main thread in
		 * handleResult; it stays null when the request throws.
		 */
		UpdateHandler.UpdateResult updateResult;

		public NetThread(Handler uiHandler) {
			super(uiHandler);
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected String handleNetworkProcess(String... params) throws Exception {
			Map<String, String> map = new HashMap<String, String>();
			map.put("packageName", mContext.getPackageName());
			// The cast relies on JsonParser returning an UpdateHandler.UpdateResult for
			// TING_UPDATE.
			updateResult = (UpdateHandler.UpdateResult) httptask.getRequestbyPOST(FunctionOfUrl.Function.TING_UPDATE, map);
			// NetAsyncTask.onPostExecute does not pass this string on; only updateResult matters.
			return (updateResult != null) ? "0" : "1";
		}

		@Override
		protected void handleResult() {
			// Null means the request failed and NetAsyncTask has already queued an error message.
			if (updateResult == null) {
				return;
			}
			if ("success".equals(updateResult.getResult())) {
				checkUpdate(updateResult.getMap());
			} else if (updateResult.getMessage() != null) {
				Toast.makeText(mContext, updateResult.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}

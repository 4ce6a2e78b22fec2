/*
 * Lists eight downloadable lesson units, fetches a unit's zip in the background, unpacks it, and
 * opens a unit in PlayerActivity once its .ktw file is on external storage. A tap on a row fills
 * the shared fields (unit, fileName, unitDir, downloadUrl, voicePath) and then does one of three
 * things: starts the player, asks the user to enable a network, or shows the confirm panel with
 * position set. Confirming calls downloadFile, which starts a DownloadTask thread. That thread
 * polls its FileDownloadThread parts each second and posts messages whose what is the unit number
 * to handler. handler updates the matching row on the UI thread and, at 100 percent, calls
 * downloadCompleted to unzip. While a download runs, every row listener is swapped for one that
 * cannot start a second download, and onClick() restores the default listeners after completion or
 * failure.
 */
package com.solritra.wordsKYU.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.UnZip.ZipUtils;
import com.solritra.wordsKYU.net.FileDownloadThread;
import com.solritra.wordsKYU.player.PlayerActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Nearly all state lives in activity fields shared by the row listeners, the confirm button,
 * handler and DownloadTask. onCreate wires the screen once, and onClick() can be called again at
 * any time to reattach the default listeners over whatever listeners the rows hold.
 */
public class MainActivity extends Activity {
	Button buttonSetting;
	LinearLayout downloadLayout;
	LinearLayout quitLayout;
	Button buttonDownloadP;
	Button buttonDownloadN;
	Button quit_cancel;
	Button quit_positive;
	Button shareAPP;
	/**
	 * Each unit N has a row FrameLayout downloadN, a ProgressBar progressBarN and a status
	 * TextView statusN. The same N is used for unit, position, the handler's message what and the
	 * R.string entries whose names end in _unitN, so these must stay in step when a unit is added
	 * or renumbered.
	 */
	FrameLayout download1;
	ProgressBar progressBar1;
	TextView status1;
	FrameLayout download2;
	ProgressBar progressBar2;
	TextView status2;
	FrameLayout download3;
	ProgressBar progressBar3;
	TextView status3;
	FrameLayout download4;
	ProgressBar progressBar4;
	TextView status4;
	FrameLayout download5;
	ProgressBar progressBar5;
	TextView status5;
	FrameLayout download6;
	ProgressBar progressBar6;
	TextView status6;
	FrameLayout download7;
	ProgressBar progressBar7;
	TextView status7;
	FrameLayout download8;
	ProgressBar progressBar8;
	TextView status8;
	/**
	 * Number of the row tapped last, 1 to 8. DownloadTask reads it afresh for every progress
	 * message as msg.what, so it must keep naming the running unit until the download ends. The
	 * swapped listeners installed by the confirm button never assign it, which holds that rule.
	 */
	int unit = 0;
	/**
	 * Extraction target handed to unZip in downloadCompleted. handleMessage writes the same folder
	 * name out by hand in each case, so changing this field alone leaves the zip paths built there
	 * unchanged.
	 */
	String downloadDir = "/mnt/sdcard/com.solritra.download";
	/**
	 * Set by each default row listener from R.string.dirPath_unitN. The confirm button passes it
	 * to downloadFile, which creates the folder if needed and saves the zip inside it.
	 */
	String unitDir = "";
	/**
	 * Zip name such as Unit03.zip, set by the default row listener. It is read when the download
	 * starts and read again later, on the UI thread, when handleMessage builds the path to unzip,
	 * so it must not change while a download runs.
	 */
	String fileName = "";
	/**
	 * Download address taken from R.string.urlAdress_unitN for the row tapped last; it reaches
	 * DownloadTask through downloadFile.
	 */
	String downloadUrl = "";
	/**
	 * Full .ktw path of the row tapped last, sent as the FilePath extra when that row opens the
	 * player directly.
	 */
	String voicePath = "";
	/**
	 * Last computed percentage, written by every message handler receives whatever its what. It
	 * stays -1 until the first message arrives.
	 */
	int progress =-1;
	/**
	 * Content length of the current download. DownloadTask writes it on its own thread and
	 * handleMessage reads it as the divisor. It stays 0 until a download reads a positive length,
	 * and no message is sent before that check passes.
	 */
	private int fileSize = 0;
	/**
	 * Row whose confirm panel is showing. It is set only when a default row listener makes
	 * downloadLayout visible, and the confirm button switches on it to pick the busy row. It
	 * starts at 0 and is never reset, so Cancel leaves the old value until the next such tap.
	 */
	int position;
	String fileNameUnit;
	/**
	 * Thread started by the latest downloadFile call; each new download overwrites the reference.
	 */
	DownloadTask dt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must run its own onCreate before the window or content is touched.
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content, or Android
		// throws, so this line cannot move below the next one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// findView must come first: it fills every widget field that onClick() attaches listeners
		// to, and those fields would still be null otherwise.
		findView();
		onClick();
	}
	
	 /**
	  * Built as a field initializer, so it binds to the Looper of the thread that constructs the
	  * activity, which is the UI thread. DownloadTask sends messages and posts its failure
	  * Runnable from its own thread, and every widget change below therefore runs on the UI
	  * thread.
	  */
	 Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Multiplying by 1.0 makes the division floating point; integer division would
				// give 0 until the end. Example: fileSize 2,400,000 and arg2 600,000 give 0.25 ×
				// 100 = 25. intValue truncates, so 2,399,999 bytes show as 99, not 100. fileSize
				// cannot be 0 here, because run() throws before sending anything when the length
				// is not positive.
				progress = Double.valueOf(1.0*msg.arg2/fileSize * 100).intValue();
				
				// msg.what is the value of unit when the message was built, so it picks the row of
				// the running download. Values outside 1 to 8 fall through to default and change
				// no row.
				switch (msg.what) {
				case 1:
					// Recomputes the same percentage for row 1. The bar shows it as a share of its
					// max, which reads as percent if the layout keeps ProgressBar's default max of
					// 100.
					int progress1 = Double.valueOf(1.0*msg.arg2/fileSize * 100).intValue();
					progressBar1.setProgress(progress1);	
					status1.setText(progress1 + "%");
					// Reached only once the summed bytes match fileSize, or exceed it by under one
					// percent, because of the truncation above. The last poll message before
					// DownloadTask leaves its loop carries the full total, so on a complete
					// download this branch fires from that message.
					if(progress1 == 100){
						// Pins the bar at 100 and replaces the percentage with the "downloaded"
						// text, the same marking findView gives rows whose .ktw is already on
						// storage.
						progressBar1.setProgress(100);
						status1.setText("已下载");
						// Shows "download complete" before unzipping. downloadCompleted runs on
						// this thread, so the screen waits until extraction finishes.
						Toast.makeText(MainActivity.this, "下载完成!", Toast.LENGTH_SHORT).show();	
						// The zip path is spelled out here rather than taken from unitDir.
						// downloadFile saved the zip at unitDir + "/" + fileName, so
						// R.string.dirPath_unit1 must name this same folder. fileName still
						// belongs to the running unit because the busy-mode listeners leave it
						// alone.
						downloadCompleted("/mnt/sdcard/com.solritra.download/Unit01/"+fileName);
					}
					break;
				// Cases 2 through 8 repeat case 1 step for step, each with its own row widgets and
				// UnitNN folder. A change to one case usually needs the same change in all eight.
				case 2:
					int progress2 = Double.valueOf(1.0*msg.arg2/fileSize * 100).intValue();	
					progressBar2.setProgress(progress2);
					status2.setText(progress2 + "%");
					if(progress2 == 100){
						progressBar2.setProgress(100);
						status2.setText("已下载");
						Toast.makeText(MainActivity.this, "下载完成!", Toast.LENGTH_SHORT).show();
						downloadCompleted("/mnt/sdcard/com.solritra.download/Unit02/"+fileName);
					}
					break;
				case 3:
					int progress3 = Double.valueOf(1.0*msg.arg2/fileSize * 100).intValue();
					progressBar3.setProgress(progress3);
					status3.setText(progress3 + "%");
					if(progress3 == 100){
						progressBar3.setProgress(100);
						status3.setText("已下载");
						Toast.makeText(MainActivity.this, "下载完成!", Toast.LENGTH_SHORT).show();
						downloadCompleted("/mnt/sdcard/com.solritra.download/Unit03/"+fileName);
					}
					break;
				case 4:
					int progress4 = Double.valueOf(1.0*msg.arg2/fileSize * 100).intValue();
					progressBar4.setProgress(progress4);
					status4.setText(progress4 + "%");
					if(progress4 == 100){
						progressBar4.setProgress(100);
						status4.setText("已下载");
						Toast.makeText(MainActivity.this, "下载完成!", Toast.LENGTH_SHORT).show();
						downloadCompleted("/mnt/sdcard/com.solritra.download/Unit04/"+fileName);
					}
					break;
				case 5:
					int progress5 = Double.valueOf(1.0*msg.arg2/fileSize * 100).intValue();
					progressBar5.setProgress(progress5);
					status5.setText(progress5 + "%");
					if(progress5 == 100){
						progressBar5.setProgress(100);
						status5.setText("已下载");
						Toast.makeText(MainActivity.this, "下载完成!", Toast.LENGTH_SHORT).show();
						downloadCompleted("/mnt/sdcard/com.solritra.download/Unit05/"+fileName);
					}
					break;
				case 6:
					int progress6 = Double.valueOf(1.0*msg.arg2/fileSize * 100).intValue();
					progressBar6.setProgress(progress6);
					status6.setText(progress6 + "%");
					if(progress6 == 100){
						progressBar6.setProgress(100);
						status6.setText("已下载");
						Toast.makeText(MainActivity.this, "下载完成!", Toast.LENGTH_SHORT).show();
						downloadCompleted("/mnt/sdcard/com.solritra.download/Unit06/"+fileName);
					}
					break;
				case 7:
					int progress7 = Double.valueOf(1.0*msg.arg2/fileSize * 100).intValue();
					progressBar7.setProgress(progress7);
					status7.setText(progress7 + "%");
					if(progress7 == 100){
						progressBar7.setProgress(100);
						status7.setText("已下载");
						Toast.makeText(MainActivity.this, "下载完成!", Toast.LENGTH_SHORT).show();
						downloadCompleted("/mnt/sdcard/com.solritra.download/Unit07/"+fileName);
					}
					break;
				case 8:
					int progress8 = Double.valueOf(1.0*msg.arg2/fileSize * 100).intValue();
					progressBar8.setProgress(progress8);
					status8.setText(progress8 + "%");
					if(progress8 == 100){
						progressBar8.setProgress(100);
						status8.setText("已下载");
						Toast.makeText(MainActivity.this, "下载完成!", Toast.LENGTH_SHORT).show();
						downloadCompleted("/mnt/sdcard/com.solritra.download/Unit08/"+fileName);
					}
					break;
				// An unknown what is ignored, though the shared progress field above was still
				// overwritten.
				default:
					break;
				}
			}
		};
		
		/**
		 * Looks up every widget and sets the header icons. It marks a row as downloaded when its
		 * .ktw already exists; other rows keep whatever the layout gives them. The check uses the
		 * .ktw, not the zip, so a zip that was fetched but never unpacked does not count.
		 */
		private void findView() {
			// The header's back-slot button is reused as the share button; its drawable is
			// replaced in code.
			shareAPP = (Button) findViewById(R.id.head_button_back);
			shareAPP.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_share_app));
			
			// Likewise the header's operating slot becomes the settings button.
			buttonSetting = (Button) findViewById(R.id.head_button_operating);
			buttonSetting.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_press));
			
			// The confirm and quit prompts are panels inside this layout, shown and hidden through
			// visibility rather than as dialogs.
			downloadLayout = (LinearLayout) findViewById(R.id.download_window);
			buttonDownloadP = (Button) findViewById(R.id.confirm_download);
			buttonDownloadN = (Button) findViewById(R.id.cancle_download);
			
			// quitLayout is toggled by the back key in onKeyDown and hidden by its own Cancel
			// button or by confirming a download.
			quitLayout = (LinearLayout) findViewById(R.id.quit_window);
			quit_cancel = (Button) findViewById(R.id.cancle_btn);
			quit_positive = (Button) findViewById(R.id.confirm_btn);
			
			// Row 1 widgets; rows 2 to 8 below follow the same three lookups and the same
			// existence check.
			download1 = (FrameLayout) findViewById(R.id.download_unit_1);
			progressBar1 = (ProgressBar) findViewById(R.id.downloadProgressBar1);
			status1 = (TextView) findViewById(R.id.download_status1);
			// isFileExist joins the folder, the platform separator and the name, so this checks
			// dirPath_unit1 + "/" + fileName_unit1 + ".ktw", the same path the row listener later
			// sends to the player.
			if(isFileExist(getString(R.string.dirPath_unit1), getString(R.string.fileName_unit1)+".ktw") ){
				progressBar1.setProgress(100);
				status1.setText("已下载");
			}
			download2 = (FrameLayout) findViewById(R.id.download_unit_2);
			progressBar2 = (ProgressBar) findViewById(R.id.downloadProgressBar2);
			status2 = (TextView) findViewById(R.id.download_status2);
			if(isFileExist(getString(R.string.dirPath_unit2), getString(R.string.fileName_unit2)+".ktw") ){
				progressBar2.setProgress(100);
				status2.setText("已下载");
			}
			download3 = (FrameLayout) findViewById(R.id.download_unit_3);
			progressBar3 = (ProgressBar) findViewById(R.id.downloadProgressBar3);
			status3 = (TextView) findViewById(R.id.download_status3);
			if(isFileExist(getString(R.string.dirPath_unit3), getString(R.string.fileName_unit3)+".ktw") ){
				progressBar3.setProgress(100);
				status3.setText("已下载");
			}
			download4 = (FrameLayout) findViewById(R.id.download_unit_4);
			progressBar4 = (ProgressBar) findViewById(R.id.downloadProgressBar4);
			status4 = (TextView) findViewById(R.id.download_status4);
			if(isFileExist(getString(R.string.dirPath_unit4), getString(R.string.fileName_unit4)+".ktw") ){
				progressBar4.setProgress(100);
				status4.setText("已下载");
			}
			download5 = (FrameLayout) findViewById(R.id.download_unit_5);
			progressBar5 = (ProgressBar) findViewById(R.id.downloadProgressBar5);
			status5 = (TextView) findViewById(R.id.download_status5);
			if(isFileExist(getString(R.string.dirPath_unit5), getString(R.string.fileName_unit5)+".ktw") ){
				progressBar5.setProgress(100);
				status5.setText("已下载");
			}
			download6 = (FrameLayout) findViewById(R.id.download_unit_6);
			progressBar6 = (ProgressBar) findViewById(R.id.downloadProgressBar6);
			status6 = (TextView) findViewById(R.id.download_status6);
			if(isFileExist(getString(R.string.dirPath_unit6), getString(R.string.fileName_unit6)+".ktw") ){
				progressBar6.setProgress(100);
				status6.setText("已下载");
			}
			download7 = (FrameLayout) findViewById(R.id.download_unit_7);
			progressBar7 = (ProgressBar) findViewById(R.id.downloadProgressBar7);
			status7 = (TextView) findViewById(R.id.download_status7);
			if(isFileExist(getString(R.string.dirPath_unit7), getString(R.string.fileName_unit7)+".ktw") ){
				progressBar7.setProgress(100);
				status7.setText("已下载");
			}
			download8 = (FrameLayout) findViewById(R.id.download_unit_8);
			progressBar8 = (ProgressBar) findViewById(R.id.downloadProgressBar8);
			status8 = (TextView) findViewById(R.id.download_status8);
			if(isFileExist(getString(R.string.dirPath_unit8), getString(R.string.fileName_unit8)+".ktw") ){
				progressBar8.setProgress(100);
				status8.setText("已下载");
			}
			
		}

		/**
		 * Attaches the default listener to every button and row. Called from onCreate, and again
		 * from downloadCompleted and the download failure path. Since a View keeps a single
		 * OnClickListener, each call replaces the busy-mode listeners the confirm button installed
		 * and returns all eight rows to normal.
		 */
		private void onClick() {
			
			//--------开始分享APP------------
			shareAPP.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent();
					// Opens the share screen; no extras are passed.
					intent.setClass(MainActivity.this, ShareAppActivity.class);
					startActivity(intent);
				}
			});
			
			//--------开始设置------------
			buttonSetting.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Intent intentS =new Intent();
					// Same destination as the menu key in onKeyDown.
					intentS.setClass(MainActivity.this, SettingActivity.class);
					startActivity(intentS);
				}
			});
			
			//------点击确认下载-----------
			buttonDownloadP.setOnClickListener(new OnClickListener() {
				

				@Override
				public void onClick(View v) {
						// Also hides the quit panel, which may still be showing from an earlier
						// back press while a row opened the confirm panel.
						quitLayout.setVisibility(View.GONE);
						downloadLayout.setVisibility(View.GONE);
						
						// Uses unitDir, fileName and downloadUrl as the last row tap left them.
						// The download starts before the listeners below are swapped; both happen
						// on the UI thread, so no progress message can be handled in between.
						downloadFile(unitDir,fileName, downloadUrl);
						// Busy mode. The downloading row gets a listener that only reports the
						// task is running. Every other row gets one that opens the player if its
						// .ktw exists, or shows the waitting_download text otherwise. None of them
						// set the shared fields or show the confirm panel, so no second download
						// can start until onClick() runs again.
						switch (position) {
						// Row 1 is downloading. The seven rows after it get the open-or-wait
						// listener.
						case 1:
							download1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {		
									// Shows "task in progress"; tapping the busy row has no other
									// effect.
									Toast.makeText(MainActivity.this, "任务正在进行", Toast.LENGTH_SHORT).show();		
								}
							});
							
							download2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The other rows build their paths from resources instead of
									// voicePath and unitDir, because those fields still describe
									// the running download. Unlike the default listeners, these do
									// not check hasSdcard first.
									if( isFileExist(getString(R.string.dirPath_unit2), getString(R.string.fileName_unit2)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										// The extras match the default listener's: FilePath is the
										// full .ktw path and unitDir is the unit folder.
										intent.putExtra("FilePath", getString(R.string.dirPath_unit2)+"/"+getString(R.string.fileName_unit2)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit2));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
									
								}
							});
							
							download3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit3), getString(R.string.fileName_unit3)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit3)+"/"+getString(R.string.fileName_unit3)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit3));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download4.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit4), getString(R.string.fileName_unit4)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit4)+"/"+getString(R.string.fileName_unit4)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit4));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download5.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit5), getString(R.string.fileName_unit5)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit5)+"/"+getString(R.string.fileName_unit5)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit5));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download6.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit6), getString(R.string.fileName_unit6)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit6)+"/"+getString(R.string.fileName_unit6)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit6));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download7.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit7), getString(R.string.fileName_unit7)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit7)+"/"+getString(R.string.fileName_unit7)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit7));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download8.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit8), getString(R.string.fileName_unit8)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit8)+"/"+getString(R.string.fileName_unit8)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit8));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
						// Row 2 is downloading. Row 1 and rows 3 to 8 get the same open-or-wait
						// listener as in case 1.
						case 2:
							download2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(MainActivity.this, "任务正在进行", Toast.LENGTH_SHORT).show();
								}
							});
							
							download1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if( isFileExist(getString(R.string.dirPath_unit1), getString(R.string.fileName_unit1)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit1)+"/"+getString(R.string.fileName_unit1)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit1));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
									
								}
							});
							
							download3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit3), getString(R.string.fileName_unit3)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit3)+"/"+getString(R.string.fileName_unit3)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit3));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download4.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit4), getString(R.string.fileName_unit4)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit4)+"/"+getString(R.string.fileName_unit4)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit4));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download5.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit5), getString(R.string.fileName_unit5)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit5)+"/"+getString(R.string.fileName_unit5)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit5));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download6.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit6), getString(R.string.fileName_unit6)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit6)+"/"+getString(R.string.fileName_unit6)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit6));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download7.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit7), getString(R.string.fileName_unit7)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit7)+"/"+getString(R.string.fileName_unit7)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit7));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download8.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit8), getString(R.string.fileName_unit8)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit8)+"/"+getString(R.string.fileName_unit8)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit8));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
						// Row 3 is downloading. Rows 1, 2 and 4 to 8 get the open-or-wait
						// listener.
						case 3:
							download3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(MainActivity.this, "任务正在进行", Toast.LENGTH_SHORT).show();
								}
							});
							
							download2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Prints the existence check, the shared unitDir (which still
									// names the running unit) and the expected file name to
									// standard output before making the same check again.
									System.out.println(isFileExist(getString(R.string.dirPath_unit2), getString(R.string.fileName_unit2)+".ktw"));
									System.out.println("download2 unitDir" + unitDir);
									System.out.println("download2 getString" + getString(R.string.fileName_unit2)+".ktw");
									if(isFileExist(getString(R.string.dirPath_unit2), getString(R.string.fileName_unit2)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit2)+"/"+getString(R.string.fileName_unit2)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit2));
										startActivity(intent);
										
									}
									else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
									
								}
							});
							
							download1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit1), getString(R.string.fileName_unit1)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit1)+"/"+getString(R.string.fileName_unit1)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit1));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download4.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit4), getString(R.string.fileName_unit4)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit4)+"/"+getString(R.string.fileName_unit4)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit4));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download5.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit5), getString(R.string.fileName_unit5)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit5)+"/"+getString(R.string.fileName_unit5)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit5));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download6.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit6), getString(R.string.fileName_unit6)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit6)+"/"+getString(R.string.fileName_unit6)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit6));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download7.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit7), getString(R.string.fileName_unit7)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit7)+"/"+getString(R.string.fileName_unit7)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit7));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download8.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit8), getString(R.string.fileName_unit8)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit8)+"/"+getString(R.string.fileName_unit8)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit8));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
						// Row 4 is downloading. Rows 1 to 3 and 5 to 8 get the open-or-wait
						// listener.
						case 4:
							download4.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(MainActivity.this, "任务正在进行", Toast.LENGTH_SHORT).show();
								}
							});
							
							download2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit2), getString(R.string.fileName_unit2)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit2)+"/"+getString(R.string.fileName_unit2)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit2));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit3), getString(R.string.fileName_unit3)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit3)+"/"+getString(R.string.fileName_unit3)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit3));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit1), getString(R.string.fileName_unit1)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit1)+"/"+getString(R.string.fileName_unit1)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit1));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download5.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit5), getString(R.string.fileName_unit5)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit5)+"/"+getString(R.string.fileName_unit5)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit5));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download6.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit6), getString(R.string.fileName_unit6)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit6)+"/"+getString(R.string.fileName_unit6)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit6));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download7.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit7), getString(R.string.fileName_unit7)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit7)+"/"+getString(R.string.fileName_unit7)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit7));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download8.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit8), getString(R.string.fileName_unit8)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit8)+"/"+getString(R.string.fileName_unit8)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit8));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
						// Row 5 is downloading. Rows 1 to 4 and 6 to 8 get the open-or-wait
						// listener.
						case 5:
							download5.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(MainActivity.this, "任务正在进行", Toast.LENGTH_SHORT).show();
								}
							});
							
							download2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit2), getString(R.string.fileName_unit2)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit2)+"/"+getString(R.string.fileName_unit2)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit2));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit3), getString(R.string.fileName_unit3)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit3)+"/"+getString(R.string.fileName_unit3)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit3));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download4.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit4), getString(R.string.fileName_unit4)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit4)+"/"+getString(R.string.fileName_unit4)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit4));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit1), getString(R.string.fileName_unit1)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit1)+"/"+getString(R.string.fileName_unit1)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit1));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download6.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit6), getString(R.string.fileName_unit6)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit6)+"/"+getString(R.string.fileName_unit6)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit6));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download7.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit7), getString(R.string.fileName_unit7)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit7)+"/"+getString(R.string.fileName_unit7)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit7));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download8.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit8), getString(R.string.fileName_unit8)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit8)+"/"+getString(R.string.fileName_unit8)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit8));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
						// Row 6 is downloading. Rows 1 to 5, 7 and 8 get the open-or-wait
						// listener.
						case 6:
							download6.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(MainActivity.this, "任务正在进行", Toast.LENGTH_SHORT).show();
								}
							});
							
							download2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit2), getString(R.string.fileName_unit2)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit2)+"/"+getString(R.string.fileName_unit2)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit2));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit3), getString(R.string.fileName_unit3)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit3)+"/"+getString(R.string.fileName_unit3)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit3));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download4.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit4), getString(R.string.fileName_unit4)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit4)+"/"+getString(R.string.fileName_unit4)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit4));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download5.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit5), getString(R.string.fileName_unit5)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit5)+"/"+getString(R.string.fileName_unit5)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit5));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit1), getString(R.string.fileName_unit1)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit1)+"/"+getString(R.string.fileName_unit1)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit1));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download7.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit7), getString(R.string.fileName_unit7)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit7)+"/"+getString(R.string.fileName_unit7)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit7));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download8.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit8), getString(R.string.fileName_unit8)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit8)+"/"+getString(R.string.fileName_unit8)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit8));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
						// Row 7 is downloading. Rows 1 to 6 and 8 get the open-or-wait listener.
						case 7:
							download7.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(MainActivity.this, "任务正在进行", Toast.LENGTH_SHORT).show();
								}
							});
							
							download2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit2), getString(R.string.fileName_unit2)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit2)+"/"+getString(R.string.fileName_unit2)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit2));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit3), getString(R.string.fileName_unit3)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit3)+"/"+getString(R.string.fileName_unit3)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit3));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download4.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit4), getString(R.string.fileName_unit4)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit4)+"/"+getString(R.string.fileName_unit4)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit4));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download5.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit5), getString(R.string.fileName_unit5)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit5)+"/"+getString(R.string.fileName_unit5)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit5));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download6.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit6), getString(R.string.fileName_unit6)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit6)+"/"+getString(R.string.fileName_unit6)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit6));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit1), getString(R.string.fileName_unit1)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit1)+"/"+getString(R.string.fileName_unit1)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit1));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download8.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit8), getString(R.string.fileName_unit8)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit8)+"/"+getString(R.string.fileName_unit8)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit8));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
						// Row 8 is downloading. Rows 1 to 7 get the open-or-wait listener.
						case 8:
							download8.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Toast.makeText(MainActivity.this, "任务正在进行", Toast.LENGTH_SHORT).show();
								}
							});
							
							download2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit2), getString(R.string.fileName_unit2)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit2)+"/"+getString(R.string.fileName_unit2)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit2));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit3), getString(R.string.fileName_unit3)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit3)+"/"+getString(R.string.fileName_unit3)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit3));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download4.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit4), getString(R.string.fileName_unit4)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit4)+"/"+getString(R.string.fileName_unit4)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit4));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download5.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit5), getString(R.string.fileName_unit5)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit5)+"/"+getString(R.string.fileName_unit5)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit5));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download6.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit6), getString(R.string.fileName_unit6)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit6)+"/"+getString(R.string.fileName_unit6)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit6));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download7.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit7), getString(R.string.fileName_unit7)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit7)+"/"+getString(R.string.fileName_unit7)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit7));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							download1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									if(isFileExist(getString(R.string.dirPath_unit1), getString(R.string.fileName_unit1)+".ktw")){
										Intent intent = new Intent();
										intent.setClass(MainActivity.this, PlayerActivity.class);
										intent.putExtra("FilePath", getString(R.string.dirPath_unit1)+"/"+getString(R.string.fileName_unit1)+".ktw");
										intent.putExtra("unitDir", getString(R.string.dirPath_unit1));
										startActivity(intent);
									}else{
										Toast.makeText(MainActivity.this, R.string.waitting_download, Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
						// A position outside 1 to 8 leaves every listener as it was, although
						// downloadFile above has already started the thread.
						default:
							break;
						}
				}
			});
			
			//-----------取消下载-------------
			buttonDownloadN.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only hides the panel. The fields set by the row tap, and position, stay as
					// they were until another row is tapped.
					downloadLayout.setVisibility(View.GONE);
				}
			});
			
			//---------点击取消退出----------
			quit_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the quit panel and leaves the activity running.
					quitLayout.setVisibility(View.GONE);
				}
			});
			//---------点击确定退出----------
			quit_positive.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Ends the activity. Unlike the system back behaviour, this is reached only
					// through the quit panel.
					finish();
				}
			});
			
			
			//-----------Unit 1------------
			download1.setOnClickListener(new OnClickListener() {
				
				// The fields are assigned first and unconditionally, even when the tap ends in the
				// player or in an error toast. A later confirm therefore always uses whichever row
				// was tapped last. The checks then run in order: mounted storage, then a present
				// .ktw, then a network.
				@Override
				public void onClick(View v) {
					// Example: if dirPath_unit1 is D and fileName_unit1 is F, voicePath becomes
					// D/F.ktw, which is exactly the file isFileExist checks below.
					voicePath =getString(R.string.dirPath_unit1)+"/"+getString(R.string.fileName_unit1)+".ktw";
					System.out.println("Voice Path:"+voicePath);
					// Must agree with the Unit01 name handleMessage uses when it unzips this row's
					// download.
					fileName = "Unit01.zip";
					downloadUrl = getString(R.string.urlAdress_unit1);
					fileNameUnit = getString(R.string.fileName_unit1);
					unitDir = getString(R.string.dirPath_unit1);
					// From here on, progress messages of a download started for this row carry
					// what = 1.
					unit =1;
					// Without mounted external storage the row can neither play nor download; only
					// a toast with the SDCard text is shown.
					if(hasSdcard()){
						// An existing .ktw wins over downloading: the player opens straight away,
						// and no network is needed.
						if(isFileExist(getString(R.string.dirPath_unit1), getString(R.string.fileName_unit1)+".ktw") ){
							Intent intent =new Intent();
							intent.setClass(MainActivity.this, PlayerActivity.class);
							intent.putExtra("FilePath",voicePath);
							intent.putExtra("unitDir",unitDir);
							startActivity(intent);
							
						}else{
							// With no active network, the dialog offering the wireless settings
							// appears instead of the confirm panel.
							if(!isConn(MainActivity.this) ){
								setNetworkMethod(MainActivity.this);					
							}else{
								// The download does not start here; it waits for the confirm
								// button, which reads the fields set above.
								downloadLayout.setVisibility(View.VISIBLE);
								// Recorded only when the panel is shown, so the confirm button
								// marks this row as busy.
								position = 1;
							}
						}	
					}else{
						Toast.makeText(getApplicationContext(), R.string.SDCard, Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
			//-----------Unit 2------------
			download2.setOnClickListener(new OnClickListener() {
				
				// Same flow as unit 1, with unit 2 resources, Unit02.zip and unit = 2.
				@Override
				public void onClick(View v) {
					voicePath = getString(R.string.dirPath_unit2)+"/"+getString(R.string.fileName_unit2)+".ktw";
					System.out.println("Voice Path:"+voicePath);
					fileName = "Unit02.zip";
					downloadUrl = getString(R.string.urlAdress_unit2);
					fileNameUnit = getString(R.string.fileName_unit2);
					unitDir = getString(R.string.dirPath_unit2);	
					unit = 2;
					
					if(hasSdcard()){
						if( isFileExist(getString(R.string.dirPath_unit2), getString(R.string.fileName_unit2)+".ktw")){
							Intent intent =new Intent();
							intent.setClass(MainActivity.this, PlayerActivity.class);
							intent.putExtra("FilePath",voicePath);	
							intent.putExtra("unitDir",unitDir);
							startActivity(intent);						
						}else{
							if(!isConn(MainActivity.this) ){
								setNetworkMethod(MainActivity.this);					
							}else{
								downloadLayout.setVisibility(View.VISIBLE);
								position = 2;
							}
						}
					}else{
						Toast.makeText(getApplicationContext(), R.string.SDCard, Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			//-----------Unit 3------------
			download3.setOnClickListener(new OnClickListener() {
				
				// Same flow as unit 1, with unit 3 resources, Unit03.zip and unit = 3.
				@Override
				public void onClick(View v) {
					voicePath = getString(R.string.dirPath_unit3)+"/"+getString(R.string.fileName_unit3)+".ktw";
					System.out.println("Voice Path:"+voicePath);
					fileName = "Unit03.zip";
					downloadUrl = getString(R.string.urlAdress_unit3);
					fileNameUnit = getString(R.string.fileName_unit3);
					unitDir = getString(R.string.dirPath_unit3);	
					unit = 3;
					
					if(hasSdcard()){
						if( isFileExist(getString(R.string.dirPath_unit3), getString(R.string.fileName_unit3)+".ktw")){
							Intent intent =new Intent();
							intent.setClass(MainActivity.this, PlayerActivity.class);
							intent.putExtra("FilePath",voicePath);	
							intent.putExtra("unitDir",unitDir);
							// Prints the folder passed to the player to standard output.
							System.out.println("MainActivity unitDir:" + unitDir);
							startActivity(intent);					
						}else{
							if(!isConn(MainActivity.this) ){
								setNetworkMethod(MainActivity.this);					
							}else{
								downloadLayout.setVisibility(View.VISIBLE);
								position = 3;
							}
						}
					}else{
						Toast.makeText(getApplicationContext(), R.string.SDCard, Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			//-----------Unit 4------------
			download4.setOnClickListener(new OnClickListener() {
				
				// Same flow as unit 1, with unit 4 resources, Unit04.zip and unit = 4.
				@Override
				public void onClick(View v) {
					voicePath = getString(R.string.dirPath_unit4)+"/"+getString(R.string.fileName_unit4)+".ktw";
					System.out.println("Voice Path:"+voicePath);
					fileName = "Unit04.zip";
					downloadUrl = getString(R.string.urlAdress_unit4);
					fileNameUnit = getString(R.string.fileName_unit4);
					unitDir = getString(R.string.dirPath_unit4);
					
					unit = 4;
					if(hasSdcard()){
					if( isFileExist(getString(R.string.dirPath_unit4), getString(R.string.fileName_unit4)+".ktw")){
						Intent intent =new Intent();
						intent.setClass(MainActivity.this, PlayerActivity.class);
						intent.putExtra("FilePath",voicePath);
						intent.putExtra("unitDir",unitDir);
						startActivity(intent);						
					}else{
						if(!isConn(MainActivity.this) ){
							setNetworkMethod(MainActivity.this);					
						}else{
							downloadLayout.setVisibility(View.VISIBLE);
							position = 4;
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), R.string.SDCard, Toast.LENGTH_SHORT).show();
				}
				}
			});
			
			//-----------Unit 5------------
			download5.setOnClickListener(new OnClickListener() {
				
				// Same flow as unit 1, with unit 5 resources, Unit05.zip and unit = 5.
				@Override
				public void onClick(View v) {
					voicePath = getString(R.string.dirPath_unit5)+"/"+getString(R.string.fileName_unit5)+".ktw";
					System.out.println("Voice Path:"+voicePath);
					fileName = "Unit05.zip";
					downloadUrl = getString(R.string.urlAdress_unit5);
					fileNameUnit = getString(R.string.fileName_unit5);
					unitDir = getString(R.string.dirPath_unit5);
					
					
					unit = 5;
					if(hasSdcard()){
					if( isFileExist(getString(R.string.dirPath_unit5), getString(R.string.fileName_unit5)+".ktw")){
						Intent intent =new Intent();
						intent.setClass(MainActivity.this, PlayerActivity.class);
						intent.putExtra("FilePath",voicePath);	
						intent.putExtra("unitDir",unitDir);
						startActivity(intent);						
					}else{
						if(!isConn(MainActivity.this) ){
							setNetworkMethod(MainActivity.this);					
						}else{
							downloadLayout.setVisibility(View.VISIBLE);
							position = 5;
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), R.string.SDCard, Toast.LENGTH_SHORT).show();
				}
				}
			});
			
			//-----------Unit 6------------
			download6.setOnClickListener(new OnClickListener() {
				
				// Same flow as unit 1, with unit 6 resources, Unit06.zip and unit = 6.
				@Override
				public void onClick(View v) {
					
					voicePath = getString(R.string.dirPath_unit6)+"/"+getString(R.string.fileName_unit6)+".ktw";
					System.out.println("Voice Path:"+voicePath);
					fileName = "Unit06.zip";
					downloadUrl = getString(R.string.urlAdress_unit6);
					fileNameUnit = getString(R.string.fileName_unit6);
					unitDir = getString(R.string.dirPath_unit6);
					
					
					unit = 6;
					if(hasSdcard()){
					if( isFileExist(getString(R.string.dirPath_unit6), getString(R.string.fileName_unit6)+".ktw")){
						Intent intent =new Intent();
						intent.setClass(MainActivity.this, PlayerActivity.class);
						intent.putExtra("FilePath",voicePath);
						intent.putExtra("unitDir",unitDir);
						startActivity(intent);						
					}else{
						if(!isConn(MainActivity.this) ){
							setNetworkMethod(MainActivity.this);					
						}else{
							downloadLayout.setVisibility(View.VISIBLE);
							position = 6;
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), R.string.SDCard, Toast.LENGTH_SHORT).show();
				}
				}
				
			});
			
			//-----------Unit 7------------
			download7.setOnClickListener(new OnClickListener() {
				
				// Same flow as unit 1, with unit 7 resources, Unit07.zip and unit = 7.
				@Override
				public void onClick(View v) {
					voicePath = getString(R.string.dirPath_unit7)+"/"+getString(R.string.fileName_unit7)+".ktw";
					System.out.println("Voice Path:"+voicePath);
					fileName = "Unit07.zip";
					downloadUrl = getString(R.string.urlAdress_unit7);	
					fileNameUnit = getString(R.string.fileName_unit7);
					unitDir = getString(R.string.dirPath_unit7);	
					unit = 7;
					
					if(hasSdcard()){
					if( isFileExist(getString(R.string.dirPath_unit7), getString(R.string.fileName_unit7)+".ktw")){
						Intent intent =new Intent();
						intent.setClass(MainActivity.this, PlayerActivity.class);
						intent.putExtra("FilePath",voicePath);
						intent.putExtra("unitDir",unitDir);
						startActivity(intent);						
					}else{
						if(!isConn(MainActivity.this) ){
							setNetworkMethod(MainActivity.this);					
						}else{
							downloadLayout.setVisibility(View.VISIBLE);
							position = 7;
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), R.string.SDCard, Toast.LENGTH_SHORT).show();
				}
				}
				
			});
			
			//-----------Unit 8------------
			download8.setOnClickListener(new OnClickListener() {
				
				// Same flow as unit 1, with unit 8 resources, Unit08.zip and unit = 8.
				@Override
				public void onClick(View v) {	
					voicePath = getString(R.string.dirPath_unit8)+"/"+getString(R.string.fileName_unit8)+".ktw";
					System.out.println("Voice Path:"+voicePath);
					fileName = "Unit08.zip";
					downloadUrl = getString(R.string.urlAdress_unit8);	
					fileNameUnit = getString(R.string.fileName_unit8);
					unitDir = getString(R.string.dirPath_unit8);	
					unit = 8;
					
					if(hasSdcard()){
					if( isFileExist(getString(R.string.dirPath_unit8), getString(R.string.fileName_unit8)+".ktw")){
						Intent intent =new Intent();
						intent.setClass(MainActivity.this, PlayerActivity.class);
						intent.putExtra("FilePath",voicePath);
						intent.putExtra("unitDir",unitDir);
						startActivity(intent);						
					}else{
						if(!isConn(MainActivity.this) ){
							setNetworkMethod(MainActivity.this);					
						}else{
							downloadLayout.setVisibility(View.VISIBLE);
							position = 8;
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), R.string.SDCard, Toast.LENGTH_SHORT).show();
				}
				}
				
			});
			
			
		}
	

	
	    // 下载
		public void downloadFile(String unitDir,String fileName,String downloadUrl) {
			// The parameters shadow the fields of the same names; the confirm button passes those
			// fields in, so both hold the same values here.
			File file = new File(unitDir+"/");
			if (!file.exists()) {
				
				// Creates the unit folder and any missing parents. Its boolean result is not
				// checked.
				file.mkdirs();
			}
			 
		    // One part: DownloadTask then gets blockSize equal to fileSize and a remainder of 0,
		    // so a single range covers the whole file.
		    int downloadTN = 1;	
			// The zip is saved as unitDir/fileName, for example D/Unit03.zip. handleMessage later
			// needs this same path.
			dt = new DownloadTask(downloadUrl, downloadTN,unitDir+"/" + fileName);
			// start() returns at once. All further progress arrives through handler messages, and
			// a failure arrives through the Runnable posted in run().
			dt.start(); 
		}
		
		// 解压缩文件
		public void downloadCompleted(String zipName){
			// Restores the default row listeners before unzipping, so the rows work again even if
			// the extraction throws.
			onClick();
			System.out.println("zipName="+zipName);
			// Runs on the UI thread, since handleMessage calls it. A large archive keeps the
			// screen busy until unZip returns.
			ZipUtils zip = new ZipUtils();
			try {		
				// Extracts into downloadDir, not into the unit folder. A row counts as downloaded
				// only when the .ktw lands at dirPath_unitN/fileName_unitN.ktw, so the paths
				// inside the zip and those resources must agree.
				zip.unZip(zipName, downloadDir+"/");
			} catch (Exception e) {
				// A failed extraction is told to the user. The row already shows as downloaded,
				// while the .ktw check still reports it missing, so a tap offers the download again.
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "解压失败!", Toast.LENGTH_SHORT).show();
			}		
		}

		/**
		 * Background thread for one download. It reads the content length, starts threadNum
		 * FileDownloadThread parts over consecutive byte ranges of one file, and every second
		 * reports the summed byte count to handler. It ends either silently on success or by
		 * posting a failure message.
		 */
		public class DownloadTask extends Thread {
			/**
			 * Bytes counted in the latest poll; it is also the value sent as arg2.
			 */
			private int downloadedSize;
			private int p;
			String urlStr;
			String fileName;
			private int blockSize;
			/**
			 * Leftover bytes when fileSize does not divide evenly by threadNum.
			 */
			private int downloadSizeMore;
			String threadNo;
			/**
			 * The constructor overwrites this default with its argument.
			 */
			private int threadNum = 1;

			/**
			 * fileName here is the full zip path, and it hides the activity's fileName field
			 * inside this class; urlStr is the address to fetch.
			 */
			public DownloadTask(String urlStr, int threadNum, String fileName) {
				this.urlStr = urlStr;
				this.threadNum = threadNum;
				this.fileName = fileName;
			}

			/**
			 * The length is read first because the ranges and the percentage both depend on it.
			 * Parts are started next and then polled until every one reports finished. A final
			 * byte total that differs from fileSize is treated as failure.
			 */
			public void run() {
				// Sized by threadNum. A threadNum of 0 would make the division below throw
				// ArithmeticException, which the catch turns into the failure toast.
				FileDownloadThread[] fds = new FileDownloadThread[threadNum];
				try {
					// A malformed address throws here and goes to the same catch.
					URL url = new URL(urlStr);
					// openConnection does not contact the server yet; the request happens when the
					// length is asked for below.
					URLConnection conn = url.openConnection();			
					// URLConnection returns -1 when the server sends no length (or none is reached).
					// Progress reaching 100 depends on the real size, so without it the download
					// fails.
					fileSize = conn.getContentLength();
					if (fileSize <= 0) {
						throw new IOException("no content length: " + urlStr);
					}
					// Example: fileSize 10 and threadNum 3 give blockSize 3 and downloadSizeMore
					// 1. With the single part downloadFile uses, a file of 2,400,000 bytes gives
					// blockSize 2,400,000 and remainder 0.
					blockSize = fileSize / threadNum;
					downloadSizeMore = (fileSize % threadNum);
					File file = new File(fileName);
					for (int i = 0; i < threadNum; i++) {
						// Part i covers bytes i*blockSize through (i+1)*blockSize - 1. For 10
						// bytes in 3 parts that is 0-2, 3-5 and 6-8; byte 9, the remainder, is in
						// no range.
						FileDownloadThread fdt = new FileDownloadThread(url, file, i * blockSize, (i + 1) * blockSize - 1);
						fdt.setName("Thread" + i);
						fdt.start();
						fds[i] = fdt;
					}
					// Polls rather than joining the parts, so the screen gets a progress update
					// while they run.
					boolean finished = false;
					while (!finished) {
						// Each poll starts from the remainder and adds every part's count. In the
						// 10-byte, 3-part example, the total starts at 1 and can reach 10 even
						// though the ranges cover only 9 bytes.
						downloadedSize = downloadSizeMore;
						// Assumed done until any part reports it is still running.
						finished = true;

						for (int i = 0; i < fds.length; i++) {
							downloadedSize += fds[i].getDownloadSize();
							if (!fds[i].isFinished()) {
								finished = false;				
							}
						}
						// obtainMessage takes a recycled Message from handler's pool, already
						// targeted at handler.
						Message msg = handler.obtainMessage();		
						// arg1 carries p, which this class never assigns, so it stays 0;
						// handleMessage reads only what and arg2.
						msg.arg1 = p;
						msg.arg2 = downloadedSize;		
						// unit is read now, on this thread, at each poll, so a change to unit
						// would redirect the following updates to a different row.
						msg.what = unit;
						// Sent on every pass, including the last one after all parts finish, so
						// the final total reaches the screen before the completeness check below.
						handler.sendMessage(msg);		
						// One update per second. After the last message is sent, this sleep still
						// runs once before the loop condition ends the loop.
						sleep(1000);       		
					}					
					// A part that failed also ends, with fewer bytes than the file has.
					if (downloadedSize != fileSize) {
						// Thrown so the catch reports it. The row keeps its last percentage, for
						// example 83 for 2,000,000 of 2,400,000 bytes.
						throw new IOException("download incomplete: " + urlStr);
					}
				} catch (Exception e) {
					// Catches every Exception from this method, including an InterruptedException
					// from sleep.
					e.printStackTrace();
					// 下载失败：提示，并恢复各行的点击，可重新下载
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MainActivity.this, "下载失败!", Toast.LENGTH_SHORT).show();
							onClick();
						}
					});
				}
			}

		}
		
	    // 判断是否有网络连接
		public static boolean isConn(Context context) {
			// Static, so any Context can be passed; here it is always the activity.
			boolean bisConnFlag = false;
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, which leaves the result
			// false.
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				// Asks the manager a second time rather than using network; true only if the
				// active network reports itself available.
				bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
			}
			return bisConnFlag;
		}
		
		// 判断是否有SD卡
		public static boolean hasSdcard(){
			// Only the MEDIA_MOUNTED state counts, so storage mounted read-only, removed or shared
			// returns false.
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}
		
		/**
		 * Joins the folder, the platform separator and the name, then tests existence. Both files
		 * and directories count, and nothing checks the size or contents.
		 */
		public boolean isFileExist(String unitDir,String name){
			File file = new File(unitDir+File.separator + name);
			// Every call prints the path it checks to standard output; findView alone makes eight
			// such calls.
			System.out.println("FilePath:"+file.getPath());	
			return file.exists();
		}
		
		// 设置网络方式
		public static void setNetworkMethod(final Context context) {
			// Static, and builds the dialog on the passed Context, which the callers give as the
			// activity. Neither button changes any field of MainActivity.
			new AlertDialog.Builder(context).setTitle(R.string.net_title).setMessage(R.string.net_work)
					.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 跳转到设置界面
							
							Intent intent = null;
							// 判断手机系统的版本 即API大于10 就是3.0或以上版本
							if (android.os.Build.VERSION.SDK_INT > 10) {
								// On newer API levels the public wireless-settings action opens
								// the screen.
								intent = new Intent(
										android.provider.Settings.ACTION_WIRELESS_SETTINGS);
							} else {
								// On older levels the intent names the settings app's wireless
								// screen directly by package and class.
								intent = new Intent();
								ComponentName component = new ComponentName(
										"com.android.settings",
										"com.android.settings.WirelessSettings");
								intent.setComponent(component);
								// The VIEW action is set on the explicit component intent; the
								// component alone chooses the target.
								intent.setAction("android.intent.action.VIEW");
							}
							// Leaves this app for settings. When the user returns, the row has to
							// be tapped again to reach the confirm panel.
							context.startActivity(intent);		
						}
						
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only closes the dialog; the tapped row's fields stay set.
							dialog.dismiss();
						}
					}).show();
		}
		 /**
		  * Returns true for back and menu, so the system's default back behaviour never runs. Back
		  * toggles the quit window instead, and menu opens the settings screen.
		  */
		 public boolean onKeyDown(int keyCode, KeyEvent event){
			 
			 // The repeat-count check makes a held back key toggle just once. The method still
			 // returns true for the repeats, so they do nothing.
			 if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){	
				 // Every back press closes the confirm panel, including the press that opens the
				 // quit panel.
				 downloadLayout.setVisibility(View.GONE);
					// Any visibility other than GONE, INVISIBLE included, counts as shown and is
					// closed.
					if(quitLayout.getVisibility() != View.GONE){
					    quitLayout.setVisibility(View.GONE);			    	
				    }else{
				    	quitLayout.setVisibility(View.VISIBLE);
				    }
			 }else if(keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0){
				 // Same screen as the header settings button.
				 Intent intent =new Intent();
				 intent.setClass(MainActivity.this, SettingActivity.class);
				 startActivity(intent);
			 }
			 // Back and menu count as handled; other keys, such as volume, keep their default.
			 return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
		 }
		 
		    /**
		     * Umeng analytics is told the page has paused. The onResume call below is its partner,
		     * so the two should stay together.
		     */
		    protected void onPause() {
				super.onPause();
				MobclickAgent.onPause(this);
			}

			/**
			 * Umeng analytics is told the page has resumed, after the base class has resumed.
			 */
			@SuppressWarnings("static-access")
			protected void onResume() {
				super.onResume();
				MobclickAgent.onResume(this);
			}
}

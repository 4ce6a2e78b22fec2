/*
 * Plays the .ktw audio files found under the folder named by the launching Intent, with a sorted
 * track list, play, pause, next and previous buttons, a seek bar and a scrolling lyric view.
 * onCreate collects the files, makes the file named by the FilePath extra current, and starts a
 * thread. That thread's run loop polls the shared MediaPlayer every 100 ms while isAuto is set and
 * hands the position to handler, which updates the UI on the UI thread. VoiceStart, VoicePause and
 * VoiceStop share isPaused and isAuto: a new file is loaded only while isPaused is false, so track
 * switches call VoiceStop first. Lyrics load from a matching .lrc file only when DBServer holds a
 * record; otherwise a login prompt is shown, and onRestart checks again.
 */
package com.solritra.wordsKYU.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.activity.LoginActivity;
import com.solritra.wordsKYU.adapter.VoiceListAdapter;
import com.solritra.wordsKYU.db.DBServer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements Runnable so that the activity itself is the body of the polling thread started at the
 * end of onCreate.
 */
public class PlayerActivity extends Activity implements Runnable {

	/**
	 * Static and shared; each onCreate replaces it with a new player, released at onDestroy.
	 */
	public static MediaPlayer mediaPlayer;// 媒体播放器
	private SeekBar playSeekBar = null;// 播放进度条
	private List<String> voiceList = null;// 歌曲的列表
	private int currentItem = 0;// 当前播放歌曲的索引
	/**
	 * Set by VoicePause and cleared only by VoiceStop. While it is true, VoiceStart resumes the
	 * loaded file instead of loading a new one.
	 */
	private boolean isPaused = false;// 是否暂停(针对MediaPlayer)
	/**
	 * Gates the loop in run(): positions are sent to handler only while this is true. A seek-bar
	 * drag, VoicePause and onDestroy clear it.
	 */
	private boolean isAuto = false;// 滚动条的自动播放
	/**
	 * Length of the current file in milliseconds, also used as the seek bar maximum.
	 */
	private int duration = 0;
	private int time = 0;
	String FilePath;
	String showName;
	/**
	 * Replaced in onCreate by the unitDir Intent extra. splitString expects every track path to
	 * start with this value followed by a slash.
	 */
	String unitDir = "/mnt/sdcard/com.solritra.download/";
	private ListView listview;

	private Button buttonPause;// 暂停按钮
	private Button buttonPlay;// 播放按钮
	private Button buttonNext;// 下一曲
	private Button buttonLast;// 上一曲
	private Button buttonList;// 显示列表
	private Button buttonLrc;//登录界面
	private Button buttonBack;//返回键
	private LinearLayout list_interface;
	private TextView voiceName;
	private TextView timePassed;
	private TextView timeTotal;
	private TextView loginPrompt;
	private LyricView lyricView = null;//歌词读取类
	// 歌词路径
	private String lrcPath = "";
	// 自定义偏移量
	private int INTERVAL = 50;
	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint("SdCardPath")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 防止手机休眠
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_player);

		lyricView = (LyricView)findViewById(R.id.mylrc);//实现歌词读取
		//跳转到登录界面的提示
		loginPrompt = (TextView)findViewById(R.id.txt_login_lrc);
		//登录界面跳转
		buttonLrc = (Button)findViewById(R.id.btn_show_lrc);
		buttonLrc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PlayerActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
		// 音频列表
		list_interface = (LinearLayout) findViewById(R.id.list_interface);

		buttonList = (Button) findViewById(R.id.head_button_operating);
		//返回键
		buttonBack = (Button)findViewById(R.id.head_button_back);
		buttonBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2_press));
		buttonLast = (Button) findViewById(R.id.last_button);// 上一曲

		buttonPlay = (Button) findViewById(R.id.play_button);
		buttonPause = (Button) findViewById(R.id.pause_button);
		buttonPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause_press));
		buttonNext = (Button) findViewById(R.id.next_button);

		voiceName = (TextView) findViewById(R.id.voice_name);

		timePassed = (TextView) findViewById(R.id.time_passed);//时长
		timeTotal = (TextView) findViewById(R.id.time_total);//总时长
		//进度条
		playSeekBar = (SeekBar) findViewById(R.id.seekBar_play);

		voiceList = new ArrayList<String>();
		Intent intent = getIntent();
		unitDir = intent.getStringExtra("unitDir");//获取存储音频文件的路径
		FilePath = intent.getStringExtra("FilePath");//获取当前音频文件的路径
		System.out.println("unitDir:" + unitDir);
		// Assigned to the static field, replacing any player a previous instance left there.
		mediaPlayer = new MediaPlayer();//在PlayerActivity类中初始化mediaplayer

		voiceList();//显示各音频文件的列表	
		// indexOf gives -1 when FilePath is not among the listed files, so the index falls back to
		// 0.
		currentItem = Math.max(0, voiceList.indexOf(FilePath));// 打开的音频在列表中的索引
		getLrcPath(FilePath);		
		voiceName.setText(splitString(FilePath));

		buttonList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list_interface.getVisibility() == View.GONE) {
					list_interface.setVisibility(View.VISIBLE);
					buttonList.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lrclist));					
				} else {
					list_interface.setVisibility(View.GONE);
					buttonList.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_right));
				}
			}
		});
		//返回键实现功能
		buttonBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back first closes an open list and finishes the activity only when the list is
				// already hidden; onKeyDown applies the same rule to the hardware key.
				if (list_interface.getVisibility() == View.VISIBLE) {
					list_interface.setVisibility(View.GONE);
					
				}else {
					finish();
				}
			}
		});
		//开始播放
		buttonPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads FilePath from scratch on the first press, or resumes it after VoicePause.
				VoiceStart(FilePath);
			}
		});
		//上一曲button
		buttonLast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				lastVoice();
			}
		});
		//下一曲button
		buttonNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				nextVoice();
			}
		});

		buttonPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				VoicePause();
			}
		});
		//进度条
		playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// 停止拖动
			public void onStopTrackingTouch(SeekBar seekBar) {
				isAuto = mediaPlayer.isPlaying();// 正在播放时才恢复自动滚动

			}
			// 开始拖动
			public void onStartTrackingTouch(SeekBar seekBar) {
				isAuto = false;// 拖动时自动播放暂停
			}

			// 拖动中
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Only a user drag moves the player. Progress set by handler arrives with fromUser
				// false, and isAuto is false while a drag is in progress.
				if (isAuto == false && fromUser) {// 判断是否自动播放并是人为调节进度条
					mediaPlayer.seekTo(progress);
					// Puts the selected line at offset 220. For example, with index 3 and a word
					// size of 30, the offset is 220 - 3 * (30 + 50 - 1) = -17.
					lyricView.setOffsetY(220 - lyricView.SelectIndex(progress)
							* (lyricView.getSIZEWORD() + INTERVAL - 1));
					timePassed.setText(toTime(progress));
				}
			}
		});
		// Starts the polling loop in run(); it keeps running independently of play or pause, until
		// the activity is destroyed.
		new Thread(this).start();
	}

	// 将音频文件路径以List形式传出，并显示于ListView上
	private void voiceList() {
		System.out.println("voiceList unitDir:" + unitDir);
		// voiceList must be filled before the adapter is built, so the ListView shows the paths
		// found at this point.
		getFiles(unitDir);
		listview = (ListView) findViewById(R.id.list_view);
		listview.setAdapter(new VoiceListAdapter(voiceList, this));// 调用适配器
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Recorded so that next and previous continue from the tapped item.
				currentItem = position;
				
				VoiceStop();
				VoiceStart(voiceList.get(position));
				buttonPlay.setVisibility(View.GONE);
				buttonPause.setVisibility(View.VISIBLE);
				list_interface.setVisibility(View.GONE);
				buttonList.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_right));
			}
		});
	}

	/** 设置可读取的后缀名*/
	private static String[] audioFormatSet = new String[] { "ktw" };

	/**读取文件名*/
	private void getFiles(String url) {

		File dir = new File(url);
		// listFiles returns null for a path that is not a readable directory. The loop then
		// throws, the catch below handles it, and voiceList is left as it was.
		File[] files = dir.listFiles();
		try {
			for (File f : files) {
				if (f.isDirectory()) {
					// Recurses into subfolders, so files from every level end up in one flat list.
					getFiles(f.getAbsolutePath());
				} else if (isAudioFile(f.getPath())) {
					voiceList.add(voiceList.size(), f.getPath());
				}
			}
			// Runs at the end of every directory level, so the whole list is sorted by full path
			// once the outermost call returns.
			Collections.sort(voiceList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isAudioFile(String path) {
		boolean flag = false;
		for (String format : audioFormatSet) {
			// Matches "ktw" only as the extension.
			if (path.endsWith("." + format)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Created on the UI thread, so progress, time text and the lyric scroll are updated there;
	 * msg.what carries the position in milliseconds.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			playSeekBar.setProgress(msg.what); // 设置进度条
			timePassed.setText(toTime(msg.what));
			playSeekBar.invalidate();
			// Each tick moves the lyrics up by SpeedLrc, then SelectIndex picks the line for the
			// current position.
			lyricView.setOffsetY(lyricView.getOffsetY() - lyricView.SpeedLrc());
			// 选择歌词
			lyricView.SelectIndex(msg.what);

		};

	};

	public void run() {
		// Polls every 100 ms until the activity is destroyed. Nothing is sent while isAuto is
		// false, so a paused player or one being dragged leaves the UI alone.
		while (!isDestroyed()) {
			try {
				if (isAuto) {
					int time = mediaPlayer.getCurrentPosition();
					Message msg = new Message();
					msg.what = time;
					handler.sendMessage(msg);
					// 重新绘画
					mHandler.post(mUpdateResults);

				}
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	//更新数据涉及到UI变更需调用
	Handler mHandler = new Handler();
	//刷新歌词
	Runnable mUpdateResults = new Runnable() {

		@Override
		public void run() {
			// 刷新UI线程
			lyricView.invalidate();
		}
	};

	// 下一曲
	void nextVoice() {
		VoiceStop();//停止当前歌曲
		// Wraps from the last item to the first: with 5 files, index 4 becomes 0. voiceList must
		// be non-empty for get to succeed.
		currentItem++;
		if (currentItem >= voiceList.size()) {
			currentItem = 0;
		}
		VoiceStart(voiceList.get(currentItem));
	}

	// 上一曲
	void lastVoice() {
		VoiceStop();

		// Stepping back from index 0 wraps to the last item: with 5 files, -1 becomes 4. The inner
		// check resets an index past the end to 0.
		currentItem--;
		if (currentItem >= 0) {
			if (currentItem >= voiceList.size()) {
				currentItem = 0;
			}
		}else {
			currentItem = voiceList.size() - 1;
		}
		VoiceStart(voiceList.get(currentItem));
	}

	// 暂停按钮操作
	public void VoicePause() {
		isPaused = true;
		isAuto = false;

		// Snaps the lyrics to the line for the paused position, using the same offset formula as a
		// seek-bar drag.
		lyricView.setOffsetY(220 - lyricView.SelectIndex(mediaPlayer.getCurrentPosition())
				* (lyricView.getSIZEWORD() + INTERVAL - 1));

		buttonPause.setVisibility(View.GONE);
		buttonPlay.setVisibility(View.VISIBLE);
		// pause is a valid MediaPlayer transition only from the started state, hence the check.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	// 停止播放
	public void VoiceStop() {
		// Clearing isPaused is what lets the VoiceStart that follows load a new file rather than
		// resume the old one.
		mediaPlayer.stop();

		isPaused = false;
		isAuto = true;

		buttonPause.setVisibility(View.GONE);
		buttonPlay.setVisibility(View.VISIBLE);

	}

	// 开始播放
	public void VoiceStart(String FilePath) {
		this.FilePath = FilePath;// 当前播放的音频文件
		buttonPlay.setVisibility(View.GONE);
		buttonPause.setVisibility(View.VISIBLE);
		voiceName.setText(splitString(FilePath));
		// reset returns the player to the idle state so that setDataSource is accepted. prepare
		// blocks until the file can be started.
		if (isPaused == false) {
			getLrcPath(FilePath);
			mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(FilePath);
				mediaPlayer.prepare();
				mediaPlayer.start();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			duration = mediaPlayer.getDuration();// 获取音频总时间
			Log.i("Duration=", duration + "");
			playSeekBar.setMax(duration);
			timeTotal.setText(toTime(duration));
			// 播放完成后播放下一曲
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

					nextVoice();
					playSeekBar.setProgress(0);
				}
			});
		} else {// 暂停的
			// Track switches always run VoiceStop first, so only the play button reaches this
			// branch, and start resumes from the paused position.
			mediaPlayer.start();
		}
		isAuto = true;
	}
	/**手机返回键事件**/
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Handles only the first back event; repeats and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)

		{

			if (list_interface.getVisibility() != View.GONE) {
				list_interface.setVisibility(View.GONE);	
				buttonList.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_right));
			}else {
				finish();
			}
			
			// Returning true consumes the key, so the default back behaviour does not also run.
			return true;

		} else

		{

			return super.onKeyDown(keyCode, event);

		}

	}
	/**停止歌词滚动，暂停播放并释放播放器*/
	protected void onDestroy() {		
		super.onDestroy();		
		// Stops position updates before the player is released. run() itself exits once
		// isDestroyed() becomes true.
		isAuto = false;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		mediaPlayer.release();
	}
	
	/**切割字符串**/
	public String splitString(String FilePath) {
		// split treats its argument as a regular expression. With unitDir /d/unit1, the path
		// /d/unit1/l2.ktw splits into "" and "l2.ktw", and the second split leaves "l2".
		String[] arrayString = FilePath.split(unitDir + "/");
		String name = arrayString[1];
		String[] showName = name.split(".ktw");
		return showName[0];
	}
	/**转换时间格式**/
	public String toTime(int time) {
		int Minute = 0;
		int Second = 0;

		// Milliseconds become minutes and seconds with hours dropped: 3725000 gives 3725 s, so 62
		// min and 5 s, and 62 % 60 gives "02:05".
		time = time / 1000;
		Minute = time / 60;
		Second = time % 60;
		Minute = Minute % 60;
		return String.format("%02d:%02d", Minute, Second);
	}

	/**初始化歌词列表**/
	public void SerchLrc(String lrc) {
		LyricView.read(lrc);
		//初始化歌词显示
		lyricView.setOffsetY(350);
	}
	/**获取歌词路径一系列方法**/
	public void getLrcPath(String FilePath) {

		DBServer dbs = new DBServer(this);
		// A non-empty result from DBServer.find is what unlocks the transcript; otherwise the else
		// branch shows the login prompt.
		if (dbs != null && dbs.find().size() > 0) {

			// The text before ".ktw" is kept and ".lrc" is appended, so /d/unit1/l2.ktw gives
			// /d/unit1/l2.lrc.
			String[] L = FilePath.split(".ktw");
			lrcPath = L[0] + ".lrc";
			
			SerchLrc(lrcPath);
			
			lyricView.SetTextSize();
		} else {	
			System.out.println("Please login");
			LyricView.read("登录后显示听力原文");
			buttonLrc.setVisibility(View.VISIBLE);
			loginPrompt.setVisibility(View.VISIBLE);
		}
	}
	
	/**友盟统计**/
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**重绘界面重新登录界面跳转**/
	protected void onRestart() {		
		super.onRestart();	
		// Hides the login prompt when the user comes back, for example from LoginActivity.
		// getLrcPath shows the prompt again if DBServer still has no record.
		buttonLrc.setVisibility(View.GONE);
		loginPrompt.setVisibility(View.GONE);
		getLrcPath(FilePath);
	}	
}

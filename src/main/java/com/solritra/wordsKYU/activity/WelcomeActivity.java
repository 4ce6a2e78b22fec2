/*
 * Shows a welcome screen that rotates background images and bilingual quotes until the user swipes
 * left or taps the login button to open MainActivity. Welcome entries come from the local database
 * when it has rows; otherwise a network request fetches them, stores each in the database and
 * downloads each image to external storage as testN.jpg. Each cycle is a fade-in (alpha, then
 * alpha2) whose end starts or resumes TickThread. That thread posts a counter every 500 ms to
 * handler, which on 10, 20, … calls blackAlpha; blackAlpha pauses the thread, fades out and chains
 * into alpha2. The shared state is isRun, isWait, isStopped, imageIndex, dataList and englishMsg;
 * the share button sends the current quote to WeChat.
 */
package com.solritra.wordsKYU.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solritra.wordsKYU.R;
import com.solritra.wordsKYU.db.DBWelcomeManager;
import com.solritra.wordsKYU.entity.Welcome;
import com.solritra.wordsKYU.json.WelcomeHandler;
import com.solritra.wordsKYU.net.FunctionOfUrl;
import com.solritra.wordsKYU.net.NetAsyncTask;
import com.solritra.wordsKYU.net.NetworkProber;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欢迎界面
 */

public class WelcomeActivity extends BaseActivity {
	String TAG = "WelcomeActivity";
	/**
	 * Welcome entries, indexed by imageIndex; null when there is no network or until the request
	 * answers, filled either in onCreate or in NetThread.handleResult.
	 */
	private List<Welcome> dataList;
	// 控件
	private RelativeLayout relativeLayout;// 根背景的布局
	private Button ib_login;// 直接登录按钮
	private Button ib_share;// 分享按钮
	private ProgressBar progressBar;// 进度条
	private TextView tv_show;// 显示文字

	// 定义监听动作
	private Handler handler;

	// 线程
	private TickThread tickThread;
	/**
	 * Set when leaving for MainActivity; the tick loop breaks on it.
	 */
	private boolean isStopped = false;// 是否进入了主页面
	/**
	 * Drawable id looked up by the name "tingbg" plus imageIndex; getIdentifier yields 0 when no
	 * such drawable exists.
	 */
	private int resId = 0;
	/**
	 * Shared index into dataList and into the cached file name testN.jpg, advanced each time a
	 * quote is shown.
	 */
	private int imageIndex = 0;// 图片索引
	private GestureDetector detector;// 手势

	// 数据
	private boolean isRun = true;
	/**
	 * Pause flag for TickThread, set by threadPause and cleared by threadResume; like isRun above,
	 * it belongs to the activity and not to one thread.
	 */
	private boolean isWait = false;
	/**
	 * Counter sent by the tick thread and reset when the first fade-in ends; the bar shows it
	 * modulo 10, so tick 13 shows 3.
	 */
	private int progressTick = 0;
	static String albumSuffix = File.separator + "ketangwai" + File.separator
			+ "ting" + File.separator + "cache" + File.separator + "img"
			+ File.separator;

	/**
	 * External storage root plus albumSuffix, ending in a separator so a file name can be appended
	 * directly; saveFile writes here and alpha reads back.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + albumSuffix;
	/**
	 * Written by the connectNet download thread; mSaveMessage is later read by messageHandler.
	 */
	private Bitmap mBitmap;
	Bitmap bit;
	private String mFileName;
	private String mSaveMessage;

	// English\n中文\n英文\n中文形式

	private String[] welcomeTexts = {
			"Why Afternoon May Be the Best Time to Exercise \n为什么说午后可能是一天中最佳的锻炼时间 \n Why Afternoon May Be the Best Time to Exercise \n为什么说午后可能是一天中最佳的锻炼时间",
			"Life is not lack of beauty, but lack of the eyes to find beauty \n 生活中不是没有美，而是缺少发现美的眼睛",
			"Eternity is not a distance but a decision \n 永远不是一种距离，而是一种决定",
			"Real girls aren’t perfect. Perfect girls aren’t real \n 真实的女孩不完美，完美的女孩不真实" };

	/**
	 * Current quote as English, newline, Chinese; set whenever an entry is shown and used as the
	 * WeChat share text.
	 */
	private String englishMsg;

	/** 手势监听器 */
	private GestureDetector.OnGestureListener listener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A left swipe: the start x must exceed the end x by more than 120 px, so 400 to 250
			// (150) qualifies. The fling is consumed even when tickThread is still null and
			// nothing happens.
			if (e1.getX() - e2.getX() > 120) {
				Intent it = new Intent(WelcomeActivity.this, MainActivity.class);

				if (tickThread != null) {
					tickThread.threadStop();
					isStopped = true;
					startActivity(it);
					finish();
				}
				return true;
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	/**
	 * 微信接口
	 */

	private IWXAPI api;
	private NetThread netThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 初始化IWXAPI：
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		/** 将应用的appId注册到微信 */
		api.registerApp("YOUR_WECHAT_APP_ID");

		// 应用异常报告，错误分析
		MobclickAgent.onError(this);
		// 同步云端参数
		MobclickAgent.updateOnlineConfig(this);

		NetworkProber networkProber = new NetworkProber();
		// 网络判断
		if (networkProber.isNetworkAvailable(WelcomeActivity.this)) {

			// When local rows exist they are used and no request is made.
			if (new DBWelcomeManager(this).find().size() > 0) {

				dataList = new DBWelcomeManager(this).find();

				Log.i(TAG, "========>使用本地数据库中的数据");

			} else {

				// 请求网络第一次加载数据
				netThread = new NetThread(uiHandler);
				// The result arrives later through handleResult on the UI thread; until then
				// dataList stays null and no text is shown.
				netThread.execute();
			}

		} else {
			Toast.makeText(this, "当前没有可用网络!", Toast.LENGTH_SHORT).show();
		}

		// 设置界面
		setContentView(R.layout.activity_welcome);
		// Views must be bound before alpha, which animates relativeLayout and sets up progressBar.
		findViewById();
		// handler is assigned below; the tick thread that uses it starts only when this animation
		// ends.
		alpha();// 动画

		// 接收参数 设置 进度条
		handler = new Handler() {
			// Runs on the UI thread with the tick count: value 7 shows 7, while 10, 20, … reset
			// the bar and start the fade-out that swaps the picture. Values under 10 never trigger
			// a swap.
			public void handleMessage(Message msg) {
				int i = msg.getData().getInt("value");
				progressBar.setProgress(i % 10);

				if (i > 5 && i % 10 == 0) {
					progressBar.setProgress(0);
					blackAlpha();// 0--10换图片
				}

			}

		};

		// Receives the touches forwarded by the root layout's touch listener.
		detector = new GestureDetector(listener);

	}

	/**
	 * 渐变
	 */
	private void blackAlpha() {

		// Fades the root from full to 30% over one second; the pause at its start and alpha2 at
		// its end make one image change.
		Animation anim2 = new AlphaAnimation(1.0f, 0.3f);
		anim2.setDuration(1000);
		relativeLayout.startAnimation(anim2);
		anim2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Only sets the flag; the thread blocks on its next loop pass, so at most one more
				// tick can be sent.
				tickThread.threadPause();// 线程暂时停止

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				alpha2();

			}
		});

	}

	/**
	 * 渐变
	 */
	private void alpha() {
		// First fade-in, from 0.1 to full opacity over one second.
		Animation anim2 = new AlphaAnimation(0.1f, 1.0f);
		anim2.setDuration(1000);
		relativeLayout.startAnimation(anim2);
		anim2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				progressBar.setProgress(0);
				progressBar.setMax(9);// 设置最大进度
				/* 显示本地的图片 */
				Bitmap bit = BitmapFactory.decodeFile(ALBUM_PATH + "test"
						+ imageIndex + ".jpg");

				// A downloaded image cached as testN.jpg wins; otherwise the packaged drawable
				// tingbgN is used.
				if (bit != null) {
					Log.i(TAG, "----------------用了网上的图片:test" + imageIndex
							+ ".jpg");
					BitmapDrawable bd = new BitmapDrawable(getResources(), bit);
					relativeLayout.setBackgroundDrawable(bd);

				} else {
					resId = getResources()
							.getIdentifier("tingbg" + imageIndex, "drawable",
									"com.solritra.wordsKYU");

					Log.i(TAG, "----------------用了的是本地的图片:test" + imageIndex
							+ ".jpg");

					relativeLayout.setBackgroundResource(resId);
				}

				// With no list (no network, or the request not yet answered) or an empty one, the
				// text is left as is and imageIndex stays put.
				if (dataList != null && !dataList.isEmpty()) {

					tv_show.setText(dataList.get(imageIndex).getEnglish()
							+ "\n" + dataList.get(imageIndex).getChinese());

					englishMsg = dataList.get(imageIndex).getEnglish() + "\n"
							+ dataList.get(imageIndex).getChinese();

					System.out.println("第一次进来时 调用的动画englishMsg=" + englishMsg);
					// After the first entry is shown the index is 1, so alpha2 continues with the
					// second one.
					imageIndex++;

				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The tick thread exists only after the first fade-in ends. Until then tickThread
				// is null, so the login button and the swipe do nothing.
				tickThread = new TickThread();
				progressTick = 0;
				tickThread.start();

			}
		});

	}

	/**
	 * 渐变
	 */
	private void alpha2() {
		// Fade-in used for every later image, from 0.2 to full opacity over two seconds.
		Animation anim2 = new AlphaAnimation(0.2f, 1.0f);
		anim2.setDuration(2000);
		relativeLayout.startAnimation(anim2);
		anim2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				progressBar.setProgress(0);
				progressBar.setMax(9);// 设置最大进度
				// 少于四条时从第一条重新轮换
				if (dataList != null && imageIndex >= dataList.size()) {
					imageIndex = 0;
				}
				bit = BitmapFactory.decodeFile(ALBUM_PATH + File.separator
						+ "test" + imageIndex + ".jpg");
				if (bit != null) {// 如果图片存在的话

					Log.i(TAG, "----------------用了网上的图片:test"
							+ (imageIndex + 3) + ".jpg");

					BitmapDrawable bd = new BitmapDrawable(getResources(), bit);

					relativeLayout.setBackgroundDrawable(bd);

				} else {

					Log.i(TAG, "----------------用了的是本地的图片:test" + (imageIndex + 3)
							+ ".jpg");
					System.out.println(bit);

					// 没有该序号的本地背景时用 tingbg1
					if (getResources().getIdentifier("tingbg" + imageIndex,
							"drawable", "com.solritra.wordsKYU") == 0) {
						// The packaged tingbg1 stands in when no drawable exists for this index.
						Drawable res = getResources().getDrawable(
								R.drawable.tingbg1);
						relativeLayout.setBackground(res);
					} else {
						resId = getResources().getIdentifier(
								"tingbg" + imageIndex, "drawable",
								"com.solritra.wordsKYU");
						relativeLayout.setBackgroundResource(resId);

					}

				}

				if (dataList != null && !dataList.isEmpty()) {

					tv_show.setText(dataList.get(imageIndex).getEnglish()
							+ "\n" + dataList.get(imageIndex).getChinese());

					englishMsg = dataList.get(imageIndex).getEnglish() + "\n"
							+ dataList.get(imageIndex).getChinese();

					// Cycles imageIndex through 0..3, or through all entries when there are fewer
					// (the reset above).
					if (imageIndex == 3) {
						imageIndex = 0;
					} else {
						imageIndex++;
					}
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The tick thread restarts only after the two-second fade, so the next swap comes
				// ten ticks later.
				tickThread.threadResume();// 线程继续运行

			}
		});

	}

	/**
	 * Ticks every 500 ms while isRun holds, so about five seconds pass between image swaps, not
	 * counting the animations.
	 */
	class TickThread extends Thread {

		@Override
		public void run() {

			while (isRun) {

				try {

					synchronized (this) {
						// The thread waits on its own monitor, which is the same one threadResume
						// locks and notifies. isWait and isRun are activity fields, so every
						// TickThread shares them.
						while (isWait && isRun) {
							wait();
						}
					}

					// threadStop clears isRun and wakes a waiting thread, so a thread released
					// from wait exits instead of ticking once more.
					if (isStopped || !isRun) {// 如果被停掉了
						break;
					}

					// The count is posted to handler so that the UI thread decides when to swap
					// images.
					progressBar.setProgress(progressTick % 10);
					Message mesg = new Message();
					// 接收参数 设置 进度条
					Bundle bun = new Bundle();
					bun.putInt("value", progressTick);
					mesg.setData(bun);
					handler.sendMessage(mesg);
					progressTick++;
					Log.i("log", "i=" + progressTick);

					Thread.sleep(500);

				} catch (InterruptedException e) {
					// An interrupt is logged and the loop carries on while isRun is true.
					e.printStackTrace();
				}

			}
		}

		/**
		 * 停止该线程（也唤醒暂停中的线程，让它退出）
		 */
		public synchronized void threadStop() {
			// Synchronized so that notify holds the monitor that run waits on.
			isRun = false;
			notify();

		}

		// 暂停该线程
		public void threadPause() {
			// Not synchronized and sends no notify, since a pause needs no wake-up; run checks the
			// flag on its next loop.
			isWait = true;

		}

		// 已经暂停的线程继续运行
		public synchronized void threadResume() {
			isWait = false;
			notify();

		}
	}

	@Override
	public void findViewById() {

		// Binds the views and installs listeners; it overrides BaseActivity's method of the same
		// name.
		relativeLayout = (RelativeLayout) findViewById(R.id.welcome_relative);

		ib_login = (Button) findViewById(R.id.welcome_ib_login);
		progressBar = (ProgressBar) findViewById(R.id.welcome_pb);

		ib_share = (Button) findViewById(R.id.welcome_share);

		tv_show = (TextView) findViewById(R.id.welcome_tv);

		// 事件监听

		ib_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
				// Navigation happens only once the first fade-in has ended and created the tick
				// thread.
				if (tickThread != null) {
					tickThread.threadStop();
					isStopped = true;
					startActivity(it);
					finish();
				}

			}
		});

		ib_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean conn = MainActivity.isConn(WelcomeActivity.this);
				if (conn) {
					// 初始化一个 WXTextObject 对象
					WXTextObject textObj = new WXTextObject();
					// Holds the quote last shown; it is still null before any entry has been
					// displayed.
					textObj.text = englishMsg;

					// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = englishMsg;

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
					req.message = msg;
					// Targets the WeChat timeline scene, not a single chat.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;

					// 调用api接口，发送数据到微信
					api.sendReq(req);
				} else {
					MainActivity.setNetworkMethod(WelcomeActivity.this);
				}
			}
		});

		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap toggles the pause: running ticks are paused, paused ones resumed.
				if (tickThread != null) {// 线程切换

					if (!isWait) { // 等于false 就是进度条正在执行的时候
						tickThread.threadPause();// 暂停线程
					} else {
						tickThread.threadResume();// 不暂停时候
					}
				}

			}
		});

		relativeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the detector does not consume an event, the view's own click handling still
				// runs, so the tap toggle above keeps working.
				return detector.onTouchEvent(event);
			}
		});

	}

	// 后获取的图片

	private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
		private ImageView imageView = null;

		/**
		 * Reads the URL from params[0] and the view from params[1]; any failure yields a null
		 * bitmap.
		 */
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bmp = null;

			imageView = (ImageView) params[1];
			try {
				bmp = BitmapFactory.decodeStream(new URL((String) params[0])
						.openStream());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return bmp;
		}
	}

	// 设置试图上的图片
	@SuppressWarnings("deprecation")
	
	public void setViewImage(ImageView v, String value) {

		// Argument order matters: the URL first, then the view, as doInBackground expects.
		new ImageDownloadTask().execute(value, v);

	}

	/**
	 * Returns the external storage root path, or null when no storage is mounted.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		Log.i("Log", "sd开是否存在-------------->" + sdCardExist);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? null : sdDir.toString();

	}

	/**
	 * Creates ALBUM_PATH if needed and writes the bitmap as JPEG at quality 80; the finally block
	 * closes the stream even when compress throws.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);

		Log.i("log", "================ALBUM_PATH + fileName:" + ALBUM_PATH
				+ fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	/**
	 * Uses a five-second connect timeout and returns the body stream only on HTTP 200, otherwise
	 * null.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * Reads the whole body into memory on HTTP 200; any other status disconnects and returns null,
	 * which connectNet treats as a skipped image.
	 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return readStream(conn.getInputStream());
		}
		conn.disconnect();
		return null;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1, then closes both streams.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Runs on a plain thread started by handleResult and saves entry i's image as testi.jpg, so
	 * alpha and alpha2 find it by the same index. Any exception outside saveFile ends the whole
	 * loop.
	 */
	private Runnable connectNet = new Runnable() {
		@Override
		public void run() {
			try {
				Log.i("log", "========================="+dataList.size());
				for (int i = 0; i < dataList.size(); i++) {
					String url = FunctionOfUrl.getURL(FunctionOfUrl.Function.TING);
					String filePath = url
							+ dataList.get(i).getImgPath();
					mFileName = "test" + i + ".jpg";
					Log.i("log", "------------------>filePath:" + filePath);
					Log.i("log", "------------------>filePath:" + mFileName);
					byte[] data = getImage(filePath);
					if (data != null) {
						mBitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length);
					} else {
						// Posted to the UI thread because this code runs on the background
						// download thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(WelcomeActivity.this, "Image error!", Toast.LENGTH_LONG).show();
							}
						});
						continue;// 没有数据，不保存，接着下载下一张
					}
					try {
						saveFile(mBitmap, mFileName);
						mSaveMessage = "图片保存成功！";
					} catch (IOException e) {
						mSaveMessage = "图片保存失败！";
						e.printStackTrace();
					}
					// Only signals; the handler logs whichever mSaveMessage is current when it
					// runs.
					messageHandler.sendMessage(messageHandler.obtainMessage());
					Log.d(TAG, "set image ...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created along with the activity on the UI thread, so its messages are handled there.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, mSaveMessage);
		}
	};

	private class NetThread extends NetAsyncTask {

		WelcomeHandler.WelcomeResult welcomeResult;

		public NetThread(Handler uiHandler) {
			super(uiHandler);
			this.setDialogId(1);
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			// Requests type 1, first page, six entries per page.
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "1");
			params.put("page", "0");
			params.put("pageCount", "6");
			welcomeResult = (WelcomeHandler.WelcomeResult) httptask.getRequestbyPOST(
					FunctionOfUrl.Function.TING_WELCOME, params);

			// "0" marks a parsed result and "1" marks none.
			if (welcomeResult != null) {
				return "0";
			} else {
				return "1";
			}

		}

		@SuppressWarnings({ "unused" })
		public void initImage(String url) throws IOException {

			URL urls = new URL(url);

			HttpURLConnection connection = (HttpURLConnection) urls
					.openConnection();

			connection.setDoOutput(true);
			connection.connect();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream stream = connection.getInputStream();

				BitmapFactory.decodeStream(stream);

			}
		}

		@Override
		protected void handleResult() {
			// On success the entries become dataList, the image download starts and each entry is
			// added to the database; otherwise any server message is toasted.
			if (welcomeResult != null) {
				if (welcomeResult.getList() != null) {

					dataList = welcomeResult.getList();

					if (dataList != null) {// 如果不是空的才去操作 网络

						// 开启图片下载线程
						Thread thread = new Thread(connectNet);
						// The download thread starts before the database inserts, and both read
						// the same dataList.
						thread.start();

						for (int i = 0; i < dataList.size(); i++) {

							Log.i(TAG, "welcoem--------->" + dataList.get(i));

							// 添加到数据中
							Welcome welcome = dataList.get(i);
							new DBWelcomeManager(WelcomeActivity.this)
									.add(welcome);

						}

					}

				} else if (welcomeResult.getMessage() != null) {
					Toast.makeText(WelcomeActivity.this,
							welcomeResult.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	/**
	 * 构造一个用于唯一标识一个请求的transaction字符串
	 */
	private String buildTransaction(final String type) {
		// Returns the type followed by the current milliseconds, or just the milliseconds for a
		// null type.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开时结束进度线程
		if (tickThread != null) {
			// Stops the tick thread so that it no longer posts ticks once the activity is gone.
			tickThread.threadStop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}

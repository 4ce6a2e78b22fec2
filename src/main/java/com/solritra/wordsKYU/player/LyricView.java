/*
 * Parses .lrc lyric files into one static list shared by every instance and draws it as a
 * vertically scrolling column with the current line highlighted. SelectIndex turns a playback time
 * into the current line and saves it, SpeedLrc derives the scroll per 100 ms from that saved line,
 * and onDraw paints each line at offsetY plus its index times the line step. SelectIndex must
 * therefore run before SpeedLrc and onDraw can reflect a new time.
 */
package com.solritra.wordsKYU.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词显示：read 读入 .lrc 歌词（静态，所有实例共用），按行间距滚动绘制，当前行高亮
 */
public class LyricView extends View {
	private static final int INTERVAL = 50;// 行间距（与 PlayerActivity 一致）
	/**
	 * Matches one leading tag such as [01:23.45] or [01:23:45]; group 3, the fraction, is
	 * optional.
	 */
	private static final Pattern TIME = Pattern.compile("^\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	/**
	 * read builds a new list and swaps it in with one volatile assignment, so a draw sees either
	 * the old or the new list, never a half-built one.
	 */
	private static volatile List<LyricObject> lrcList = new ArrayList<LyricObject>();

	private volatile float offsetY = 350;// 第一行的纵坐标
	private volatile int lrcIndex = 0;// 当前行
	private float SIZEWORD;// 字号
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintHL = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LyricView(Context context) {
		this(context, null);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paintHL.setColor(Color.rgb(0x33, 0x99, 0xFF));
		paintHL.setTextAlign(Paint.Align.CENTER);
		SetTextSize();
	}

	/**
	 * 读取歌词文件（[mm:ss.xx]歌词），按时间排序；文件不存在时把参数本身作为唯一一行显示
	 */
	public static void read(String path) {
		List<LyricObject> list = new ArrayList<LyricObject>();
		File file = new File(path);
		if (file.isFile()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line;
				while ((line = br.readLine()) != null) {
					// 一行可带多个时间标签
					List<Integer> times = new ArrayList<Integer>();
					Matcher m = TIME.matcher(line);
					while (m.find()) {
						// Example: [01:23.45] gives (1*60+23)*1000 = 83000, and the fraction "45"
						// read as 0.45 s adds 450, so 83450 ms; [01:23.5] would add 500.
						int ms = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000;
						if (m.group(3) != null) {
							ms += Math.round(Float.parseFloat("0." + m.group(3)) * 1000);
						}
						times.add(ms);
						// The ^ anchor only matches at the start, so each tag is cut off and the
						// pattern rerun on the rest; the text after the last tag becomes the lyric
						// for every collected time, e.g. "[00:10][00:50]Hi" yields "Hi" at 10000
						// and at 50000. Lines with no digit tag add nothing.
						line = line.substring(m.end());
						m = TIME.matcher(line);
					}
					for (int t : times) {
						LyricObject lo = new LyricObject();
						lo.begintime = t;
						lo.lrc = line.trim();
						list.add(lo);
					}
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Sorting puts lines repeated by several tags into playback order; after a read error
			// the lines parsed so far are still sorted and published.
			Collections.sort(list, new Comparator<LyricObject>() {
				public int compare(LyricObject a, LyricObject b) {
					return a.begintime - b.begintime;
				}
			});
			for (int i = 0; i < list.size(); i++) {
				LyricObject lo = list.get(i);
				// Each line lasts until the next begins, e.g. begins 1000 and 4000 give the first
				// a timeline of 3000; the last line's timeline is 0, so SpeedLrc returns 0 for it.
				lo.endtime = i + 1 < list.size() ? list.get(i + 1).begintime : lo.begintime;
				lo.timeline = lo.endtime - lo.begintime;
			}
		} else {
			// When path is not a file, the path text itself is shown as the only line, with its
			// times left as LyricObject initialises them.
			LyricObject lo = new LyricObject();
			lo.lrc = path;
			list.add(lo);
		}
		// Published only after the list is fully built and timed.
		lrcList = list;
	}

	/**
	 * 选出该时刻（毫秒）正在播放的行，保存并返回其序号
	 */
	public int SelectIndex(int time) {
		// A local copy keeps the scan on one list even if read swaps in another meanwhile.
		List<LyricObject> list = lrcList;
		int i = 0;
		// Finds the last line whose begintime is at most time; an empty list or a time before the
		// second line leaves 0. Example: begins 0, 3000, 6000 with time 4500 give 1.
		while (i + 1 < list.size() && list.get(i + 1).begintime <= time) {
			i++;
		}
		lrcIndex = i;
		return i;
	}

	/**
	 * 每 100 毫秒的滚动量：在当前行的时长内滚过一个行距
	 */
	public float SpeedLrc() {
		List<LyricObject> list = lrcList;
		int index = lrcIndex;
		// An index beyond a newly read shorter list, or a line of zero length, means no scrolling.
		if (index >= list.size() || list.get(index).timeline <= 0) {
			return 0;
		}
		// One step of text size plus INTERVAL minus 1 pixels spread over the line's duration: with
		// 60 px text, step 109 and timeline 3000 ms give about 3.63 px per 100 ms.
		return (getSIZEWORD() + INTERVAL - 1) * 100f / list.get(index).timeline;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getSIZEWORD() {
		return SIZEWORD;
	}

	/**
	 * 设置字号（20sp）
	 */
	public void SetTextSize() {
		// Converts 20sp with the display's density and font scale, e.g. 60 px at density 3 and
		// scale 1.
		SIZEWORD = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		paint.setTextSize(SIZEWORD);
		paintHL.setTextSize(SIZEWORD);
		// Redraws with the new size.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<LyricObject> list = lrcList;
		// The same step as SpeedLrc, so scrolling one line's worth moves exactly one row.
		float step = getSIZEWORD() + INTERVAL - 1;
		float x = getWidth() / 2f;
		for (int i = 0; i < list.size(); i++) {
			float y = offsetY + i * step;
			// y is the text baseline; lines more than one step above the top or below the bottom
			// are not drawn.
			if (y < -step || y > getHeight() + step) {
				continue;
			}
			// Only the line saved by SelectIndex gets the highlight paint.
			canvas.drawText(list.get(i).lrc, x, y, i == lrcIndex ? paintHL : paint);
		}
	}
}

/*
 * Lists audio file paths, showing for each row only the bare file name with a trailing ".ktw"
 * removed; getItem still returns the full path, not the shown name. Rows are inflated only when no
 * recycled view is passed in.
 */
package com.solritra.wordsKYU.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solritra.wordsKYU.R;

import java.io.File;
import java.util.List;

/**
 * 音频列表适配器：显示去掉目录和“.ktw”后缀的文件名
 */
public class VoiceListAdapter extends BaseAdapter {
	private List<String> paths;
	private Context context;

	public VoiceListAdapter(List<String> paths, Context context) {
		this.paths = paths;
		this.context = context;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_voice, parent, false);
		}
		// Example: "/sdcard/x/lesson1.ktw" shows "lesson1", while "lesson1.mp3" shows unchanged;
		// the suffix test is case-sensitive, so ".KTW" is kept.
		String name = new File(paths.get(position)).getName();
		if (name.endsWith(".ktw")) {
			// Four characters is exactly the length of ".ktw".
			name = name.substring(0, name.length() - 4);
		}
		((TextView) convertView.findViewById(R.id.item_voice_name)).setText(name);
		return convertView;
	}
}

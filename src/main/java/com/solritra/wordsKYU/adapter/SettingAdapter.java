/*
 * Backs a list with a fixed array of names, inflating a setting_item row only when none is
 * recycled and otherwise just replacing its text; the item id is the position itself.
 */
package com.solritra.wordsKYU.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solritra.wordsKYU.R;

/**
 * 设置列表适配器：每行显示一个名称
 */
public class SettingAdapter extends BaseAdapter {
	private Context context;
	private String[] names;

	public SettingAdapter(Context context, String[] names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout; passing parent with false gives layout
		// params without attaching the row twice.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(names[position]);
		return convertView;
	}
}

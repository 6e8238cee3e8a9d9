/*
 * Shows each Chapter's title in Android's one-line list row.
 */
package com.solbeno.lovebook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solbeno.lovebook.bean.Chapter;

import java.util.List;

/**
 * 章节目录：显示章节名
 */
public class ChapterListAdapter extends ArrayAdapter<Chapter> {

	public ChapterListAdapter(Context context, List<Chapter> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter builds or recycles the simple_list_item_1 row, whose root is a TextView;
		// the default toString text is then replaced with the chapter title.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getTitle());
		return view;
	}
}

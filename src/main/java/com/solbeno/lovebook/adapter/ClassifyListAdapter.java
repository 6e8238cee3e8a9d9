/*
 * Shows one two-line row per classification Book, with the classification name on top and its top
 * titles joined below.
 */
package com.solbeno.lovebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solbeno.lovebook.bean.Book;

import java.util.List;

/**
 * 分类列表：分类名和该分类人气前三的书名
 */
public class ClassifyListAdapter extends ArrayAdapter<Book> {

	public ClassifyListAdapter(Context context, List<Book> list) {
		super(context, android.R.layout.simple_list_item_2, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter's own row binding is bypassed, so rows are inflated here from
		// simple_list_item_2, whose text1 and text2 views are filled below.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		Book book = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(book
				.getBook_classify());
		// top must hold at least three names, each separated by two spaces, so {A, B, C} shows as
		// "A  B  C".
		String[] top = book.getTop();
		((TextView) convertView.findViewById(android.R.id.text2)).setText(top[0]
				+ "  " + top[1] + "  " + top[2]);
		return convertView;
	}
}

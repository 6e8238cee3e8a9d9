/*
 * Dialog listing bookmarks by title and saved snippet. Choosing one rebuilds a Chapter from the
 * bookmark's IDs and title and opens ViewBookActivity at the saved character offset.
 */
package com.solbeno.lovebook.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.bean.Bookmark;
import com.solbeno.lovebook.bean.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签列表，点击书签从书签处开始阅读
 */
public class BookmarkListDialog extends Dialog {

	public BookmarkListDialog(final Context context, int theme,
			final List<Bookmark> list) {
		super(context, theme);
		List<String> names = new ArrayList<String>();
		for (Bookmark bookmark : list) {
			// Row i shows list.get(i), so the click handler can index list by position directly.
			names.add(bookmark.title + "\n" + bookmark.text);
		}
		ListView listview = new ListView(context);
		listview.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, names));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bookmark bookmark = list.get(position);
				// Only the IDs and title are copied, and content stays null, as it does for
				// chapters in lists.
				Chapter chapter = new Chapter();
				chapter.book_id = bookmark.book_id;
				chapter.chapter_id = bookmark.chapter_id;
				chapter.title = bookmark.title;
				Intent intent = new Intent(context, ViewBookActivity.class);
				intent.putExtra("chapter", chapter);
				// "index" carries the bookmark's character offset, the same kind of value
				// BookPage's index argument takes.
				intent.putExtra("index", bookmark.position);
				context.startActivity(intent);
				dismiss();
			}
		});
		setContentView(listview);
	}
}

/*
 * Lists chapters with ChapterListAdapter while reading, and the dialog closes itself after a tap.
 * Opening at chapter_id - 1 requires the list to hold chapter n at index n-1, with chapters
 * numbered from 1.
 */
package com.solbeno.lovebook.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbeno.lovebook.adapter.ChapterListAdapter;
import com.solbeno.lovebook.bean.Chapter;

import java.util.List;

/**
 * 阅读时的章节目录，选中的章节作为消息 3 发给 handler
 */
public class ChapterListDialog extends Dialog {

	public ChapterListDialog(Context context, final List<Chapter> list,
			int theme, final Handler handler, Chapter current) {
		super(context, theme);
		ListView listview = new ListView(context);
		listview.setAdapter(new ChapterListAdapter(context, list));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// obtainMessage sets the chapter as obj, so the handler reads the choice from
				// msg.obj.
				handler.obtainMessage(3, list.get(position)).sendToTarget();
				dismiss();
			}
		});
		// 打开时定位到当前章节
		listview.setSelection(current.getChapter_id() - 1);
		setContentView(listview);
	}
}

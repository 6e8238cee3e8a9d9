/*
 * Drop-down popup of three text items built in code. Each tap sends an empty message to the
 * handler and closes the popup, and show anchors it below the given view.
 */
package com.solbeno.lovebook.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 图书列表的菜单：书架、人气、最新，点击后向 handler 发送消息 1、2、3
 */
public class ClassifyMenu extends PopupWindow {

	public ClassifyMenu(Context context, final Handler handler) {
		// The content is a new vertical LinearLayout, and focusable true lets the popup take
		// touches. Together with the background drawable below, it lets an outside tap close the
		// popup.
		super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LinearLayout layout = (LinearLayout) getContentView();
		layout.setOrientation(LinearLayout.VERTICAL);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		String[] names = {"书架", "人气", "最新"};
		for (int i = 0; i < names.length; i++) {
			// i is copied into a final local because the anonymous listener can capture only final
			// variables, so each item keeps its own value of i + 1.
			final int what = i + 1;
			TextView item = new TextView(context);
			item.setText(names[i]);
			item.setTextColor(Color.DKGRAY);
			item.setPadding(40, 20, 40, 20);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(what);
					dismiss();
				}
			});
			layout.addView(item);
		}
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}

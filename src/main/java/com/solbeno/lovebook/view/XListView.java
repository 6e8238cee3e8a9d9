/*
 * ListView with a pull-down refresh header and a tap-to-load-more footer, both plain TextViews
 * made in code. onTouchEvent tracks vertical drags while the list is at its top, sizes the header
 * to half the drag, and calls onRefresh on a release past the threshold. The owner must call
 * stopRefresh or stopLoadMore when done, because refreshing and loading block new requests until
 * then.
 */
package com.solbeno.lovebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。自带的头部在第 0 行，列表项从第 1 行开始。
 */
public class XListView extends ListView {
	/** 下拉超过该距离（像素）松开后刷新 */
	private static final int PULL_DISTANCE = 60;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private int pulled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context);
		header.setHeight(0);
		// The header is added as non-selectable with height 0, so it takes no space until the user
		// pulls.
		addHeaderView(header, null, false);
		footer = row(context);
		footer.setText("查看更多");
		// The footer stays hidden until setPullLoadEnable(true) is called.
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	private static TextView row(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		return view;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		// Ignored while a load or refresh is running, when loading is disabled, or when no
		// listener is set.
		if (pullLoadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表在顶部时下拉（第 0 行是高度为 0 的头部，可能不在可见行中）
			if (lastY >= 0 && !refreshing && (getChildCount() == 0
					|| getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= 0)) {
				// Half the finger travel: a 150 pixel drag gives 75, which is past the threshold,
				// so releasing refreshes. Upward drags give 0.
				pulled = Math.max(0, (int) (ev.getRawY() - lastY) / 2);
				header.setHeight(pulled);
				header.setText(pulled > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture. The header stays open
			// while refreshing and collapses otherwise.
			if (!refreshing && pulled > PULL_DISTANCE && listener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				header.setHeight(0);
			}
			lastY = -1;
			pulled = 0;
			break;
		}
		// Always passes the event on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}

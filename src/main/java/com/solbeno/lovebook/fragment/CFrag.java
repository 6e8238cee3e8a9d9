/*
 * Featured-books tab built on an XListView with pull-to-refresh and load-more. A refresh resets
 * page to 0 and a load-more advances it; each then runs a GetBooksListThread that fetches that
 * page. Its limit value is 15 for a first load or refresh, which replaces listAll, and 10 for a
 * load-more, which appends to it. list carries one fetch result into OnTaskDone, which copies it
 * into listAll, the list the adapter shows, and then empties it.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 发现界面：图书精选
 */
public class CFrag extends SupportFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

	private XListView listview;
	private BooksListAdapter adapter;
	private View fragmentView;
	private GetBooksList getBooksList;
	private List<Book> list, listAll;
	private ThreadWithProgressDialog dialog;
	/**
	 * Zero-based page number. onRefresh resets it to 0 and onLoadMore increments it before
	 * fetching; a load more that gets nothing steps it back.
	 */
	private int page = 0;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The view and the initial fetch of page 0 happen once per fragment instance.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.fragment_bookslist_main,
					container, false);
			getBooksList = new GetBooksList();
			list = new ArrayList<Book>();
			listAll = new ArrayList<Book>();
			listview = (XListView) fragmentView
					.findViewById(R.id.listview_fragment_songslist);
			listview.setOnItemClickListener(this);
			listview.setXListViewListener(this);
			// Enables the pull-up gesture that calls onLoadMore.
			listview.setPullLoadEnable(true);
			adapter = new BooksListAdapter(getActivity(), listAll);
			listview.setAdapter(adapter);
			dialog = new ThreadWithProgressDialog();
			dialog.Run(getActivity(),
					new GetBooksListThread(15), "加载中...");
		}
		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (fragmentView != null) {
			((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CFrag");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CFrag");
	}

	@Override
	public void onRefresh() {
		// Limit 15 makes OnTaskDone replace listAll with page 0 instead of appending to it.
		page = 0;
		dialog.Run(getActivity(),
				new GetBooksListThread(15), "加载中...");
	}

	@Override
	public void onLoadMore() {
		// Trace: after the first load on page 0, this fetches page 1 and appends it. If page 1 is
		// empty, page drops back to 0.
		page++;
		dialog.Run(getActivity(),
				new GetBooksListThread(10), "加载中...");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), BookListActivity.class);
		// Positions are one ahead of listAll here: position 1 opens listAll.get(0).
		intent.putExtra("book", listAll.get(position - 1));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this the lists are null, so any later callback that uses them would fail.
		list.clear();
		listAll.clear();
		list = null;
		listAll = null;
	}

	/**
	 * limit 为 15 时替换列表（刷新），否则追加（加载更多）
	 */
	private class GetBooksListThread implements ThreadWithProgressDialogTask {

		/**
		 * Only decides between replace and append; it does not change how many items are
		 * requested.
		 */
		private int limit;

		public GetBooksListThread(int limit) {
			this.limit = limit;
		}

		@Override
		public boolean TaskMain() {
			// The request always passes 15 as the second argument, whatever limit is. page is read
			// when the task runs, after onRefresh or onLoadMore has changed it.
			list = getBooksList.getNovelBoutiqueJsonData(page, 15);
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// Both indicators are stopped on every completion, whichever gesture started the
			// fetch.
			listview.stopRefresh();
			listview.stopLoadMore();
			if (list != null && list.size() > 0) {
				// Trace: a refresh returning rows replaces the whole list, while a load-more
				// returning rows keeps the earlier pages and adds these after them.
				if (limit == 15) {
					listAll.clear();
					listAll.addAll(list);
				} else {
					listAll.addAll(list);
				}
				adapter.notifyDataSetChanged();
				list.clear();
			} else {
				// A load more that got nothing asks for the same page next time.
				if (page > 0) {
					page--;
				}
				ToastShow.shortMessage(getActivity(), "没有更多数据了");
			}
			return false;
		}
	}
}

/*
 * Home page showing the book marked as being read and the downloaded books, both read from the
 * "Book" KJDB database when the widgets are set up. Tapping the reading line or a download row
 * opens that book in BookListActivity, with the Book as the "book" extra. Both lists are loaded
 * once in initWidget, and widgetClick relies on list_reading having been filled there.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.bean.Book;

import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 我的：正在阅读的图书和离线下载的图书
 */
public class HomeFragment extends SupportFragment {

	/**
	 * click = true has the framework route taps on this view to widgetClick.
	 */
	@BindView(click = true, id = R.id.textview_home_reading)
	private TextView reading;
	@BindView(id = R.id.listview_home_download)
	private ListView listview;
	private List<Book> list_reading, list_download;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		KJDB db = KJDB.create(getActivity(), "Book");
		list_reading = db.findAllByWhere(Book.class, "book_property='reading'");
		list_download = db.findAllByWhere(Book.class,
				"book_property='download' order by _id desc");
		// Only the first reading entry is shown. With none stored, the view keeps its layout text.
		if (list_reading.size() > 0) {
			Book book = list_reading.get(0);
			reading.setText("正在阅读：" + book.getBook_name() + "  "
					+ book.getBook_reading_chapter_name());
		}
		listview.setAdapter(new BooksListAdapter(getActivity(), list_download));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openBook(list_download.get(position));
			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		// Any click that reaches widgetClick opens the first reading book, and nothing happens
		// when none is stored.
		if (list_reading.size() > 0) {
			openBook(list_reading.get(0));
		}
	}

	private void openBook(Book book) {
		Intent intent = new Intent(getActivity(), BookListActivity.class);
		intent.putExtra("book", book);
		startActivity(intent);
	}
}

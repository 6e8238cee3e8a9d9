/*
 * Shelf page listing books whose book_property is "shelf", newest _id first, and opening the
 * tapped one in BookListActivity.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.bean.Book;

import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 书架：加入书架的图书
 */
public class ShelfFragment extends SupportFragment {

	@BindView(id = R.id.listview_shelf)
	private ListView listview;
	private List<Book> list;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_shelf, container, false);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// The list is read once when the widgets are set up, so a book shelved later shows up only
		// after initWidget runs again.
		list = KJDB.create(getActivity(), "Book").findAllByWhere(Book.class,
				"book_property='shelf' order by _id desc");
		listview.setAdapter(new BooksListAdapter(getActivity(), list));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), BookListActivity.class);
				// position indexes list directly because this ListView has no header rows. The
				// Book goes under the same "book" extra that HomeFragment uses.
				intent.putExtra("book", list.get(position));
				startActivity(intent);
			}
		});
	}
}

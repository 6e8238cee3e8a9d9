/*
 * Binds a list of Book entries to row views, showing the cover and name and, when the layout has
 * them, the author and introduction. The list is kept by reference, so a caller that changes it
 * must call notifyDataSetChanged itself. The public constructor uses item_book, and the protected
 * one lets a subclass pass a layout that lacks the author and introduction views.
 */
package com.solbeno.lovebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.bean.Book;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * 图书列表：封面、书名、作者、简介
 */
public class BooksListAdapter extends BaseAdapter {
	private Context context;
	private List<Book> list;
	private int layout;
	/**
	 * One KJBitmap per adapter loads each cover from getBook_imgsrc into the row's image view.
	 */
	private KJBitmap bitmap = new KJBitmap();

	public BooksListAdapter(Context context, List<Book> list) {
		this(context, list, R.layout.item_book);
	}

	protected BooksListAdapter(Context context, List<Book> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when ListView has no recycled one to offer; attachToRoot is false
		// because the ListView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					layout, parent, false);
		}
		Book book = list.get(position);
		bitmap.display((ImageView) convertView.findViewById(R.id.imageview_item_book),
				book.getBook_imgsrc());
		((TextView) convertView.findViewById(R.id.textview_item_bookname))
				.setText(book.getBook_name());
		// findViewById returns null when the layout has no such view, and the author check below
		// relies on that to tell the two layouts apart.
		TextView author = (TextView) convertView.findViewById(R.id.textview_item_bookauthor);
		TextView introduction = (TextView) convertView
				.findViewById(R.id.textview_item_bookintroduction);
		// 今日推荐的网格只有封面和书名
		if (author != null) {
			author.setText("作者 : " + book.getBook_author());
			introduction.setText(book.getBook_introduction());
		}
		return convertView;
	}
}

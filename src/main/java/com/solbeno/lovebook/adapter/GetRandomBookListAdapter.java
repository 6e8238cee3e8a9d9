/*
 * Reuses BooksListAdapter with item_random_book, a layout without author or introduction views, so
 * only the cover and name are bound.
 */
package com.solbeno.lovebook.adapter;

import android.content.Context;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.bean.Book;

import java.util.List;

/**
 * 今日推荐网格：封面和书名
 */
public class GetRandomBookListAdapter extends BooksListAdapter {

	public GetRandomBookListAdapter(Context context, List<Book> list) {
		super(context, list, R.layout.item_random_book);
	}
}

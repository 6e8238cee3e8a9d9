/*
 * Lists books for a category or a keyword search in pages of 15, under a title bar with back and
 * menu buttons. The intent extra index picks the source: -2 searches by the content extra, zero or
 * more is a category id shown with the name extra. The field order picks the listing, 1 the shelf
 * books saved locally for that category, 2 by popularity, 3 (the default) by latest update, and
 * the menu changes it through handler. Each fetch runs as a GetBooksListThread inside
 * ThreadWithProgressDialog: TaskMain fills list or listShelf, OnTaskDone merges them into listAll,
 * which backs the adapter, and tapping a row opens its chapter list.
 */
package com.solbeno.lovebook.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.IgaUtil;
import com.solbeno.lovebook.utils.LogCat;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.ClassifyMenu;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;

/**
 * 图书列表
 */
public class BooksListActivity extends KJActivity implements
		XListView.IXListViewListener {
	@BindView(click = true, id = R.id.btn_activity_back)
	private ImageButton back;

	@BindView(click = true, id = R.id.btn_activity_menu)
	private ImageButton classifyMenu;

	@BindView(id = R.id.btn_activity_classifyname)
	private TextView classifyName;

	private GetBooksList getBooksList;
	private BooksListAdapter adapter;
	private XListView listview;
	private ThreadWithProgressDialog dialog;
	private List<Book> list;
	private List<Book> listAll;
	private List<Book> listShelf;
	/**
	 * Zero-based; onRefresh and each menu choice reset it to 0, and each load more adds 1.
	 */
	private int page = 0;
	/**
	 * Defaults to -1, a value that reads neither the content nor the name extra.
	 */
	private int index = -1;
	private String name, content;
	private int order = 3;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bookslist_main);
	}

	@Override
	public void initData() {
		super.initData();
		index = getIntent().getIntExtra("index", -1);
		// -2 表示按关键字搜索
		if (index == -2) {
			content = getIntent().getStringExtra("content");
		}

		// For a search (-2) name stays null, so the title view gets null text.
		if (index > -1) {
			name = getIntent().getStringExtra("name");
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		getBooksList = new GetBooksList();
		list = new ArrayList<Book>();
		listAll = new ArrayList<Book>();
		listShelf = new ArrayList<Book>();
		listview = (XListView) findViewById(R.id.listview_activity_bookslist);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		adapter = new BooksListAdapter(this, listAll);
		listview.setAdapter(adapter);

		classifyName.setText(name);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取小说目录
				Intent intent = new Intent(BooksListActivity.this,
						BookListActivity.class);
				// Row positions are one ahead of listAll, so position 1 opens listAll[0].
				intent.putExtra("book", listAll.get(position - 1));
				startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回操作
				finish();
			}
		});

		classifyMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 菜单操作
				ClassifyMenu menu = new ClassifyMenu(BooksListActivity.this,
						handler);
				// The menu was built with handler, whose messages 1 to 3 are handled below.
				menu.show(classifyMenu);
			}
		});

		dialog = new ThreadWithProgressDialog();
		// The first load uses the default order 3 and page 0.
		dialog.Run(this, new GetBooksListThread(index), "");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BooksListActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		IgaUtil.intiIgaOtherAct_OnResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BooksListActivity");
		MobclickAgent.onPause(this);
		IgaUtil.intiIgaOtherAct_OnPause(this);
	}

	@Override
	public void onRefresh() {
		// listAll is not cleared here; OnTaskDone replaces it only when page 0 brings data, or for
		// order 1 on every page 0.
		page = 0;
		dialog.Run(this, new GetBooksListThread(index), "");
	}

	@Override
	public void onLoadMore() {
		page++;
		dialog.Run(this, new GetBooksListThread(index), "");
	}

	// 菜单点击操作
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Menu messages 1 to 3 pick the order with the same number, from its first page.
			switch (msg.what) {
			case 1:
				page = 0;
				order = 1;
				dialog.Run(BooksListActivity.this,
						new GetBooksListThread(index), "");
				break;
			case 2:
				page = 0;
				order = 2;
				dialog.Run(BooksListActivity.this,
						new GetBooksListThread(index), "");
				break;
			case 3:
				page = 0;
				order = 3;
				dialog.Run(BooksListActivity.this,
						new GetBooksListThread(index), "");
				break;
			default:
				break;
			}
		}
	};

	// 销毁操作
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogCat.log("我被摧毁了");

		list.clear();
		listAll.clear();
		listAll = null;
		listview = null;
	}

	// 线程访问网络
	private class GetBooksListThread implements ThreadWithProgressDialogTask {
		private int index;

		/** 构造函数 */
		public GetBooksListThread(int index) {
			// Every call site passes the activity's index field, so this copy matches it.
			this.index = index;
		}

		@Override
		public boolean TaskMain() {
			// 书架中该分类的图书
			if (order == 1) {
				KJDB shelf = KJDB.create(BooksListActivity.this, "Book");
				// Single quotes are doubled so the category name stays inside the SQL string
				// literal, e.g. a'b becomes a''b.
				String classify = name == null ? null : name.replace("'", "''");
				listShelf = shelf.findAllByWhere(Book.class,
						"book_property='shelf' and book_classify='" + classify
								+ "'  order by _id desc");
			}

			// 按人气排序
			if (order == 2) {
				list = getBooksList.getClassificationlingPopularityNovelById(
						page, 15, index);
			}

			// 按最近更新排序
			if (order == 3) {
				// Only the latest-update order serves the keyword search; index -2 sends content
				// instead of a category id.
				if (index == -2) {
					list = getBooksList.getJsonDataByContent(page, 15, content);
				} else {
					list = getBooksList.getJsonDataById(page, 15, index);
				}
			}

			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// Both stops reset whichever pull gesture started the fetch.
			listview.stopRefresh();
			listview.stopLoadMore();

			if (order == 1) {
				// Page 0 replaces the shown list. The shelf query ignores page and gives every shelf
				// row at once, so a later page has nothing more to add.
				if (page == 0) {
					listAll.clear();
				}

				if (page == 0 && listShelf.size() > 0) {
					listAll.addAll(listShelf);
				} else {
					// A load more that got nothing asks for the same page next time.
					if (page > 0) {
						page--;
					}
					ToastShow.shortMessage(BooksListActivity.this, "没有更多数据了");
				}
				adapter.notifyDataSetChanged();
			}

			if (order == 2 || order == 3) {
				// A null or empty result leaves the shown list unchanged and shows a toast, and a
				// load more then asks for the same page next time.
				if (list != null && list.size() > 0) {
					if (page == 0) {
						listAll.clear();
					}
					// addAll copies the element references, so clearing list afterwards leaves
					// listAll intact.
					listAll.addAll(list);
					list.clear();
					adapter.notifyDataSetChanged();
				} else {
					if (page > 0) {
						page--;
					}
					ToastShow.shortMessage(BooksListActivity.this, "没有更多数据了");
				}
			}

			return true;
		}

	}

}

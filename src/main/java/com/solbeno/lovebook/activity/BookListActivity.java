/*
 * Shows one book, received as the serializable extra "book", in a header above a paged chapter
 * list, with buttons to start an offline download, list bookmarks and add the book to the shelf.
 * Every slow step runs as a GetBookThread inside ThreadWithProgressDialog: TaskMain fills the
 * fields list, list_download or list_bookmark, and OnTaskDone reads the same fields to update the
 * screen, with the task number choosing which work runs. initData has to run before initWidget,
 * since the header and the first chapter request use book and getBooksList. Picking a chapter
 * records the book as the single reading entry in the local database and opens the reader.
 */
package com.solbeno.lovebook.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.adapter.ChapterListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Bookmark;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.download.ChapterDownload;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.IgaUtil;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.BookmarkListDialog;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;

/**
 * 章节目录
 */
public class BookListActivity extends KJActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private XListView listview;
	@BindView(click = true, id = R.id.btn_activity_back)
	private ImageButton btn_concel;
	private ChapterListAdapter adapter;
	private GetBooksList getBooksList;
	private KJDB db;
	/**
	 * Holds the last result a task fetched; chapter pages and the full download list both land
	 * here before OnTaskDone reads them.
	 */
	private List<Chapter> list;
	private Chapter chapter;
	/**
	 * Backs the adapter: every chapter shown so far, in request order.
	 */
	private List<Chapter> listAll;
	private ThreadWithProgressDialog dialog;
	/**
	 * Zero-based chapter page. Refresh resets it to 0 and each load-more adds 1, or none when it
	 * gets nothing.
	 */
	private int page = 0;
	private Book book;
	private List<Book> list_download;
	private List<Bookmark> list_bookmark;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bookchapter_list);
	}

	@Override
	public void initData() {
		super.initData();
		getBooksList = new GetBooksList();
		// Null when the extra is missing, which the header fill below checks for.
		book = (Book) (getIntent().getSerializableExtra("book"));
	}

	@Override
	public void initWidget() {
		super.initWidget();
		list = new ArrayList<Chapter>();
		listAll = new ArrayList<Chapter>();
		list_download = new ArrayList<Book>();
		dialog = new ThreadWithProgressDialog();

		// 设置XListView
		listview = (XListView) findViewById(R.id.listview_booklist);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);

		// listview的头部
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_bookchapter_list_head, null);
		ImageView book_img = (ImageView) view
				.findViewById(R.id.imageview_chapter_list_bookimg);
		TextView book_name = (TextView) view
				.findViewById(R.id.textview_chapter_list_bookname);
		TextView book_author = (TextView) view
				.findViewById(R.id.textview_chapter_list_bookauthor);
		TextView book_popularity = (TextView) view
				.findViewById(R.id.textview_chapter_list_bookpopularity);
		TextView book_introduction = (TextView) view
				.findViewById(R.id.textview_chapter_list_bookintroduction);
		Button readBook = (Button) view.findViewById(R.id.btn_chapterlist_read);
		Button myBookmark = (Button) view
				.findViewById(R.id.btn_chapterlist_mark);
		Button addShelf = (Button) view
				.findViewById(R.id.btn_chapterlist_addshelf);

		// 开始阅读：加入离线下载
		readBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Task 2 queues the whole book for offline download, or only reports it when a
				// download row already exists.
				dialog.Run(BookListActivity.this, new GetBookThread(2), "");
			}
		});

		// 我的书签
		myBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.Run(BookListActivity.this, new GetBookThread(3), "");

			}
		});

		// 加入书架
		addShelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KJDB db = KJDB.create(BookListActivity.this, "Book");
				List<Book> list = db.findAllByWhere(Book.class,
						"book_id=" + book.getBook_id()
								+ " and book_property='shelf'");
				// A row with this book_id and property shelf means the book is already on the
				// shelf, so no second row is written.
				if (list.size() > 0) {
					ToastShow.shortMessage(BookListActivity.this, "已加入书架");
				} else {
					// This changes the shared book object, whose property a later chapter pick or
					// download overwrites again.
					book.setBook_property("shelf");
					db.save(book);
					ToastShow.shortMessage(BookListActivity.this, "加入书架成功");
				}
			}
		});

		if (book != null) {
			KJBitmap bitmap = new KJBitmap();
			bitmap.display(book_img, book.getBook_imgsrc());
			book_name.setText(book.book_name);
			book_author.setText("作者 : " + book.book_author);
			book_popularity.setText("人气 : " + book.getBook_popularity());
			book_introduction.setText("　　" + book.getBook_introduction());
		}
		// ListView on older platform releases accepts header views only before setAdapter, so this
		// order matters.
		listview.addHeaderView(view);

		adapter = new ChapterListAdapter(this, listAll);
		listview.setAdapter(adapter);
		// The first chapter page (page 0, ten chapters) loads as soon as the screen is built.
		dialog.Run(this, new GetBookThread(1), "");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BookListActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		IgaUtil.intiIgaOtherAct_OnResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookListActivity");
		MobclickAgent.onPause(this);
		IgaUtil.intiIgaOtherAct_OnPause(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_activity_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Cleared before the request, so a refresh that returns nothing leaves only the header
		// rows.
		listAll.clear();
		page = 0;
		dialog.Run(this, new GetBookThread(1), "");
	}

	@Override
	public void onLoadMore() {
		page++;
		dialog.Run(this, new GetBookThread(1), "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 前两项为列表头部
		if (position >= 2) {
			db = KJDB.create(this, "Book");
			List<Book> list = db.findAllByWhere(Book.class,
					"book_property='reading'");
			// Only one book is kept as the reading entry, so any earlier one is deleted before
			// this book is saved with that property.
			if (list.size() > 0) {
				db.deleteByWhere(Book.class, "book_property='reading'");
			}
			book.setBook_property("reading");
			// The stored chapter id is one-based: list position 2 is listAll[0] and is saved as
			// chapter 1.
			book.setBook_reading_chapter_id(position - 1);
			book.setBook_reading_chapter_name(listAll.get(position - 2)
					.getTitle());
			db.save(book);

			Intent intent = new Intent(this, ViewBookActivity.class);
			intent.putExtra("chapter", listAll.get(position - 2));
			startActivity(intent);
		}
	}

	// 销毁操作
	@Override
	protected void onDestroy() {
		super.onDestroy();
		list.clear();
		listAll.clear();
		list = null;
		listAll = null;
	}

	// 后台获取章节列表、离线下载及读取书签
	private class GetBookThread implements ThreadWithProgressDialogTask {
		/** 任务类型 */
		private int order = -1;

		/**
		 * @param order
		 *            任务类型
		 */
		public GetBookThread(int order) {
			this.order = order;
		}

		@Override
		public boolean TaskMain() {
			// 全部章节
			if (order == 1)
				list = getBooksList.getJsonDataByBookId(page, 10,
						book.getBook_id());

			// 离线下载
			if (order == 2) {
				KJDB db = KJDB.create(BookListActivity.this, "Book");
				list_download = db.findAllByWhere(Book.class,
						"book_property='download'  and book_id ="
								+ book.getBook_id());
				if (list_download.size() > 0) {
					return true;
				}
				// The download row is saved before the chapter list is requested. A second tap
				// then takes the early return above, unless no chapter came and the row was removed.
				book.setBook_property("download");
				db.save(book);
				// Page 0 with size 10000 requests the whole chapter list in one call, replacing
				// any chapter page held in list.
				list = getBooksList.getJsonDataByBookId(0, 10000,
						book.getBook_id());
				// With no chapters the download row is removed again, and the loop below has
				// nothing to queue.
				if (list.size() == 0) {
					db.delete(book);
				}

				// Three threads cap how many chapter downloads run at once; each ChapterDownload
				// runs on a pool thread, not on this task's thread.
				ExecutorService fixedThreadPool = Executors
						.newFixedThreadPool(3);
				for (final Chapter item : list) {
					fixedThreadPool.execute(new Runnable() {
						@Override
						public void run() {

							new ChapterDownload(BookListActivity.this, item)
									.run();
						}
					});

				}
				// The queued jobs still run, and the threads end after the last one.
				fixedThreadPool.shutdown();

			}

			// 书签操作
			if (order == 3) {
				// Bookmarks live in a separate database named bookmark and are matched by book_id.
				KJDB bookmark = KJDB.create(BookListActivity.this, "bookmark");
				list_bookmark = bookmark.findAllByWhere(Bookmark.class,
						"book_id =" + book.getBook_id());
			}
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if (order == 1) {
				// Both stop calls reset the pull header and footer, whichever gesture started the
				// task.
				listview.stopRefresh();
				listview.stopLoadMore();
				if (list.size() > 0) {
					listAll.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					// A load more that got nothing asks for the same page next time.
					if (page > 0) {
						page--;
					}
					ToastShow.shortMessage(BookListActivity.this, "无法获取小说章节");
				}
			}

			// 离线下载
			if (order == 2) {
				// The checks follow TaskMain's exits: an existing download row, then an empty
				// chapter list, else downloads were queued.
				if (list_download.size() > 0) {
					ToastShow
							.shortMessage(BookListActivity.this, "已加入离线下载列表");
				} else if (list.size() == 0) {
					ToastShow.shortMessage(BookListActivity.this, "无法获取小说章节");
				} else {
					ToastShow.shortMessage(BookListActivity.this, "开始下载");
				}
			}

			// 书签操作
			if (order == 3) {
				// The dialog receives the bookmark list read in TaskMain.
				if (list_bookmark.size() > 0) {
					new BookmarkListDialog(BookListActivity.this,
							R.style.FullHeightDialog, list_bookmark).show();
				} else {
					ToastShow.shortMessage(BookListActivity.this, "还未添加任何书签");
				}
			}

			return true;
		}

	}

}

/*
 * Home tab that shows a grid of "today" books and a list of "like" books, each kept as rows in a
 * local KJDB database called "Book". Every load runs a GetBooksListThread through
 * ThreadWithProgressDialog. TaskMain reads the cached rows and fetches and saves new ones when a
 * list is empty or a refresh button asks for it, leaving the results in the two *_listAll staging
 * lists. OnTaskDone then copies the staging lists into the lists bound to the adapters and
 * notifies them. The index passed to the task (0, 1 or 2) picks which list may be fetched.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.adapter.GetRandomBookListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.MyListView;
import com.solbeno.lovebook.view.XGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 首页：今日推荐和喜欢列表
 */
public class AFrag extends SupportFragment {

    private XGridView gridview;
    private MyListView listview;
    @BindView(click = true, id = R.id.btn_afrag_tuijian)
    private Button changed_tuijian;
    @BindView(click = true, id = R.id.btn_afrag_like)
    private Button changed_like;
    private View fragmentView;
    private GetRandomBookListAdapter today_adapter;
    private BooksListAdapter tuijian_adapter;
    private GetBooksList getBooksList;
    /**
     * today_booklist and tuijian_booklist are the lists the adapters display. today_listAll and
     * tuijian_listAll only carry results from TaskMain to OnTaskDone.
     */
    private List<Book> today_booklist, tuijian_booklist, today_listAll,
            tuijian_listAll;
    private ThreadWithProgressDialog dialog;
    private KJDB db;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        // The view and the first load are created once per fragment instance. Later calls return
        // the same view, which onDestroyView has detached from its old parent.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(
                    R.layout.fragment_classify_a_list, container, false);
            getBooksList = new GetBooksList();
            today_booklist = new ArrayList<Book>();
            tuijian_booklist = new ArrayList<Book>();

            today_listAll = new ArrayList<Book>();
            tuijian_listAll = new ArrayList<Book>();

            db = KJDB.create(getActivity(), "Book");

            gridview = (XGridView) fragmentView
                    .findViewById(R.id.gridview_search_tuijian_booklist);
            today_adapter = new GetRandomBookListAdapter(getActivity(),
                    today_booklist);
            gridview.setAdapter(today_adapter);

            listview = (MyListView) fragmentView
                    .findViewById(R.id.listview_classify_tuijian);
            tuijian_adapter = new BooksListAdapter(getActivity(),
                    tuijian_booklist);
            listview.setAdapter(tuijian_adapter);
            dialog = new ThreadWithProgressDialog();
            // Index 0 keeps whatever rows are cached and fetches only the lists that have none.
            dialog.Run(getActivity(), new GetBooksListThread(0), "");
        }
        return fragmentView;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        BookListActivity.class);

                // One listener serves both views. The AdapterView that fired decides which
                // displayed list the position indexes into.
                if (parent.equals(gridview)) {
                    intent.putExtra("book", today_booklist.get(position));
                } else if (parent.equals(listview)) {
                    intent.putExtra("book", tuijian_booklist.get(position));
                }
                startActivity(intent);
            }
        };
        gridview.setOnItemClickListener(listener);
        listview.setOnItemClickListener(listener);

        changed_tuijian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 2 discards the cached "today" rows and fetches a new batch, keeping the
                // "like" rows.
                dialog.Run(getActivity(), new GetBooksListThread(2), "");
            }
        });

        changed_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 1 discards the cached "like" rows and fetches a new batch, keeping the
                // "today" rows.
                dialog.Run(getActivity(), new GetBooksListThread(1), "");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view must leave its old parent before the next inflaterView returns it again;
        // Android throws IllegalStateException when adding a view that still has a parent.
        if (fragmentView != null) {
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AFrag");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AFrag");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        today_booklist.clear();
        tuijian_booklist.clear();
        today_listAll.clear();
        tuijian_listAll.clear();
    }

    /**
     * index: 0 首次加载，1 换一批喜欢，2 换一批今日推荐
     */
    private class GetBooksListThread implements ThreadWithProgressDialogTask {

        private int index;

        public GetBooksListThread(int index) {
            this.index = index;
        }

        @Override
        public boolean TaskMain() {
            // This empties the list objects currently referenced. The assignments below then
            // replace them with new lists from the database or the fetch.
            today_listAll.clear();
            tuijian_listAll.clear();

            today_listAll = db.findAllByWhere(Book.class,
                    "book_property='today'");
            // Trace: with cached rows, index 0 or 1 keeps them as they are, and only index 2
            // deletes and refetches.
            if (today_listAll.size() > 0) {
                if (index == 2) {
                    db.deleteByWhere(Book.class, "book_property='today'");
                    // The old rows are already deleted here, so an empty fetch leaves no "today"
                    // rows stored. OnTaskDone then shows the empty-data toast.
                    today_listAll = getBooksList.getTodayRandomJsonData(0, 9);
                    if (today_listAll.size() > 0) {
                        db.save(today_listAll);
                    }
                }
            } else {
                // With no cached rows, index 1 does not fetch "today", so the grid comes out empty
                // and a toast is shown.
                if (index == 0 || index == 2) {
                    today_listAll = getBooksList
                            .getTodayRandomJsonData(0, 9);
                    if (today_listAll.size() > 0) {
                        db.save(today_listAll);
                    }
                }
            }

            tuijian_listAll = db.findAllByWhere(Book.class,
                    "book_property='like'");
            // This mirrors the "today" branch above, with index 1 as the refresh and index 2 as
            // the case that does not fetch.
            if (tuijian_listAll.size() > 0) {
                if (index == 1) {
                    db.deleteByWhere(Book.class, "book_property='like'");
                    tuijian_listAll = getBooksList
                            .getLikeRandomJsonData(0, 9);
                    if (tuijian_listAll.size() > 0) {
                        db.save(tuijian_listAll);
                    }
                }
            } else {
                if (index == 0 || index == 1) {
                    tuijian_listAll = getBooksList.getLikeRandomJsonData(
                            0, 9);
                    if (tuijian_listAll.size() > 0) {
                        db.save(tuijian_listAll);
                    }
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
            // The shown lists are emptied here on the main thread, where their adapters are
            // told, because the rows below are appended with addAll.
            today_booklist.clear();
            tuijian_booklist.clear();
            // Each list that came back empty triggers its own toast, so two toasts can appear for
            // one run.
            if (today_listAll.size() > 0) {
                today_booklist.addAll(today_listAll);
                // Emptying the staging list after copying leaves only the displayed list holding
                // the rows.
                today_listAll.clear();
            } else {
                ToastShow.shortMessage(getActivity(), "没有更多数据了");
            }
            today_adapter.notifyDataSetChanged();
            if (tuijian_listAll.size() > 0) {
                tuijian_booklist.addAll(tuijian_listAll);
                tuijian_listAll.clear();
            } else {
                ToastShow.shortMessage(getActivity(), "没有更多数据了");
            }
            tuijian_adapter.notifyDataSetChanged();
            return true;
        }
    }
}

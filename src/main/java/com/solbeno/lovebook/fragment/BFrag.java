/*
 * Category tab that fetches the category list once, in a background task started when the view is
 * first created. OnTaskDone appends the result to listAll and only then builds the adapter over
 * it, so the ListView stays empty until the fetch finishes. Tapping a row opens BooksListActivity
 * with a one-based index and that row's category name.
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
import com.solbeno.lovebook.activity.BooksListActivity;
import com.solbeno.lovebook.adapter.ClassifyListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 分类
 */
public class BFrag extends SupportFragment {

    @BindView(id = R.id.listview_classify_list)
    private ListView listview;
    private ClassifyListAdapter adapter;
    private View fragmentView;
    private ThreadWithProgressDialog dialog;
    private GetBooksList getData;
    private List<Book> list, listAll;
    private Map<String, List<Book>> map;
    private Intent intent;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        // The view and the single fetch happen once per fragment instance, so listAll is filled
        // only once and holds no duplicate rows.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(
                    R.layout.fragment_classify_classify_home, container, false);
            list = new ArrayList<Book>();
            listAll = new ArrayList<Book>();
            map = new HashMap<String, List<Book>>();
            getData = new GetBooksList();
            dialog = new ThreadWithProgressDialog();
            dialog.Run(getActivity(), new GetBooksListThread(), "");
        }
        return fragmentView;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                intent = new Intent(getActivity(), BooksListActivity.class);
                // The index is one-based: the first row sends 1 and the third row sends 3.
                // ClassifyFragment sends -2 to the same activity for a keyword search.
                intent.putExtra("index", (position + 1));
                // The adapter is built over listAll, so a row's position indexes the same Book in
                // listAll.
                intent.putExtra("name", listAll.get(position)
                        .getBook_classify());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the reused view so that inflaterView can hand it to a new parent.
        if (fragmentView != null) {
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BFrag");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BFrag");
    }

    private class GetBooksListThread implements ThreadWithProgressDialogTask {

        @Override
        public boolean TaskMain() {
            // The result may be null; OnTaskDone checks for that before copying.
            list = getData.getClassificationlingRankingNovel();
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            if (list != null) {
                listAll.addAll(list);
                list.clear();
            }
            // A null result still gets an adapter, built over the empty listAll.
            adapter = new ClassifyListAdapter(getActivity(), listAll);
            listview.setAdapter(adapter);
            return false;
        }
    }
}

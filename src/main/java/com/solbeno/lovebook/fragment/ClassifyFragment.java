/*
 * Container screen that holds a ViewPager with three tabs and a search box. The pager's adapter
 * creates the home, category and featured fragments on demand and keeps each instance in a field
 * for reuse. The search button trims the typed text and, if it is not blank, opens
 * BooksListActivity in keyword-search mode.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BooksListActivity;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 分类界面
 */
public class ClassifyFragment extends SupportFragment {

    private View root_view;
    @BindView(id = R.id.sliding_pager)
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    /**
     * The order must match the cases in MyAdapter.getItem: position 0 is AFrag, 1 is BFrag and 2
     * is CFrag. The array length also sets the page count.
     */
    String[] titles = new String[]{"首页", "分类", "精选"};
    private AFrag afrag;
    private BFrag bfrag;
    private CFrag cfrag;
    @BindView(id = R.id.edit_title_fragmenttitle)
    private EditText edit;
    @BindView(click = true, id = R.id.btn_fragment_sousuo)
    private Button search;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The pager and tabs are set up once per instance, and the same root view is returned
        // afterwards.
        if (root_view == null) {
            root_view = inflater.inflate(R.layout.activity_slidingtab,
                    container, false);
            pager = (ViewPager) root_view.findViewById(R.id.sliding_pager);
            tabs = (PagerSlidingTabStrip) root_view
                    .findViewById(R.id.sliding_tabs);
            // The pages are fragments nested in this fragment, so they must be managed by the
            // child fragment manager.
            pager.setAdapter(new MyAdapter(getChildFragmentManager(), titles));
            // The tab strip reads its titles and selection from the pager, so it is bound only
            // after the adapter is set.
            tabs.setViewPager(pager);
        }
        return root_view;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty: "  " becomes "" and shows
                // the toast.
                String content = edit.getText().toString().trim();
                if (content.equals("")) {
                    ToastShow.shortMessage(getActivity(), "内容不能为空");
                } else {
                    Intent intent = new Intent(getActivity(),
                            BooksListActivity.class);
                    intent.putExtra("content", content);
                    // -2 表示按关键字搜索
                    intent.putExtra("index", -2);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reused root view is detached here so that it can be added to a new container on the
        // next inflaterView.
        if (root_view != null) {
            ((ViewGroup) root_view.getParent()).removeView(root_view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ClassifyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ClassifyFragment");
    }

    public class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;

        public MyAdapter(FragmentManager fragmentManager, String[] titles) {
            super(fragmentManager);
            this._titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes straight into the titles array, which holds three entries.
            return _titles[position];
        }

        @Override
        public int getCount() {
            // Returns 3 for the titles given here, so getItem is only asked for positions 0 to 2.
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment is created on first request and kept in its field, so later calls
            // return that same instance.
            SupportFragment fragment = null;
            switch (position) {
                case 0:
                    if (afrag == null) {
                        afrag = new AFrag();
                    }
                    fragment = afrag;
                    break;
                case 1:
                    if (bfrag == null) {
                        bfrag = new BFrag();
                    }
                    fragment = bfrag;
                    break;
                case 2:
                    if (cfrag == null) {
                        cfrag = new CFrag();
                    }
                    fragment = cfrag;
                    break;
                // This case is not reached while getCount returns 3. Any other position would
                // return null.
                default:
            }
            return fragment;
        }
    }

}

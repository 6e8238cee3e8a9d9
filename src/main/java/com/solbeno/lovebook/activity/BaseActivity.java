/*
 * Runs the main screen, where three radio buttons swap the content area among a shelf, a classify
 * and a home fragment. On the first launch a private preference flag is flipped and the classify
 * tab is shown, on later launches the shelf. switchContent keeps the visible fragment in the field
 * fragment, hides it and adds the new one, so earlier fragments stay attached but hidden. The back
 * key asks for confirmation before finishing.
 */
package com.solbeno.lovebook.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.constants.Constants;
import com.solbeno.lovebook.fragment.ClassifyFragment;
import com.solbeno.lovebook.fragment.HomeFragment;
import com.solbeno.lovebook.fragment.ShelfFragment;
import com.solbeno.lovebook.utils.IgaUtil;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 主程序
 */
public class BaseActivity extends KJActivity {
	@BindView(id = R.id.radiobtn_base_shelf)
	private RadioButton rbtn_shelf;
	@BindView(id = R.id.radiobtn_base_search)
	private RadioButton rbtn_search;
	@BindView(id = R.id.radiobtn_base_me)
	private RadioButton rbtn_me;
	@BindView(id = R.id.layout_fragment_sousuo)
	private LinearLayout layout;
	@BindView(id = R.id.tv_fragment_title)
	private TextView tv_title;
	@BindView(id = R.id.edit_title_fragmenttitle)
	private EditText edit_sousuo;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Starts as an empty placeholder Fragment so the first switchContent call has something to
	 * hide; after that it points at the last fragment switched to.
	 */
	private Fragment fragment;// 当前显示的Fragment

	@Override
	public void setRootView() {
		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IgaUtil.intiIgaMainAct_Oncreat(this, this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		fragment = new Fragment();

		// 首次启动显示分类页，之后默认显示书架
		shared = getSharedPreferences("show", Context.MODE_PRIVATE);
		// A missing key reads as true, so only the first run with no stored flag takes this
		// branch, and the flag is then written as false.
		if (shared.getBoolean("show", true)) {
			editor = shared.edit();
			editor.putBoolean("show", false);
			editor.commit();

			// Checking the search button keeps the selected tab in step with the classify fragment
			// shown on first launch.
			rbtn_search.setChecked(true);
			switchContent(fragment, new ClassifyFragment());
		} else {
			// 默认显示书架
			switchContent(fragment, new ShelfFragment());
		}

		// 书架
		rbtn_shelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换Fragment
				switchContent(fragment, new ShelfFragment());
			}
		});

		// 搜索
		rbtn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switchContent(fragment, new ClassifyFragment());
			}
		});

		// 我的
		rbtn_me.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switchContent(fragment, new HomeFragment());
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BaseActivity"); // 统计页面
		MobclickAgent.onResume(this);            //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BaseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void widgetClick(View v) {
		// Every click routed through KJActivity first empties the shared Constants.list_rid list.
		Constants.list_rid.clear();
		super.widgetClick(v);
	}

	/** Fragment替换显示 **/
	private void switchContent(Fragment from, Fragment to) {
		// Compares by reference; every caller passes a newly created fragment, so a switch happens
		// on each click and the add branch below is the one taken.
		if (fragment != to) {
			fragment = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.base_main_content, to)
						.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key is answered with a dialog: the negative button only closes it, and the
			// neutral button finishes the activity.
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否确定退出？")
					.setIcon(android.R.drawable.ic_menu_more)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setNeutralButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create().show();
		}
		return super.onKeyUp(keyCode, event);
	}

}

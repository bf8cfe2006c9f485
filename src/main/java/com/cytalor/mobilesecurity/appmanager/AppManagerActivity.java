/*
 * Activity with three swipeable pages: installed apps (page 0), APK files found on external
 * storage (page 1), and user apps that can move to or already sit on external storage (page 2).
 * AsyncTasks build each page's data off the main thread, then post a Handler message (what 2, 1 or
 * 0) whose branch binds that data to views on the main thread. Pages 1 and 2 load only on their
 * first selection. A title menu opens a sort panel whose choice applies to whichever page
 * showIndex names. A broadcast receiver drops an uninstalled package from the page 0 list.
 */
package com.cytalor.mobilesecurity.appmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalor.mobilesecurity.Comparator.AppNameComparable;
import com.cytalor.mobilesecurity.Comparator.CodeComparable;
import com.cytalor.mobilesecurity.Comparator.TimeComparable;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.appmanager.adapter.AppAdaper;
import com.cytalor.mobilesecurity.appmanager.adapter.MyViewPagerAdapter;
import com.cytalor.mobilesecurity.appmanager.weight.ApkManagerLayout;
import com.cytalor.mobilesecurity.appmanager.weight.AppMoveLayout;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.listener.OnMemoryCheckChange;
import com.cytalor.mobilesecurity.utils.AppInfoUtils;
import com.cytalor.mobilesecurity.utils.GetUnloadApkUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * 应用管理页面 包列表 卸载列表 应用转移 功能
 */
public class AppManagerActivity extends Activity implements OnClickListener,
		OnMemoryCheckChange, OnPageChangeListener, OnItemClickListener {

	/**
	 * Page 0 list; its adapter is replaced on load, on search and on clearing the search.
	 */
	private ListView unload_list;
	private TextView tc_appmanager_size, tc_appmanager_total, tc_title_memu,
			tc_appmanager_item3_text, tc_appmanager_item3_total,
			tc_appmanageritem3_app_size, all_clean, tc_apk_size;
	/**
	 * Rebuilt in several places, so code holding an older reference may point at a stale adapter.
	 */
	private AppAdaper adapter;
	private GetAppTask task;
	/**
	 * Created once, on the first visit to page 1; a non-null value stops a second scan.
	 */
	private GetAPKTask apkTask;
	private ImageView tc_appmanager_img_search, cursor, search_img_clean;
	private EditText search_edit;
	private RelativeLayout search_list_layout, search_text_layout,
			tc_appmanageritem3_moved_layout;
	private LinearLayout app_sort_layout;
	// 页面首次加载标记
	private int manager_type = 1, move_type = 1;
	/**
	 * Current page index, 0 to 2, set in onPageSelected; sort choices in onClick use it to pick
	 * the page to sort.
	 */
	private int showIndex = 0;
	/**
	 * Sum of sizes of movable apps, added up by getALLMoveTask in the background and shown by
	 * handler case 0.
	 */
	private long item3total = 0;
	/**
	 * Count of movable apps, filled together with item3total.
	 */
	private int item3size = 0;
	/**
	 * Movable apps handed to move_apklayout in handler case 0.
	 */
	private ArrayList<AppPackageInfo> apkmoveList = new ArrayList<AppPackageInfo>();
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private RemoveAppBroadCast removeAppReceiver;
	/**
	 * Count of apps already on external storage; above 0 it makes the moved-apps row visible.
	 */
	private int item3_moved_size = 0;
	/**
	 * Created once, on the first visit to page 2.
	 */
	private getALLMoveTask moveTask;
	private ApkManagerLayout unload_apklayout;
	/**
	 * Apps already on external storage, sent to AppMovedActivity when the moved row is tapped.
	 */
	private ArrayList<AppPackageInfo> appmanageritem3_list = new ArrayList<AppPackageInfo>();

	/* 是否全选 */
	private CheckBox all_move_box;

	/* 转移应用 */
	private AppMoveLayout move_apklayout;

	/**
	 * 顶部标签
	 */
	private RelativeLayout tc_appmanager_uninstall, tc_appmanager_file,
			tc_appmanager_move;

	private LinearLayout tc_appmanager_select_layout;

	/**
	 * Tab the cursor last moved to; setSelectedItem animates from here and then overwrites it.
	 */
	private int index = 0;

	/** 接收应用卸载的广播,从列表中移除该应用 */
	class RemoveAppBroadCast extends BroadcastReceiver {

		/**
		 * Removes the first entry whose package name matches the extra, refreshes the list and
		 * returns, so one broadcast removes at most one entry; any exception is swallowed.
		 */
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(
						"com.cytalor.privacyinfoapplist")) {
					// The loop returns right after its one removal, so the cached size never
					// indexes past the shortened list.
					int size = datas.size();
					for (int i = 0; i < size; i++) {
						if (datas.get(i).getPackageName()
								.equals(intent.getStringExtra("packagename"))) {
							datas.remove(i);
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}
			} catch (Exception e) {
			}
		}

	}

	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before initTitle and initView look them up.
		setContentView(R.layout.tc_appmanager);
		initTitle();
		initView();
		initBroadCast();
	}

	private void initBroadCast() {
		removeAppReceiver = new RemoveAppBroadCast();
		IntentFilter filter = new IntentFilter(
				"com.cytalor.privacyinfoapplist");
		registerReceiver(removeAppReceiver, filter);
	}

	/**
	 * Sets up the back image, the title (tapping it finishes the activity) and the sort menu
	 * label, which starts on size to match the default sort.
	 */
	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setImageResource(R.drawable.tc_back);
		back.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tc_app_manager_title);
		title.setOnClickListener(this);
		tc_title_memu = (TextView) findViewById(R.id.tc_title_memu);
		tc_title_memu.setText(R.string.tc_size);
		tc_title_memu.setBackgroundResource(R.drawable.tc_app_sort_mune_bg_select);
		tc_title_memu.setOnClickListener(this);
		tc_title_memu.setVisibility(View.VISIBLE);
		tc_title_memu.setTextColor(getResources().getColor(R.color.tc_white));
	}

	/**
	 * APK files found by getAPKFile in the background; handler case 1 gives them to the page 1
	 * layout and onHashMap removes deleted ones.
	 */
	ArrayList<AppPackageInfo> apkdatas = new ArrayList<AppPackageInfo>();

	/**
	 * initViewPage must run first because it finds unload_list. GetAppTask starts before the
	 * adapter is set, but its result reaches the list only through handler case 2, which runs on
	 * the main thread after this method returns.
	 */
	private void initView() {
		initViewPage();
		tc_appmanager_uninstall = (RelativeLayout) findViewById(R.id.tc_appmanager_uninstall);
		tc_appmanager_uninstall.setOnClickListener(this);
		tc_appmanager_file = (RelativeLayout) findViewById(R.id.tc_appmanager_file);
		tc_appmanager_file.setOnClickListener(this);
		tc_appmanager_move = (RelativeLayout) findViewById(R.id.tc_appmanager_move);
		tc_appmanager_move.setOnClickListener(this);
		tc_appmanager_select_layout = (LinearLayout) findViewById(R.id.tc_appmanager_select_layout);
		// Size is the initial sort, matching the title label and the comparator used in handler
		// case 2.
		findViewById(R.id.app_sort_size).setSelected(true);
		task = new GetAppTask();
		task.execute();
		// Bound at first to the still-empty datas list; handler case 2 replaces it with the loaded
		// one.
		adapter = new AppAdaper(this, datas, this);
		unload_list.setAdapter(adapter);
	}

	/**
	 * Inflates the three pages and finds their widgets inside each page view, while the sort
	 * panel, pager and cursor come from the activity layout.
	 */
	private void initViewPage() {
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.tc_appmanager_item1, null);
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.tc_appmanager_item2, null);
		View view3 = LayoutInflater.from(this).inflate(
				R.layout.tc_appmanager_item3, null);
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		unload_list = (ListView) view1.findViewById(R.id.unload_list);
		unload_list.setVerticalScrollBarEnabled(true);
		tc_appmanager_size = (TextView) view1
				.findViewById(R.id.tc_appmanager_size);
		tc_appmanager_total = (TextView) view1
				.findViewById(R.id.tc_appmanager_total);
		tc_appmanager_img_search = (ImageView) view1
				.findViewById(R.id.tc_appmanager_img_search);
		tc_appmanager_img_search.setOnClickListener(this);
		search_list_layout = (RelativeLayout) view1
				.findViewById(R.id.search_list_layout);

		search_text_layout = (RelativeLayout) view1
				.findViewById(R.id.search_text_layout);
		search_edit = (EditText) view1.findViewById(R.id.search_edit);

		search_img_clean = (ImageView) view1
				.findViewById(R.id.search_img_clean);
		search_img_clean.setOnClickListener(this);
		app_sort_layout = (LinearLayout) findViewById(R.id.app_sort_layout);
		app_sort_layout.setOnClickListener(this);
		unload_apklayout = (ApkManagerLayout) view2
				.findViewById(R.id.unload_apklayout);
		unload_apklayout.setListener(this);

		viewpager = (ViewPager) findViewById(R.id.viewpager);

		// Page order 0, 1, 2 here is what onClick's setCurrentItem calls and onPageSelected's
		// cases rely on.
		viewpager.setAdapter(new MyViewPagerAdapter(viewList, null));
		viewpager.setOnPageChangeListener(this);

		all_clean = (TextView) view2.findViewById(R.id.all_clean);

		tc_apk_size = (TextView) view2.findViewById(R.id.tc_apk_size);
		move_apklayout = (AppMoveLayout) view3.findViewById(R.id.move_apklayout);
		move_apklayout.setListener(this);
		tc_appmanageritem3_app_size = (TextView) view3
				.findViewById(R.id.tc_appmanageritem3_app_size);
		tc_appmanager_item3_text = (TextView) view3
				.findViewById(R.id.tc_appmanager_item3_text);
		tc_appmanager_item3_total = (TextView) view3
				.findViewById(R.id.tc_appmanager_item3_total);

		all_move_box = (CheckBox) view3.findViewById(R.id.all_move_box);
		all_move_box.setOnClickListener(this);

		tc_appmanageritem3_moved_layout = (RelativeLayout) view3
				.findViewById(R.id.tc_appmanageritem3_moved_layout);
		tc_appmanageritem3_moved_layout.setOnClickListener(this);
		// 设置滚动条背景
		cursor = (ImageView) findViewById(R.id.cursor);
		cursor.setBackgroundResource(R.drawable.app_topclick_bg);
		int width = getResources().getDisplayMetrics().widthPixels;
		// The cursor is one third of the screen wide, for example 360 px on a 1080 px screen.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cursor.setLayoutParams(lp);
		unload_list.setOnItemClickListener(this);
	}

	/**
	 * Installed apps for page 0; GetAppTask replaces the whole reference, and sorting, search,
	 * backup, uninstall and the receiver all read it.
	 */
	private ArrayList<AppPackageInfo> datas = new ArrayList<AppPackageInfo>();

	/**
	 * Plays the shrink animation and hides the panel only when it ends, so the panel stays drawn
	 * while shrinking.
	 */
	private void showSort() {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.tc_menu_scale_small);
		findViewById(R.id.app_sort_layout_child).startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				app_sort_layout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Dispatches all clicks by view id: tabs switch pages, sort entries reorder the current page,
	 * and the rest start backup, uninstall, search, move, select-all or close the activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tc_appmanager_uninstall:
			viewpager.setCurrentItem(0);
			break;
		case R.id.tc_appmanager_file:
			viewpager.setCurrentItem(1);
			break;
		case R.id.tc_appmanager_move:
			viewpager.setCurrentItem(2);
			break;
		case R.id.app_sort_layout:
			// Tapping the panel background closes it only while it is shown.
			if (app_sort_layout.getVisibility() == View.VISIBLE) {
				showSort();
			}
			break;
		case R.id.app_sort_size:
			// Page 0 sorts datas itself; pages 1 and 2 get a code from their layout, 0 for size, 1
			// for time and 2 for name, as in the two cases below.
			if (showIndex == 0) {
				Collections.sort(datas, new CodeComparable());
				adapter.notifyDataSetChanged();
			} else if (showIndex == 1) {
				unload_apklayout.setSort(0);
			} else {
				move_apklayout.setSort(0);
			}
			// Label and highlighted entry are updated whichever page was sorted, then the panel
			// closes.
			tc_title_memu.setText(R.string.tc_size);
			findViewById(R.id.app_sort_size).setSelected(true);
			findViewById(R.id.app_sort_time).setSelected(false);
			findViewById(R.id.app_sort_name).setSelected(false);
			showSort();
			break;
		case R.id.app_sort_time:
			if (showIndex == 0) {
				Collections.sort(datas, new TimeComparable());
				adapter.notifyDataSetChanged();
			} else if (showIndex == 1) {
				unload_apklayout.setSort(1);
			} else {
				move_apklayout.setSort(1);
			}
			tc_title_memu.setText(R.string.tc_time);
			findViewById(R.id.app_sort_size).setSelected(false);
			findViewById(R.id.app_sort_time).setSelected(true);
			findViewById(R.id.app_sort_name).setSelected(false);
			showSort();
			break;
		case R.id.app_sort_name:
			if (showIndex == 0) {
				Collections.sort(datas, new AppNameComparable());
				adapter.notifyDataSetChanged();
			} else if (showIndex == 1) {
				unload_apklayout.setSort(2);
			} else {
				move_apklayout.setSort(2);
			}
			tc_title_memu.setText(R.string.tc_name);
			findViewById(R.id.app_sort_size).setSelected(false);
			findViewById(R.id.app_sort_time).setSelected(false);
			findViewById(R.id.app_sort_name).setSelected(true);
			showSort();
			break;
		case R.id.back_up:
			// Backs up every checked app in a background task.
			new BackUpAppTask().execute();

			break;
		case R.id.unload:
			// Starts uninstall for each checked app in turn; an exception ends the loop and is
			// ignored.
			try {
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).isChoose()) {
						AppInfoUtils.unload(this, datas.get(i).getPackageName());
					}
				}
				break;
			} catch (Exception e) {
			}
			break;
		case R.id.tc_appmanager_img_search:
			// Swaps the header for the search field; filtering happens on Enter in
			// dispatchKeyEvent.
			if (search_list_layout.getVisibility() == View.VISIBLE) {
				search_list_layout.setVisibility(View.GONE);
				search_text_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.search_img_clean:
			search_list_layout.setVisibility(View.VISIBLE);
			search_text_layout.setVisibility(View.GONE);
			closeInput();
			// Restores the full list by binding a fresh adapter to datas.
			adapter = new AppAdaper(this, datas, this);
			unload_list.setAdapter(adapter);
			break;
		case R.id.all_clean:
			unload_apklayout.cleanAll();
			break;
		case R.id.all_move:
			// Moves each app held in the layout's map; HashMap gives no fixed order for these
			// calls.
			final HashMap<Integer, AppPackageInfo> hash = move_apklayout
					.getHash();
			Iterator<AppPackageInfo> it = hash.values().iterator();
			while (it.hasNext()) {
				final AppPackageInfo info = it.next();
				AppInfoUtils.moveToSDCard(this, info.getPackageName());
			}
			break;

		// Pushes the box state down to the layout; onAllCheck carries the layout's state back up.
		case R.id.all_move_box:
			if (all_move_box.isChecked()) {
				move_apklayout.setAllCheck(true);
			} else {
				move_apklayout.setAllCheck(false);
			}
			break;
		case R.id.tc_appmanageritem3_moved_layout:
			Intent it_app_moved = new Intent();
			// The whole list of already-moved apps goes to AppMovedActivity as an extra.
			it_app_moved.putExtra("app_moved_data", appmanageritem3_list);
			it_app_moved.setClass(AppManagerActivity.this, AppMovedActivity.class);
			startActivity(it_app_moved);
			break;
		case R.id.img_back:
		case R.id.title:
			finish();
			break;
		case R.id.tc_title_memu:
			// Toggles the sort panel: hide with the shrink animation, or show it and then play the
			// grow animation.
			if (app_sort_layout.getVisibility() == View.VISIBLE) {
				showSort();
			} else {
				app_sort_layout.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.tc_menu_scale);
				findViewById(R.id.app_sort_layout_child).startAnimation(anim);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取apk文件
	 * 
	 * @param context
	 * @param file
	 */
	private void getAPKFile(Context context, File file) {

		// Walks the tree depth first, appending each file ending in .apk or .APK to apkdatas;
		// other cases such as .Apk are not matched. A null listFiles result skips that directory,
		// and a file whose info lookup throws is dropped. It runs on GetAPKTask's background
		// thread.
		if (file.exists()) {
			File[] fs = file.listFiles();
			if (fs != null) {
				for (File f : fs) {
					if (f.isDirectory()) {
						getAPKFile(context, f);
					} else {
						final String path = f.getAbsolutePath();
						if (path.endsWith(".apk") || path.endsWith(".APK")) {
							final AppPackageInfo info = GetUnloadApkUtils
									.getApkFileInfo(context, path);
							try {
								final String name = ToolUtils.isHadLoad(
										context, info.getPackageName());
								info.setSortKey(name);
								apkdatas.add(info);
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onCheckChange(boolean isChecked, int position) {
		// AppAdaper has already set the row's own item; position may be that of a filtered list.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取安装的应用
	 */
	class GetAppTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Replaces the datas reference off the main thread; views read it only later, in handler
		 * case 2.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			datas = AppInfoUtils.getInstalledApps(AppManagerActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Binding goes through the handler as message 2; the handler reads the datas field,
			// not msg.obj.
			Message msg = handler.obtainMessage();
			msg.obj = datas;
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Scans the whole external storage root for APK files, then posts message 1.
	 */
	class GetAPKTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			final File file = Environment.getExternalStorageDirectory();
			getAPKFile(AppManagerActivity.this, file);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			final Message msg = handler.obtainMessage();
			msg.obj = apkdatas;
			msg.what = 1;
			handler.sendMessage(msg);

		}
	}

	/**
	 * Field initializer creates this Handler on the thread that builds the activity, so its cases
	 * update views there: 0 fills page 2, 1 fills page 1, 2 fills page 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Shows the movable size and count and the moved count, then gives the movable list to
			// the layout.
			case 0:
				tc_appmanager_item3_text.setText(getString(R.string.tc_movable)
						+ ToolUtils.formatSize(AppManagerActivity.this,
								item3total));
				tc_appmanager_item3_total.setText(String.valueOf(item3size));
				tc_appmanageritem3_app_size.setText(String
						.valueOf(item3_moved_size));
				// Moved row is shown only when at least one app already sits on external storage.
				if (item3_moved_size > 0) {
					tc_appmanageritem3_moved_layout.setVisibility(View.VISIBLE);
				} else {
					tc_appmanageritem3_moved_layout.setVisibility(View.GONE);
				}
				move_apklayout.setapkdatas(apkmoveList);
				if (moveTask != null) {
					moveTask.cancel(true);
				}
				break;
			case 1:
				unload_apklayout.setapkdatas(apkdatas);
				if (apkTask != null) {
					apkTask.cancel(true);
				}
				break;
			// Sorts by the size comparator to match the default label, rebinds, and shows count
			// and total size; for apps of 10 MB, 5 MB and 1 MB the total is 16 MB before
			// formatting, kept in a long.
			case 2:
				if (datas != null) {
					Collections.sort(datas, new CodeComparable());
					adapter = new AppAdaper(AppManagerActivity.this, datas,
							AppManagerActivity.this);
					unload_list.setAdapter(adapter);
					tc_appmanager_size.setText(getString(R.string.tc_app)
							+ datas.size());
					long total = 0;
					int size = datas.size();
					for (int i = 0; i < size; i++) {
						total = total + datas.get(i).getTotalsize();
					}
					tc_appmanager_total.setText(String.valueOf(ToolUtils
							.formatSize(AppManagerActivity.this, total)));
				}
				if (task != null) {
					task.cancel(true);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Set before the switch so later sort choices apply to this page.
		showIndex = position;
		switch (position) {
		case 0:
			// Middle tab background changes with the page so its divider sits on the side away
			// from the selected tab.
			tc_appmanager_file
					.setBackgroundResource(R.drawable.app_top_line_right);
			setTextSize(R.id.tc_load_text, R.id.tc_manager_text,
					R.id.tc_move_text);
			// SelectTask has an empty background step, so setSelectedItem runs in its
			// onPostExecute on the main thread.
			new SelectTask(0).execute();
			break;
		case 1:
			tc_appmanager_file
					.setBackgroundResource(R.drawable.app_topclick_district);
			new SelectTask(1).execute();
			setTextSize(R.id.tc_manager_text, R.id.tc_move_text,
					R.id.tc_load_text);
			// manager_type starts at 1 and is raised once, so the APK scan starts only on the
			// first visit.
			if (manager_type == 1) {
				manager_type++;
				if (apkTask == null) {
					apkTask = new GetAPKTask();
					apkTask.execute();
				}
			}
			break;
		case 2:
			tc_appmanager_file
					.setBackgroundResource(R.drawable.app_top_line_left);
			setTextSize(R.id.tc_move_text, R.id.tc_load_text,
					R.id.tc_manager_text);
			new SelectTask(2).execute();
			// Same one-time guard for the movable-apps scan.
			if (move_type == 1) {
				move_type++;
				// 获取所有数据
				if (moveTask == null) {
					moveTask = new getALLMoveTask();
					moveTask.execute();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 设置字体大小
	 * 
	 * @param id1
	 * @param id2
	 * @param id3
	 */
	private void setTextSize(int id1, int id2, int id3) {
		((TextView) findViewById(id1))
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		((TextView) findViewById(id2))
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		((TextView) findViewById(id3))
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Page 1 layout reports the total bytes of its checked APKs; the label shows once total is
	 * above 0 and its text follows every value, including 0.
	 */
	@Override
	public void onCheckChange(boolean isChecked, int position, long total) {
		if (total > 0) {
			tc_apk_size.setVisibility(View.VISIBLE);
		}
		tc_apk_size.setText(ToolUtils.formatSize(AppManagerActivity.this, total));
	}

	/**
	 * Slides the cursor from the tab in index to the tab at position. The width is divided as ints
	 * before becoming a float: 1080 px with 3 tabs gives 360, so tabs start at 0, 360 and 720, and
	 * moving from tab 0 to tab 2 animates 0 to 720.
	 */
	private void setSelectedItem(int position) {
		int width = getResources().getDisplayMetrics().widthPixels;
		float w = width / tc_appmanager_select_layout.getChildCount();
		float item_01 = w * 0;
		float item_02 = w * 1;
		float item_03 = w * 2;
		Matrix matrix = new Matrix();
		TranslateAnimation anim = null;
		switch (position) {
		case 0:
			matrix.postTranslate(item_01, 0);
			if (index == 1) {
				anim = new TranslateAnimation(item_02, item_01, 0, 0);
			} else if (index == 2) {
				anim = new TranslateAnimation(item_03, item_01, 0, 0);
			} else {
				anim = new TranslateAnimation(0, item_01, 0, 0);
			}
			break;

		case 1:
			matrix.postTranslate(item_02, 0);
			if (index == 0) {
				anim = new TranslateAnimation(item_01, item_02, 0, 0);
			} else if (index == 2) {
				anim = new TranslateAnimation(item_03, item_02, 0, 0);
			}
			break;
		case 2:
			matrix.postTranslate(item_03, 0);
			if (index == 1) {
				anim = new TranslateAnimation(item_02, item_03, 0, 0);
			} else if (index == 0) {
				anim = new TranslateAnimation(0, item_03, 0, 0);
			}
			break;
		default:
			break;
		}
		cursor.setImageMatrix(matrix);
		anim.setFillAfter(true);
		anim.setDuration(300);
		cursor.startAnimation(anim);
		index = position;
	}

	/**
	 * 按下enter键搜索
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter replaces the list with apps whose name contains the typed text, ignoring case:
		// "cam" matches "Camera", and empty text matches every app. Both the down and the up event
		// of Enter reach here, and each rebuilds the list.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			closeInput();
			final int size = datas.size();
			final ArrayList<AppPackageInfo> list = new ArrayList<AppPackageInfo>();

			for (int i = 0; i < size; i++) {
				if (ToolUtils.getAppName(this, datas.get(i).getPackageName())
						.toLowerCase()
						.contains(search_edit.getText().toString().toLowerCase())) {
					list.add(datas.get(i));
				}
			}

			adapter = new AppAdaper(this, list, this);
			unload_list.setAdapter(adapter);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Hides the keyboard for the focused view; any exception, such as having no focused view, is
	 * ignored.
	 */
	private void closeInput() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 滑动viewpager
	 */
	class SelectTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Page to move the cursor to; it hides the activity's own index field inside this class.
		 */
		private int index;

		public SelectTask(int index) {
			this.index = index;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setSelectedItem(index);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initBroadCast.
		unregisterReceiver(removeAppReceiver);
	}

	@Override
	public void onAllCheck(boolean isCheck) {
		if (isCheck) {
			all_move_box.setChecked(true);
		} else {
			all_move_box.setChecked(false);
		}
	}

	/**
	 * 移除已删除的安装包
	 */
	public void onHashMap(HashMap<Integer, AppPackageInfo> hash) {
		// Removes each map value from apkdatas; a null map does nothing.
		if (hash != null) {
			Iterator<Entry<Integer, AppPackageInfo>> iter = hash.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Entry<Integer, AppPackageInfo> entry = iter.next();
				// Removed by object: positions shift after each removal.
				apkdatas.remove(entry.getValue());
			}
		}
	}

	@Override
	public void onChanckAllChange(long total) {
		if (total > 0) {
			tc_apk_size.setVisibility(View.VISIBLE);
		}
		tc_apk_size.setText(ToolUtils.formatSize(AppManagerActivity.this, total));
	}

	/**
	 * 获取到所有可移动的App
	 */
	class getALLMoveTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Looks only at non-system apps. The code-size field gets versionCode, total size is the
		 * APK file length, and install time is its last-modified time. Apps on external storage go
		 * to the moved list; others become movable only for INSTALL_LOCATION_AUTO. The counters
		 * change here on the background thread and handler case 0 reads them.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			final PackageManager pm = getPackageManager();
			final List<ApplicationInfo> installedAppList = pm
					.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (ApplicationInfo appInfo : installedAppList) {
				AppPackageInfo app = new AppPackageInfo();
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					try {
						app.setPackageName(appInfo.packageName);
						app.setCodesize(pm.getPackageInfo(appInfo.packageName,
								0).versionCode);
						app.setTotalsize(new File(appInfo.publicSourceDir)
								.length());
						app.setFirstInstallTime(new File(
								appInfo.publicSourceDir).lastModified());
						app.setAppname(ToolUtils.getAppName(
								AppManagerActivity.this, appInfo.packageName));
						app.setChoose(false);
						// Apps not on external storage read installLocation by reflection, and
						// only INSTALL_LOCATION_AUTO (0) marks them movable. If the field is missing, getField
						// throws and the catch below skips the app.
						if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
							final Field field = appInfo.getClass().getField(
									"installLocation");
							final int installLocation = ((Integer) field.get(appInfo))
									.intValue();
							if (installLocation == PackageInfo.INSTALL_LOCATION_AUTO) {
								app.setIsCanMoved(true);
								app.setIsMoved(false);
								item3size++;
								item3total = item3total + app.getTotalsize();
								apkmoveList.add(app);
							}
						} else {
							if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
								app.setIsCanMoved(false);
								app.setIsMoved(true);
								item3_moved_size++;
								appmanageritem3_list.add(app);
							}
						}
					} catch (Exception e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Posts message 0 so handler case 0 shows the page 2 totals and list.
			final Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 备份应用
	 */
	class BackUpAppTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Backs up each checked app in datas order; an IOException is printed and the loop goes on
		 * to the next app.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).isChoose()) {
					try {
						AppInfoUtils.backupApp(datas.get(i).getPackageName(),
								AppManagerActivity.this);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

	}
}

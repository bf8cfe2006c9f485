/*
 * Scans the device for four kinds of junk (memory held by running processes, app caches, obsolete
 * APK files and large files) while a coloured animated screen shows progress, then slides in a
 * result list where the user picks items and cleans them. Each scan task's work, done through the
 * utility classes, posts size and path messages to the shared handler. The handler adds those
 * sizes into the per-group totals and starts the next stage from completion codes: 103 starts the
 * APK scan, 102 (cache done) starts the memory scan and 101 (memory done) shows the result screen.
 * The fields datas, groups, clean_size and total_size are shared by the scan tasks, the handler,
 * the click listeners and the clean task. After a clean, the counters are saved to preferences and
 * the cleaned screen opens.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nineoldandroids.view.ViewHelper;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.bean.GroupInfo;
import com.cytalor.mobilesecurity.bean.ScanStatus;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.utils.APKCleanUtils;
import com.cytalor.mobilesecurity.utils.AnimUtils;
import com.cytalor.mobilesecurity.utils.CacheUtils;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.DepthCleanUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.MemoryCleanUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.mobilesecurity.weight.CanvasView;
import com.cytalor.mobilesecurity.weight.InsideView;
import com.cytalor.mobilesecurity.weight.JunkfileTextView;
import com.cytalor.mobilesecurity.weight.RectangleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StandardActivity extends ExpandableListActivity implements
		View.OnClickListener, IJunkFilesWhat {

	/**
	 * One list per group, in the same order as groups, the group click tags and groupPosition: 0
	 * memory items, 1 app caches, 2 APK files, 3 a single FileInfo entry. Lists 0 to 2 are created
	 * as ArrayList<AppPackageInfo>, but generics are erased, so the memory scan can add
	 * CleanUpInfo items to list 0 and the casts read them back.
	 */
	private List<List<?>> datas = new ArrayList<List<?>>();
	/**
	 * Per-group checked flag and byte total. Indexes 0 to 3 match datas.
	 */
	private GroupInfo[] groups;
	private StandardAdapter adapter;
	/**
	 * Once stopScanning clears this, every size case in the handler leaves the totals unchanged,
	 * for scanning and cleaning messages alike. Nothing sets it back to true.
	 */
	private boolean isTaskNotCancelled = true;
	/**
	 * Set by stopScanning. Its current value is what the APK and depth scans receive as an
	 * argument when their onStart runs.
	 */
	private boolean isStop;

	/**
	 * scanning_size is the sum of every scan size message. total_size grows with scan messages,
	 * shrinks with cleaning messages and sets the colour band in setRGB. clean_size is the number
	 * of bytes currently selected for cleaning.
	 */
	private long clean_size, scanning_size, total_size;

	private View layout_scanning, layout_result;
	private View tc_layout_title;
	private AbsoluteLayout tc_file_scan_anim;

	private RectangleView scanningView;
	private ImageView ScanFileImg;
	private CanvasView tc_outsideview;
	private InsideView tc_insideview;
	private JunkfileTextView tc_scan_textview;
	private int width;
	private int height;

	/**
	 * The starting background colour (148, 204, 35). setRGB moves these values step by step and
	 * bgHandler paints them.
	 */
	private int red = 148;
	private int green = 204;
	private int blue = 35;
	/**
	 * Set by setRGB(false) when the colour reaches the target for the current band, which ends the
	 * loop of the colour thread.
	 */
	private boolean isEnd;

	private ListView listview;

	/**
	 * Invisible list header. How far it has scrolled moves and scales the result header in the
	 * scroll listener.
	 */
	private View mPlaceHolderView;
	private AccelerateDecelerateInterpolator mSmoothInterpolator;

	/**
	 * The memory scan. It gets the list from MemoryCleanUtils, which reports sizes with
	 * MEMORY_SIZE_WHAT and paths with SCANNING_PATH_WHAT, and appends the items to the adapter's
	 * own list 0.
	 */
	private ScanTask mScanMemoryTask = new ScanTask(
			new ScanTask.OnScanListener() {
				@Override
				public ArrayList<CleanUpInfo> onStart() {
					ArrayList<CleanUpInfo> list = MemoryCleanUtils
							.getMemoryCleanList(StandardActivity.this, handler,
									MEMORY_SIZE_WHAT, SCANNING_PATH_WHAT);

					ArrayList<CleanUpInfo> lsdatas = (ArrayList<CleanUpInfo>) datas
							.get(0);
					lsdatas.addAll(list);
					return list;
				}

				@Override
				public void onResult(Object obj) {
					// Code 101 ends the scan phase: the handler marks files as scanned and slides
					// in the result screen.
					Message msg = new Message();
					msg.what = 101;
					handler.sendMessage(msg);
				}

				@Override
				public void onProgress(Object[] values) {
				}
			});

	/**
	 * The cache scan. Its completion code 102 starts the memory scan, so the memory scan always
	 * runs after this one.
	 */
	private ScanTask mScanCacheTask = new ScanTask(
			new ScanTask.OnScanListener() {
				@Override
				public List<AppPackageInfo> onStart() {
					List<AppPackageInfo> list = CacheUtils.getAPPCache(
							StandardActivity.this, handler, CACHE_SIZE_WHAT, SCANNING_PATH_WHAT, true);
					// The items are added into the list the adapter already holds, so they appear
					// on the next notifyDataSetChanged without rebinding.
					ArrayList<AppPackageInfo> lsdatas = (ArrayList<AppPackageInfo>) datas
							.get(1);
					lsdatas.addAll(list);
					return list;
				}

				@Override
				public void onResult(Object obj) {
					Message msg = new Message();
					msg.what = 102;
					handler.sendMessage(msg);
				}

				@Override
				public void onProgress(Object[] values) {

				}
			});

	/**
	 * The obsolete-APK scan fills datas list 2 in place through the list it passes in. The field
	 * keeps that reference for onStart to return, and it stays null when there is no external
	 * storage root.
	 */
	private ScanTask mScanObsoleteAPKsTask = new ScanTask(
			new ScanTask.OnScanListener() {
				List<AppPackageInfo> list;

				@Override
				public Object onStart() {
					File root = Environment.getExternalStorageDirectory();
					if (root == null) {
						Toast.makeText(getApplicationContext(), "SDCard不存在",
								Toast.LENGTH_LONG).show();
					} else {
						list = (List<AppPackageInfo>) datas.get(2);
						APKCleanUtils.get_sdcard_all_apk_files(list,
								StandardActivity.this, root, handler, isStop,
								OBSOLETE_APKS_SIZE_WHAT, SCANNING_PATH_WHAT);
					}
					return list;

				}

				@Override
				public void onResult(Object obj) {
					Message msg = new Message();
					// Code 103 is sent again here. The task is no longer PENDING, so the handler
					// takes the else branch and marks the APK stage as scanned.
					msg.what = 103;
					handler.sendMessage(msg);

				}

				@Override
				public void onProgress(Object[] values) {
				}
			});
	/**
	 * The large-file scan only reports byte counts for group 3 through DEPTH_BOOST_SIZE_WHAT. It
	 * adds no items to datas, and its onResult sends nothing, so its end does not advance the scan
	 * chain.
	 */
	private ScanTask mScanDepthTask = new ScanTask(
			new ScanTask.OnScanListener() {
				@Override
				public Object onStart() {
					File root = Environment.getExternalStorageDirectory();
					if (root == null) {
						Toast.makeText(getApplicationContext(), "SDCard不存在",
								Toast.LENGTH_LONG).show();
					} else {
						DepthCleanUtils.get_sdcard_big_files_size(
								StandardActivity.this, root, handler, isStop,
								DEPTH_BOOST_SIZE_WHAT, SCANNING_PATH_WHAT);
					}
					return null;
				}

				@Override
				public void onResult(Object obj) {

				}

				@Override
				public void onProgress(Object[] values) {

				}
			});
	/**
	 * Clean order: the checked memory items, then the whole app cache, then the checked APK files.
	 * The group 3 size is captured before anything is cleaned and passed to the cleaned screen.
	 */
	private ScanTask mDeleteJunkFileTask = new ScanTask(
			new ScanTask.OnScanListener() {
				private Bundle bundle = new Bundle();

				@Override
				public Object onStart() {
					bundle.putLong("depth_file_size", groups[3].getSize());

					// Puts the first status text into the result header's path line through
					// CLEANING_PATH_WHAT.
					Message msg = handler.obtainMessage();
					msg.what = CLEANING_PATH_WHAT;
					msg.obj = "Start cleaning...";
					handler.sendMessage(msg);

					// Only memory items still checked are cleaned. Each freed amount comes back as
					// MEMORY_CLEANING_SIZE and is subtracted from group 0 and total_size.
					List<CleanUpInfo> lsmemory = new ArrayList<CleanUpInfo>();
					for (CleanUpInfo info : (List<CleanUpInfo>) datas.get(0)) {
						if (info.isIscheck())
							lsmemory.add(info);
					}
					MemoryCleanUtils.cleanMemory(StandardActivity.this,
							lsmemory, handler, MEMORY_CLEANING_SIZE, CLEANING_PATH_WHAT);
					CacheUtils.clearCache(StandardActivity.this);
					// List 1 is emptied outright. CACHE_CLEANING_SIZE then makes the handler
					// subtract the whole group 1 size from total_size and set the group to zero,
					// whatever individual cache items were chosen.
					List<AppPackageInfo> lsapp = (List<AppPackageInfo>) datas
							.get(1);
					lsapp.clear();
					handler.sendEmptyMessage(CACHE_CLEANING_SIZE);

					// Only APK entries with isChoose set are deleted, and each deletion is
					// reported through OBSOLETE_APKS_CLEANING_SIZE.
					List<AppPackageInfo> ls_apk_file = new ArrayList<AppPackageInfo>();
					for (AppPackageInfo info : (List<AppPackageInfo>) datas.get(2)) {
						if (info.isChoose())
							ls_apk_file.add(info);
					}
					APKCleanUtils.cleanAPKFiles(ls_apk_file, handler, OBSOLETE_APKS_CLEANING_SIZE, CLEANING_PATH_WHAT);

					return null;
				}

				@Override
				public void onResult(Object obj) {

					// "cleaned_size" is overwritten with this clean, and the other two keys add to
					// what is stored. Example: a stored daily sum of 50 MB and a clean_size of 20
					// MB give 70 MB for the day and 20 MB for the last clean.
					SharedPreferences pre = getSharedPreferences(
							"cleaned_size", Context.MODE_PRIVATE);
					long cleaned_size = pre.getLong("cleaned_size", 0);
					long total_cleaned_size = pre.getLong(
							"today_cleaned_sum_size", 0);
					long sum_cleaned_size = pre.getLong("cleaned_sum_size", 0);
					SharedPreferences.Editor editor = pre.edit();
					editor.putLong("cleaned_size", clean_size);
					total_cleaned_size += clean_size;
					editor.putLong("today_cleaned_sum_size",
							total_cleaned_size);
					sum_cleaned_size += clean_size;
					editor.putLong("cleaned_sum_size", sum_cleaned_size);
					// commit writes synchronously, so the values are stored before the cleaned
					// screen is started.
					editor.commit();
					persentCleanedActivity(bundle);
				}

				@Override
				public void onProgress(Object[] v) {

				}
			});
	private View footerView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Analytics failures are caught and ignored so that they cannot stop the screen from
		// opening.
		try {
			FlurryAgent.setReportLocation(false);
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		} catch (Exception e) {
		}

		setContentView(R.layout.tc_layout_junkfiles);

		// initData must run before initResultView, because the adapter is built from groups and
		// datas. initView must run before startScanning, because the handler and bgHandler use the
		// views it looks up.
		mSmoothInterpolator = new AccelerateDecelerateInterpolator();
		initTitle();
		initScanningView();
		initData();
		initResultView();
		initView();
		startScanning();
	}

	/**
	 * Looks up the views that setRGB, bgHandler and the handler update, starts the endless linear
	 * rotation of the inner ring, and paints the first background colour.
	 */
	private void initView() {
		WindowManager wm = this.getWindowManager();

		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		tc_outsideview = (CanvasView) this.findViewById(R.id.tc_outsideview);
		tc_outsideview.setStandard(true);

		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.tc_rotate);
		LinearInterpolator lin = new LinearInterpolator();

		operatingAnim.setInterpolator(lin);
		tc_insideview = (InsideView) this.findViewById(R.id.tc_insideview);

		tc_insideview.startAnimation(operatingAnim);

		tc_scan_textview = (JunkfileTextView) this
				.findViewById(R.id.tc_scan_textview);
		ScanFileImg = new ImageView(this);
		ScanFileImg.setImageResource(R.drawable.tc_junk_scan_file);

		tc_file_scan_anim = (AbsoluteLayout) this
				.findViewById(R.id.tc_file_scan_anim);
		layout_scanning = findViewById(R.id.layout_scanning);
		layout_scanning.setBackgroundColor(Color.rgb(red, green, blue));

	}

	/**
	 * Ends the analytics session, stops the ring animation, resets the shared ScanStatus flags and
	 * cancels every scan task.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			FlurryAgent.onEndSession(this);

		} catch (Exception e) {
		}
		tc_insideview.destroyDrawingCache();
		tc_insideview.clearAnimation();
		ScanStatus.onDestroy();
		stopScanning();
	}

	/**
	 * The scanning header and the result header each get a title, an "Advanced" button and a back
	 * image, and all of them are routed to onClick.
	 */
	private void initTitle() {
		// Scanning
		TextView title_scaning = (TextView) findViewById(R.id.title_scaning);
		title_scaning.setVisibility(View.VISIBLE);
		title_scaning.setText("Junk Standard");
		title_scaning.setOnClickListener(this);

		TextView btn_scaning = (TextView) findViewById(R.id.tc_title_memu_scaning);
		btn_scaning.setVisibility(View.VISIBLE);
		btn_scaning.setText("Advanced");
		btn_scaning.setTextColor(this.getResources().getColor(
				R.color.tc_scanning_bg));
		btn_scaning.setBackgroundResource(R.drawable.tc_title_menu_press);
		btn_scaning.setOnClickListener(this);

		ImageView back_scaning = (ImageView) findViewById(R.id.img_back_scaning);
		back_scaning.setVisibility(View.VISIBLE);
		back_scaning.setImageResource(R.drawable.tc_back);
		back_scaning.setOnClickListener(this);
		// result
		TextView title_result = (TextView) findViewById(R.id.title_result);
		title_result.setVisibility(View.VISIBLE);
		title_result.setText("Junk Standard");
		title_result.setOnClickListener(this);

		TextView btn_result = (TextView) findViewById(R.id.tc_title_memu_result);
		btn_result.setVisibility(View.VISIBLE);
		btn_result.setText("Advanced");
		btn_result.setTextColor(Color.rgb(red, green, blue));
		btn_result.setBackgroundResource(R.drawable.tc_title_menu_press);
		btn_result.setOnClickListener(this);

		ImageView back_result = (ImageView) findViewById(R.id.img_back_result);
		back_result.setVisibility(View.VISIBLE);
		back_result.setImageResource(R.drawable.tc_back);
		back_result.setOnClickListener(this);
	}

	/**
	 * Hides the result screen until showScanningResultAnima reveals it, and wires the stop button.
	 */
	private void initScanningView() {
		layout_result = findViewById(R.id.layout_result);
		layout_result.setVisibility(View.GONE);

		TextView text = (TextView) findViewById(R.id.tc_text_junkfiles);
		text.setText(R.string.tc_stop);
		text.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_BOLD));
		View btn = findViewById(R.id.tc_btn_junkfiles);
		btn.setOnClickListener(stopBtnOnClickListener);
	}

	/**
	 * total_size is still zero here, so every size text starts at the formatted zero.
	 */
	private void initResultView() {
		View view = findViewById(R.id.tc_btn_clean_junkfiles);
		view.setOnClickListener(cleanBtnOnClickListener);

		TextView text = (TextView) findViewById(R.id.tc_text_clean_junkfiles);
		text.setText(R.string.tc_clean_junk);
		text.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_BOLD));

		TextView junkSizeText = (TextView) findViewById(R.id.tc_text_junkfiles_size);
		junkSizeText.setText(FileToolUtils.formatFileSize(total_size));
		junkSizeText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));

		TextView suggestedText = (TextView) findViewById(R.id.tc_text_suggested);
		suggestedText.setText(R.string.tc_suggested);
		suggestedText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));

		String str_size = FileToolUtils.formatFileSize(total_size);
		// arr[1] needs the formatted size to contain a space between the number and the unit.
		// showCleaningSize relies on the same thing.
		String[] arr = str_size.split(" ");

		TextView cleanSizeText = (TextView) findViewById(R.id.tc_text_clean_size);
		cleanSizeText.setText(arr[0]);
		cleanSizeText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));
		TextView cleanUnitText = (TextView) findViewById(R.id.tc_text_clean_unit);
		cleanUnitText.setText(arr[1]);
		cleanUnitText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));

		TextView cleanPathText = (TextView) findViewById(R.id.tc_text_clean_path);
		cleanPathText.setText(getString(R.string.tc_total_found) + str_size);
		cleanPathText.setBackgroundColor(0xfff78253);
		cleanPathText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));
		listview = getExpandableListView();
		listview.setCacheColorHint(0);
		// The header is inflated against the list but not attached, and it is added as not
		// selectable (false), so taps on it are not list clicks.
		mPlaceHolderView = getLayoutInflater().inflate(
				R.layout.tc_layout_header, listview, false);

		mPlaceHolderView.setVisibility(View.INVISIBLE);
		getExpandableListView().addHeaderView(mPlaceHolderView, null, false);

		// The adapter shares datas and groups by reference. Changes made by the scan tasks and
		// listeners show once notifyDataSetChanged runs.
		adapter = new StandardAdapter(this, datas, groups);
		adapter.setGroupOnClickListener(groupOnClickListener);
		getExpandableListView().setAdapter(adapter);
		getExpandableListView().setGroupIndicator(null);
		getExpandableListView().setItemChecked(2, true);
		// Groups 1, 2 and 3 start expanded and group 0 starts collapsed.
		getExpandableListView().expandGroup(1);
		getExpandableListView().expandGroup(2);
		getExpandableListView().expandGroup(3);
		listview.setOnScrollListener(listviewOnScrollListener);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.tc_footer_view, null);

		getExpandableListView().addFooterView(footerView);
		getExpandableListView().setLayoutAnimation(JunkFilesUtils.getListAnim());
	}

	/**
	 * All four groups start checked. Group 3 holds one entry named with the advanced-cleaning
	 * string, and a tap on it in onChildClick opens AdvancedActivity.
	 */
	private void initData() {
		groups = new GroupInfo[] {
				new GroupInfo(0, true, R.drawable.ic_launcher,
						getString(R.string.tc_memory_boost_title)),
				new GroupInfo(1, true, R.drawable.ic_launcher,
						getString(R.string.tc_cache_junks)),
				new GroupInfo(2, true, R.drawable.ic_launcher,
						getString(R.string.tc_obsolete_apks)),
				new GroupInfo(3, true, R.drawable.ic_launcher,
						getString(R.string.tc_clean_more)) };
		datas.add(new ArrayList<AppPackageInfo>());
		datas.add(new ArrayList<AppPackageInfo>());
		datas.add(new ArrayList<AppPackageInfo>());
		List<FileInfo> list = new ArrayList<FileInfo>();
		FileInfo info = new FileInfo();
		info.setName(getString(R.string.tc_advanced_cleaning));
		list.add(info);
		datas.add(list);

	}

	/**
	 * Runs on the thread that created the activity. It updates totals and views from the messages
	 * sent by the scan and clean tasks and advances the scan stages.
	 */
	private Handler handler = new Handler() {
		// Holds the size taken from the last message handled.
		private long size;

		public void handleMessage(Message msg) {
			// Every message, including path updates and cleaning messages, moves the background
			// colour one step toward the band of the current total_size.
			setRGB(true);
			switch (msg.what) {
			// Example: a 5 MB cache message while scanning adds 5 MB to group 1, to total_size and
			// to scanning_size.
			case CACHE_SIZE_WHAT:
				if (isTaskNotCancelled) {
					size = (Long) msg.obj;
					groups[1].setSize(groups[1].getSize() + size);
					total_size = total_size + size;
					scanning_size = scanning_size + size;
				}
				showScanningSize(FileToolUtils.formatFileSize(scanning_size));
				break;
			case MEMORY_SIZE_WHAT:
				if (isTaskNotCancelled) {
					size = (Long) msg.obj;
					groups[0].setSize(groups[0].getSize() + size);
					total_size = total_size + size;
					scanning_size = scanning_size + size;
				}
				showScanningSize(FileToolUtils.formatFileSize(scanning_size));
				break;
			case OBSOLETE_APKS_SIZE_WHAT:
				if (isTaskNotCancelled) {
					size = (Long) msg.obj;
					groups[2].setSize(groups[2].getSize() + size);
					total_size = total_size + size;
					scanning_size = scanning_size + size;
				}
				showScanningSize(FileToolUtils.formatFileSize(scanning_size));
				break;
			case DEPTH_BOOST_SIZE_WHAT:
				if (isTaskNotCancelled) {
					size = (Long) msg.obj;
					groups[3].setSize(groups[3].getSize() + size);
					total_size = total_size + size;
					scanning_size = scanning_size + size;
				}
				showScanningSize(FileToolUtils.formatFileSize(scanning_size));
				break;
			// Cleaning reverses the scan bookkeeping. The freed bytes come off the group and
			// total_size, but not scanning_size.
			case MEMORY_CLEANING_SIZE:
				if (isTaskNotCancelled) {
					size = (Long) msg.obj;
					groups[0].setSize(groups[0].getSize() - size);

					total_size = total_size - size;
				}
				showCleaningSize(FileToolUtils.formatFileSize(total_size));
				break;
			case CACHE_CLEANING_SIZE:
				if (isTaskNotCancelled) {
					// This case reads no msg.obj and removes the whole group instead. Example:
					// group 1 at 30 MB and total_size at 80 MB become 0 and 50 MB.
					total_size = total_size - groups[1].getSize();
					groups[1].setSize(0);
				}
				showCleaningSize(FileToolUtils.formatFileSize(total_size));
				break;
			case OBSOLETE_APKS_CLEANING_SIZE:
				if (isTaskNotCancelled) {
					size = (Long) msg.obj;
					groups[2].setSize(groups[2].getSize() - size);
					total_size = total_size - size;
				}
				showCleaningSize(FileToolUtils.formatFileSize(total_size));
				break;
			case SCANNING_PATH_WHAT:
				// progress update; schedules message 10 once any scan task has finished
				tc_scan_textview.onUpdateDraw(total_size);
				// The delayed message falls to the default case, so its only effect is one more
				// setRGB(true) step.
				if (mScanMemoryTask.getStatus() == AsyncTask.Status.FINISHED) {
					handler.sendEmptyMessageDelayed(SCANNING_PROGRESS_WHAT, 100);
				} else if (mScanCacheTask.getStatus() == AsyncTask.Status.FINISHED) {
					handler.sendEmptyMessageDelayed(SCANNING_PROGRESS_WHAT, 100);
				} else if (mScanObsoleteAPKsTask.getStatus() == AsyncTask.Status.FINISHED) {
					handler.sendEmptyMessageDelayed(SCANNING_PROGRESS_WHAT, 100);
				} else if (mScanDepthTask.getStatus() == AsyncTask.Status.FINISHED) {
					handler.sendEmptyMessageDelayed(SCANNING_PROGRESS_WHAT, 100);
				}
				break;
			case SHOW_SCANNING_RESULT:
				// Every group starts checked, so everything scanned is selected for cleaning at
				// first, but the big files of group 3, which only the advanced screen cleans. The
				// displayed total is the sum of the four group sizes; the suggested amount is what
				// Clean cleans.
				clean_size = scanning_size - groups[3].getSize();
				long total = groups[0].getSize() + groups[1].getSize()
						+ groups[2].getSize() + groups[3].getSize();
				showCleaningSize(FileToolUtils.formatFileSize(total));
				showCleaningMsg(getString(R.string.tc_total_found)
						+ FileToolUtils.formatFileSize(total));
				((TextView) findViewById(R.id.tc_text_suggested))
						.setText(R.string.tc_suggested);
				showCouldSize(FileToolUtils.formatFileSize(clean_size));
				break;
			case 101:
				ScanStatus.isScaned_files = true;
				showScanningResultAnima();

				break;
			// The cache scan has finished, so the memory scan starts now. Its completion, 101,
			// ends the chain.
			case 102:
				ScanStatus.isScaned_cache = true;
				mScanMemoryTask.execute();
				break;
			// The obsolete-APK scan starts here only while the "setting_file_apk_scan" preference is
			// on (default true); otherwise, and when its own completion sends 103 again, that stage
			// is marked as done.
			case 103:
				if (PreferenceHelper.getContent(StandardActivity.this,
						"setting_file_apk_scan", true)
						&& mScanObsoleteAPKsTask.getStatus() == AsyncTask.Status.PENDING) {
					mScanObsoleteAPKsTask.execute();
				} else {
					ScanStatus.isScaned_apk = true;
				}
				break;
			case CLEANING_PATH_WHAT:
				showCleaningMsg((String) msg.obj);
				break;
			// Relabels the clean button to stop and hides the suggested size while cleaning runs.
			case START_CLEANING_WHAT:
				((TextView) findViewById(R.id.tc_text_clean_junkfiles))
						.setText(R.string.tc_stop);
				((TextView) findViewById(R.id.tc_text_junkfiles_size))
						.setVisibility(View.GONE);
				break;
			// Sent after every selection change so the suggested size follows clean_size.
			case SHOW_COULD_CLEAN_SIZE:
				showCouldSize(FileToolUtils.formatFileSize(clean_size));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * isCleaning is set when the clean task starts; the next click cancels it and leaves for the cleaned
	 * screen without a bundle. When nothing is selected, a toast is shown instead and isCleaning stays.
	 */
	private View.OnClickListener cleanBtnOnClickListener = new View.OnClickListener() {
		private boolean isCleaning = false;

		@Override
		public void onClick(View v) {
			if (!isCleaning) {
				try {
					FlurryAgent.logEvent("CleanJunkButton");
				} catch (Exception e) {
				}
				// Nothing selected (zero or less) shows a toast, and no cleaning starts.
				if (clean_size <= 0) {
					Toast.makeText(getApplicationContext(),
							R.string.tc_toast_no_clean, Toast.LENGTH_SHORT)
							.show();
				} else {
					isCleaning = true;
					handler.sendEmptyMessage(START_CLEANING_WHAT);
					// The task instance can execute only once, and isCleaning sends any later
					// click to the cancel branch.
					mDeleteJunkFileTask.execute();
				}
			} else {
				if (clean_size <= 0) {
					Toast.makeText(getApplicationContext(),
							R.string.tc_toast_no_clean, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Cancels with interruption and leaves with a null bundle, so the cleaned
					// screen gets only the come_from extra.
					mDeleteJunkFileTask.cancel(true);
					persentCleanedActivity(null);
				}

			}
		}
	};
	private View.OnClickListener stopBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Posted rather than run inline, so it runs after messages already in the queue. It
			// cancels the tasks, fills in the result figures, then slides the screens, whose start
			// sends SHOW_SCANNING_RESULT a second time.
			handler.post(new Runnable() {
				public void run() {
					setLogEvent();
					stopScanning();
					handler.sendEmptyMessage(SHOW_SCANNING_RESULT);
					showScanningResultAnima();
				}
			});

		}
	};
	private AbsListView.OnScrollListener listviewOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: a 600 px placeholder and a 100 px path line give a minimum translation of
			// -500. A scroll of 250 moves the header by -250 with ratio 0.5, and a scroll of 800
			// stops at -500 with ratio 1.
			final int scrollY = JunkFilesUtils.getScrollY(listview,
					mPlaceHolderView);
			final View move_layout = findViewById(R.id.tc_move_layout);
			final View scaleLayout = findViewById(R.id.tc_scale_layout);
			int mMinHeaderTranslation = -mPlaceHolderView.getHeight()
					+ findViewById(R.id.tc_text_clean_path).getHeight();

			ViewHelper.setTranslationY(move_layout,
					Math.max(-scrollY, mMinHeaderTranslation));
			final float ratio = JunkFilesUtils.clamp(
					ViewHelper.getTranslationY(move_layout)
							/ mMinHeaderTranslation, 0.0f, 1.0f);
			JunkFilesUtils
					.interpolate(
							scaleLayout,
							findViewById(R.id.layout_title_result),
							move_layout,
							mSmoothInterpolator.getInterpolation(ratio)
							);
		}

	};

	/**
	 * The view's tag must be an Integer group index from 0 to 3. Toggling a group copies the new
	 * state to every child, and each child whose state changes moves its size in or out of
	 * clean_size. Group 3 has no per-item flags.
	 */
	private View.OnClickListener groupOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer tag = (Integer) v.getTag();
			if (groups[tag].isCheck()) {
				groups[tag].setCheck(false);
			} else {
				groups[tag].setCheck(true);
			}
			// Example: unchecking group 1 whose two items of 10 MB and 20 MB are both chosen
			// lowers clean_size by 30 MB. Items already unchosen leave it unchanged.
			switch (tag) {
			case 0:
				List<CleanUpInfo> memoryList = (List<CleanUpInfo>) datas.get(tag);
				for (CleanUpInfo info : memoryList) {
					if (info.isIscheck() != groups[tag].isCheck())
						clean_size += info.isIscheck() ? -info.getUsed() : info.getUsed();
					info.setIscheck(groups[tag].isCheck());
				}
				break;

			case 1:
				List<AppPackageInfo> cacheList = (List<AppPackageInfo>) datas
						.get(tag);
				for (AppPackageInfo info : cacheList) {
					if (info.isChoose() != groups[tag].isCheck())
						clean_size += info.isChoose() ? -info.getSize() : info.getSize();
					info.setChoose(groups[tag].isCheck());
				}
				break;
			case 2:
				List<AppPackageInfo> apkList = (List<AppPackageInfo>) datas
						.get(tag);
				for (AppPackageInfo info : apkList) {
					if (info.isChoose() != groups[tag].isCheck())
						clean_size += info.isChoose() ? -info.getSize() : info.getSize();
					info.setChoose(groups[tag].isCheck());
				}
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(SHOW_COULD_CLEAN_SIZE);
		}
	};

	private void showScanningMsg(String msg) {
	}

	/**
	 * Writes into the result header's path line.
	 */
	private void showCleaningMsg(String msg) {
		TextView text = (TextView) findViewById(R.id.tc_text_clean_path);
		text.setText(msg);
	}

	private void showScanningSize(String str) {
	}

	/**
	 * Puts the number and the unit into two separate text views, so the formatted string must
	 * split into at least two parts on a space.
	 */
	private void showCleaningSize(String str) {
		String[] arr = str.split(" ");
		TextView text = (TextView) findViewById(R.id.tc_text_clean_size);
		text.setText(arr[0]);
		TextView unitText = (TextView) findViewById(R.id.tc_text_clean_unit);
		unitText.setText(arr[1]);
	}

	/**
	 * Also makes the suggested size visible again after START_CLEANING_WHAT has hidden it.
	 */
	private void showCouldSize(String size) {
		TextView text = (TextView) findViewById(R.id.tc_text_junkfiles_size);
		text.setText(size);
		text.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing isTaskNotCancelled makes the handler ignore later size messages; all four tasks are
	 * cancelled with interruption.
	 */
	private void stopScanning() {
		isTaskNotCancelled = false;
		isStop = true;
		mScanMemoryTask.cancel(true);
		mScanCacheTask.cancel(true);
		mScanObsoleteAPKsTask.cancel(true);
		mScanDepthTask.cancel(true);
	}

	/**
	 * The depth and cache scans start here and the obsolete-APK scan from message 103. AsyncTask
	 * runs them one after another, and the memory scan, started by the cache scan's completion
	 * message, comes last, so its completion (101) shows the result with every group filled.
	 */
	private void startScanning() {
		// The message is queued, so it is handled after onCreate returns. The APK task is still
		// PENDING then, so it starts when the preference allows.
		handler.sendEmptyMessage(103);
		mScanDepthTask.execute();
		mScanCacheTask.execute();
	}

	/**
	 * The scanning layout slides up by its own height while the result layout slides in from below
	 * by the same distance. The first animation's start swaps the two layouts and posts the result
	 * figures. The second animation's end slides up the clean button, rotates the scale layout and
	 * starts the colour thread.
	 */
	private void showScanningResultAnima() {

		AnimUtils.startTranslateAnimation(layout_scanning,
				new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						layout_result.setVisibility(View.VISIBLE);
						layout_scanning.setVisibility(View.INVISIBLE);

						handler.sendEmptyMessage(SHOW_SCANNING_RESULT);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				}, 0, 0, 0, -layout_scanning.getHeight());

		AnimUtils.startTranslateAnimation(layout_result,
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						layout_scanning.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();

						View view = findViewById(R.id.tc_btn_clean_junkfiles);
						AnimUtils.startTranslateAnimation(view, null, 0, 0,
								view.getHeight(), 0);
						view = findViewById(R.id.tc_scale_layout);
						view.setVisibility(View.VISIBLE);
						RotateAnimation rotateAnim = new RotateAnimation(
								view.getWidth() / 2, view.getHeight() / 2, true);
						rotateAnim.setFillAfter(true);
						view.startAnimation(rotateAnim);

						// Steps the colour every 100 ms until setRGB(false) sets isEnd. Below 100
						// MB, red rises by 2 from 148 and reaches 255 after at most 54 steps,
						// about 5.4 s. setRGB is synchronized with the handler's calls, and the
						// painting is done through bgHandler.
						new Thread(new Runnable() {
							public void run() {
								while (!isEnd) {
									setRGB(false);
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();

					}
				}, 0, 0, layout_scanning.getHeight(), 0);
	}

	/**
	 * JunkFilesCleanedActivity.fromAdvanced is reset before every launch. A null bundle starts a plain
	 * intent; otherwise the bundle's extras are kept. Either way this activity finishes.
	 */
	private void persentCleanedActivity(Bundle bundle) {
		JunkFilesCleanedActivity.fromAdvanced = false;
		if (bundle == null) {
			Intent intent = new Intent(this, JunkFilesCleanedActivity.class);
			intent.putExtra("come_from", "StandardActivity");
			startActivity(intent);
		} else {
			bundle.putString("come_from", "StandardActivity");
			ToolUtils.presentContext(this, JunkFilesCleanedActivity.class,
					bundle);
		}
		this.finish();
	}

	/**
	 * Logs the stop event only when every relevant task reports cancelled. The APK task counts
	 * only while the APK scan preference is on.
	 */
	private void setLogEvent() {
		try {
			if (PreferenceHelper.getContent(this,
					"setting_file_apk_scan", true)) {
				if (mScanMemoryTask.isCancelled()
						&& mScanCacheTask.isCancelled()
						&& mScanDepthTask.isCancelled()
						&& mScanObsoleteAPKsTask.isCancelled()) {
					FlurryAgent.logEvent("StopJunkScanButton");
				}
			} else {
				if (mScanMemoryTask.isCancelled()
						&& mScanCacheTask.isCancelled()
						&& mScanDepthTask.isCancelled()) {
					FlurryAgent.logEvent("StopJunkScanButton");

				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		System.out.println("-----------parentheight = "
				+ parent.getHeight());

		// Example: tapping an unchecked memory item using 15 MB checks it and adds 15 MB to
		// clean_size. The group's own flag is not changed by item taps.
		switch (groupPosition) {
		case 0:
			List<CleanUpInfo> lsc = (List<CleanUpInfo>) datas.get(groupPosition);
			CleanUpInfo clean_info = lsc.get(childPosition);
			if (clean_info.isIscheck()) {
				clean_info.setIscheck(false);
				clean_size = clean_size - clean_info.getUsed();
			} else {
				clean_info.setIscheck(true);
				clean_size = clean_size + clean_info.getUsed();
			}
			break;
		case 1:
		case 2:
			List<AppPackageInfo> lsp = (List<AppPackageInfo>) datas
					.get(groupPosition);
			AppPackageInfo package_info = lsp
					.get(childPosition);
			if (package_info.isChoose()) {
				package_info.setChoose(false);
				clean_size = clean_size - package_info.getSize();
			} else {
				package_info.setChoose(true);
				clean_size = clean_size + package_info.getSize();
			}
			break;
		case 3:
			// Stops the ring and resets ScanStatus before opening the advanced screen. This
			// activity is not finished here.
			tc_insideview.clearAnimation();
			ScanStatus.onDestroy();
			ToolUtils.presentContext(this, AdvancedActivity.class);
			break;
		default:
			break;
		}

		adapter.notifyDataSetChanged();
		handler.sendEmptyMessage(SHOW_COULD_CLEAN_SIZE);
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	@Override
	public void onClick(View view) {
		// Every click that reaches this method finishes the activity afterwards, including after
		// the advanced screen is opened. Ids not listed only finish.
		switch (view.getId()) {
		case R.id.title:
		case R.id.img_back_scaning:
			stopScanning();
			break;
		case R.id.tc_title_memu_result:
			ToolUtils.presentContext(this, AdvancedActivity.class);
			break;
		case R.id.tc_title_memu_scaning:
			stopScanning();
			ToolUtils.presentContext(this, AdvancedActivity.class);
			break;
		}

		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key logs the stop event and then falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			setLogEvent();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Bands by total_size: below 100 MB red climbs to 255 with green 204 and blue 35. From 100 MB
	 * up to 300 MB green falls to 100 and blue to 0. From 300 MB up green falls to 5. Example: at
	 * 150 MB, (148, 204, 35) becomes (150, 202, 34) in one step. Both limits fit in an int.
	 */
	private synchronized void setRGB(boolean isScan) {
		if (isScan) {
			if (total_size < 100 * 1024 * 1024) {
				if (red < 255)
					red = red + 2;
				if (red > 255)
					red = 255;
				green = 204;
				blue = 35;
			} else if (total_size >= 100 * 1024 * 1024
					&& total_size < 300 * 1024 * 1024) {
				if (red < 255)
					red = red + 2;
				if (red > 255)
					red = 255;
				if (green > 100)
					green = green - 2;
				if (green < 100)
					green = 100;
				if (blue > 0)
					blue = blue - 1;
				if (blue < 0)
					blue = 0;
			} else {
				if (red < 255)
					red = red + 2;
				if (red > 255)
					red = 255;
				if (green > 5)
					green = green - 2;
				if (green < 5)
					green = 5;
				if (blue > 0)
					blue = blue - 1;
				if (blue < 0)
					blue = 0;
			}
		} else {
			if (total_size < 100 * 1024 * 1024) {
				if (red < 255)
					red = red + 2;
				if (red > 255)
					red = 255;
				green = 204;
				blue = 35;
				// Only the non-scan path can finish the colour thread, once the band's target
				// colour has been reached.
				if (red == 255 && green == 204 && blue == 35) {
					isEnd = true;
				}
			} else if (total_size >= 100 * 1024 * 1024
					&& total_size < 300 * 1024 * 1024) {
				if (red < 255)
					red = red + 2;
				if (red > 255)
					red = 255;
				if (green > 100)
					green = green - 2;
				if (green < 100)
					green = 100;
				if (blue > 0)
					blue = blue - 1;
				if (blue < 0)
					blue = 0;
				if (red == 255 && green == 100 && blue == 0) {
					isEnd = true;
				}
			} else {
				if (red < 255)
					red = red + 2;
				if (red > 255)
					red = 255;
				if (green > 5)
					green = green - 2;
				if (green < 5)
					green = 5;
				if (blue > 0)
					blue = blue - 1;
				if (blue < 0)
					blue = 0;
				if (red == 255 && green == 5 && blue == 0) {
					isEnd = true;
				}
			}
		}

		// The view updates go through bgHandler, so they are applied on its thread even when
		// setRGB is called from the colour thread.
		bgHandler.sendEmptyMessage(1);
	}

	/**
	 * Paints the current colour on both screens, both rings and both menu labels. Example: at
	 * (255, 100, 0) the path line background becomes (250, 105, 5).
	 */
	private Handler bgHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				tc_outsideview.setColor(Color.rgb(red, green, blue));

				layout_scanning.setBackgroundColor(Color.rgb(red, green, blue));
				tc_insideview.setVisibility(View.VISIBLE);
				tc_insideview.setColor(Color.rgb(red, green, blue));
				tc_insideview.postInvalidate();
				TextView memu_result = (TextView) findViewById(R.id.tc_title_memu_result);
				memu_result.setTextColor(Color.rgb(red, green, blue));
				TextView memu_scaning = (TextView) findViewById(R.id.tc_title_memu_scaning);
				memu_scaning.setTextColor(Color.rgb(red, green, blue));
				layout_result.setBackgroundColor(Color.rgb(red, green, blue));
				findViewById(R.id.tc_text_clean_path).setBackgroundColor(
						Color.rgb(red - 5, green + 5, blue + 5));
				break;
			}
		}
	};

}

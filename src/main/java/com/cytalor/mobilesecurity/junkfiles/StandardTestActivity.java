/*
 * Runs a junk-file scan and lets the user pick what to clean. onCreate builds the four result
 * groups, the title bar and both layouts, then starts a ScanTask whose onStart asks the
 * StandardToolUtils singleton to collect process memory, app caches and APK files from external
 * storage. The tool reports each path and size through the Handler, which advances the progress
 * view and adds to the totals and group sizes. When the scan result arrives, the scanning layout
 * slides up and the result layout slides in. An expandable list there shows the singleton's lists,
 * and the group and item click listeners toggle check flags on those same objects.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppInfo;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.GroupInfo;
import com.cytalor.mobilesecurity.utils.AnimUtils;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.StandardToolUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.mobilesecurity.weight.RectangleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardTestActivity extends BaseActivity implements
		View.OnClickListener, IJunkFilesWhat {
	private RectangleView progressView;
	private View layoutScanning;// 扫描布局
	private View layoutResult;// 扫描结果布局

	/**
	 * The singleton's lists are the backing data for both the scan and the adapter, so they are
	 * shared between the two.
	 */
	private StandardToolUtils standardTool;
	private ScanTask mInternalScanning;// 垃圾清理时扫描器
	private ScanTask mDeleteScanning;// 垃圾清理时的删除文件任务
	/**
	 * Each size message adds the same amount to both totals, so within this class they stay equal.
	 */
	private long scanTotalSize;// 扫描出的垃圾总数
	private long deleteTotalSize;// 选中的删除的垃圾总数

	private ArrayList<GroupInfo> groups;
	/**
	 * Keyed by group name; each value is the matching list taken from standardTool in initData.
	 */
	private Map<String, List<?>> datas;
	private ExpandableListView expListView;
	private StandardTestAdapater adapter;
	/**
	 * An invisible, non-selectable list header that reserves room under the floating top layout;
	 * onScroll measures scrolling against it.
	 */
	private View mPlaceHeaderView;
	private AccelerateDecelerateInterpolator mSmoothInterpolator;

	/**
	 * 接收扫描结果
	 */
	private Handler handler = new Handler() {
		// Scratch fields reused by every message rather than being reallocated.
		private long size;
		private GroupInfo info;

		// A no-argument Handler binds to the looper of the thread that creates it, which here is
		// the activity's main thread, so this method can touch views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCANNING_PATH_WHAT:
				showScanningMsg((String) msg.obj);
				// setScanningProgress advances the indicator again after this +1; see the trace
				// there.
				setScanningProgress(progressView.getProgress() + 1);
				break;
			case MEMORY_SIZE_WHAT:
			case CACHE_SIZE_WHAT:
			case OBSOLETE_APKS_SIZE_WHAT:
			case DEPTH_BOOST_SIZE_WHAT:
				size = (Long) msg.obj;
				scanTotalSize += size;
				deleteTotalSize += size;
				showScanningSize(FileToolUtils.formatFileSize(scanTotalSize));
				// The group is looked up by the message code itself, so each size code must equal
				// the position of its group in groups (0 to 3).
				info = groups.get(msg.what);
				info.setSize(info.getSize() + size);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The order matters: initData must fill groups and datas before initResultView builds the
	 * adapter, and initScanningView must set progressView before scanning starts, because the
	 * handler reads it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_layout_junkfiles_test);
		mSmoothInterpolator = new AccelerateDecelerateInterpolator();
		initData();
		initTitle();
		initScanningView();
		initResultView();
		scanningData();
	};

	private void scanningData() {
		mInternalScanning = new ScanTask(new ScanTask.OnScanListener() {

			@Override
			public void onResult(Object obj) {

				// These are entry counts in each list, not byte sizes; they are only logged.
				long memorySize = standardTool.mMemoryList.size();
				long cacheSize = standardTool.mCacheList.size();
				long obsoleteSize = standardTool.mObsoleteAPKList.size();
				logger("onResult:memorySize=" + memorySize + ",cacheSize="
						+ cacheSize + ",obsoleteSize=" + obsoleteSize);
				showScanningResulte();
			}

			@Override
			public void onProgress(Object[] v) {
			}

			@Override
			public Object onStart() {
				// 获取进程内存：状态和进度
				standardTool.getProcessMemory(getApplicationContext(), handler,
						MEMORY_SIZE_WHAT, SCANNING_PATH_WHAT);

				// 获取缓存：状态和进度
				standardTool.getAPPInternalCache(getApplicationContext(),
						handler, CACHE_SIZE_WHAT, SCANNING_PATH_WHAT);

				// Passed as the root from which the tool looks for APK files.
				File root = Environment.getExternalStorageDirectory();
				standardTool.getSDCardAllAPKFiles(getApplicationContext(), root,
						handler, OBSOLETE_APKS_SIZE_WHAT, SCANNING_PATH_WHAT);

				// 获取垃圾
				standardTool.setDepthBoostSize(10000);

				// No result object is produced; onResult ignores its argument and reads the
				// singleton's lists.
				return null;
			}
		});
		mInternalScanning.execute();
	}

	/**
	 * Only builds the task and does not start it, so callers must call mDeleteScanning.execute()
	 * afterwards, as onClick does.
	 */
	private void delete() {
		//删除任务
		mDeleteScanning = new ScanTask(new ScanTask.OnScanListener() {
			
			@Override
			public void onResult(Object obj) {
				
			}
			
			@Override
			public void onProgress(Object[] v) {
				
			}
			
			@Override
			public Object onStart() {
				standardTool.cleanProcessMemory(getApplicationContext(), handler,
						MEMORY_CLEANING_SIZE, CLEANING_PATH_WHAT);
				return null;
			}
		});
		
	}

	/**
	 * Slides the scanning layout up by its own height while the result layout slides up from that
	 * same offset to 0, so the two panels appear to swap in place.
	 */
	private void showScanningResulte() {

		AnimUtils.startTranslateAnimation(layoutScanning, null, 0, 0, 0,
				-layoutScanning.getHeight());
		AnimUtils.startTranslateAnimation(layoutResult,
				new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Shown at animation start so the sliding panel is visible while it moves;
						// the totals are refreshed here because they were still 0 when
						// initResultView ran.
						layoutResult.setVisibility(View.VISIBLE);
						findViewById(R.id.tc_junkfile_layout)
								.setBackgroundResource(
										R.drawable.tc_junkfile_result_bg);
						showCleaningSize(FileToolUtils
								.formatFileSize(deleteTotalSize));

						showCleaningMsg("Total found:"
								+ FileToolUtils.formatFileSize(scanTotalSize));
						((TextView) findViewById(R.id.tc_text_suggested))
								.setText("Suggested");
						showCouldSize(FileToolUtils
								.formatFileSize(deleteTotalSize));
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The scanning layout is hidden only after the slide ends, so it stays
						// visible while it moves out.
						layoutScanning.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						TextView btn = (TextView) findViewById(R.id.tc_title_memu);
						btn.setTextColor(getResources().getColor(
								R.color.tc_red_number_cancle));

						View view = findViewById(R.id.tc_btn_clean_junkfiles);
						// The clean button slides up from one of its own heights below to its
						// resting place.
						AnimUtils.startTranslateAnimation(view, null, 0, 0,
								view.getHeight(), 0);

						view = findViewById(R.id.tc_scale_layout);
						view.setVisibility(View.VISIBLE);
						// Rotates around the centre of the view; fill-after keeps the final
						// rotated state instead of snapping back.
						RotateAnimation rotateAnim = new RotateAnimation(
								view.getWidth()/2, view.getHeight()/2, true);
						rotateAnim.setFillAfter(true);
						view.startAnimation(rotateAnim);

					}
				}, 0, 0, layoutScanning.getHeight(), 0);

	}

	private void setScanningProgress(int progress) {
		int total = progressView.getTotalCount();
		// Example with a total of 10: a current value of 7 arrives as 8 and is stored as 9, while
		// a current value of 9 arrives as 10 and wraps to 0.
		progress = progress >= total ? 0 : progress + 1;
		progressView.setProgress(progress);
	}

	private void showCleaningMsg(String msg) {
		TextView text = (TextView) findViewById(R.id.tc_text_clean_path);
		text.setText(msg);
	}

	/**
	 * Expects text with a value and a unit separated by a space, because arr[1] is read; text
	 * without a space would fail here.
	 */
	private void showCleaningSize(String str) {
		String[] arr = str.split(" ");
		TextView text = (TextView) findViewById(R.id.tc_text_clean_size);
		text.setText(arr[0]);
		text = (TextView) findViewById(R.id.tc_text_clean_unit);
		text.setText(arr[1]);
	}

	/**
	 * 建议可以清除xxx数据
	 * 
	 * @param size
	 */
	private void showCouldSize(String size) {
		TextView text = (TextView) findViewById(R.id.tc_text_junkfiles_size);
		text.setText(size);
		text.setVisibility(View.VISIBLE);
	}

	private void showScanningMsg(String msg) {
		TextView text = (TextView) findViewById(R.id.text_scanning_path);
		text.setText(msg);
	}

	/**
	 * 
	 * @param str
	 *            XX MB
	 */
	private void showScanningSize(String str) {
		// Same value-and-unit split as showCleaningSize, filling the scanning counter instead.
		String[] arr = str.split(" ");
		TextView text = (TextView) findViewById(R.id.text_scanning_size);
		text.setText(arr[0]);
		text = (TextView) findViewById(R.id.text_scanning_unit);
		text.setText(arr[1]);
	}

	/**
	 * 显示扫描结果布局，布局上面为一个按钮，下面具体项
	 */
	private void initResultView() {
		View view = findViewById(R.id.tc_btn_clean_junkfiles);
		view.setOnClickListener(this);
		TextView text = (TextView) findViewById(R.id.tc_text_clean_junkfiles);
		text.setText("Clean Junk");
		text.setTypeface(CreateFontUtils
				.createFromAsset(this, CreateFontUtils.FONT_BOLD));

		// scanTotalSize is still 0 here; the real totals are written when the result animation
		// starts.
		TextView junkSizeText = (TextView) findViewById(R.id.tc_text_junkfiles_size);
		junkSizeText.setText(FileToolUtils.formatFileSize(scanTotalSize));
		junkSizeText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));

		TextView suggestedText = (TextView) findViewById(R.id.tc_text_suggested);
		suggestedText.setText("Suggested");
		suggestedText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));

		String str_size = FileToolUtils.formatFileSize(scanTotalSize);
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
		cleanPathText.setText("Total found:" + str_size);
		cleanPathText.setBackgroundColor(0xfff78253);
		cleanPathText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));

		// 初始化数据
		expListView = (ExpandableListView) findViewById(R.id.listview);
		expListView.setVerticalScrollBarEnabled(true);

		// Passing the list as parent with attachToRoot false gives the header list layout params
		// without adding it twice.
		mPlaceHeaderView = LayoutInflater.from(this).inflate(
				R.layout.tc_layout_header, expListView, false);
		mPlaceHeaderView.setVisibility(View.INVISIBLE);// 占位

		// Passing false for isSelectable keeps taps on the placeholder from being treated as list
		// clicks.
		expListView.addHeaderView(mPlaceHeaderView, null, false);

		adapter = new StandardTestAdapater(this, groups, datas);
		adapter.setGroupOnClickListener(groupOnClickListener);
		adapter.setGroupItemOnCickListener(groupItemOnCickListener);
		expListView.setAdapter(adapter);

		expListView.setGroupIndicator(null);
		// Groups 1 to 3 start expanded; group 0 (Memory Boost) starts collapsed.
		expListView.expandGroup(1);
		expListView.expandGroup(2);
		expListView.expandGroup(3);
		expListView.setOnScrollListener(listviewOnScrollListener);
		expListView.setLayoutAnimation(JunkFilesUtils.getListAnim());

	}

	/**
	 *	扫描界面初始化
	 */
	private void initScanningView() {
		layoutScanning = findViewById(R.id.layout_scanning);
		layoutScanning.setVisibility(View.VISIBLE);
		layoutResult = findViewById(R.id.layout_result);
		layoutResult.setVisibility(View.GONE);

		progressView = (RectangleView) findViewById(R.id.rectangleview);
		// Started here so the indicator runs before the first path message arrives.
		progressView.start();

		TextView pathText = (TextView) findViewById(R.id.text_scanning_path);
		pathText.setText("Scanning...");
		pathText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));
		TextView sizeText = (TextView) findViewById(R.id.text_scanning_size);
		sizeText.setText("0.00");
		sizeText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));
		TextView unitText = (TextView) findViewById(R.id.text_scanning_unit);
		unitText.setText("KB");
		unitText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));

		TextView stopText = (TextView) findViewById(R.id.tc_text_junkfiles);
		stopText.setText("STOP");
		stopText.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_BOLD));
		View btn = findViewById(R.id.tc_btn_junkfiles);
		btn.setOnClickListener(this);
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("Junk Standard");
		title.setOnClickListener(this);

		TextView btn = (TextView) findViewById(R.id.tc_title_memu);
		btn.setVisibility(View.VISIBLE);
		btn.setText("Advanced");
		btn.setTextColor(getResources().getColor(R.color.tc_scanning_bg));
		btn.setBackgroundResource(R.drawable.tc_title_menu_press);
		btn.setOnClickListener(this);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setVisibility(View.VISIBLE);
		imgBack.setImageResource(R.drawable.tc_back);
		imgBack.setOnClickListener(this);

	}

	/**
	 * The index passed to add and the first GroupInfo argument are the same for each group; the
	 * handler and both click listeners rely on these positions.
	 */
	private void initData() {
		standardTool = StandardToolUtils.getInstance();
		groups = new ArrayList<GroupInfo>();
		groups.add(0, new GroupInfo(
				0, true, 0, "Memory Boost"));
		groups.add(1, new GroupInfo(
				1, true, 0, "Cache Boost"));
		groups.add(2, new GroupInfo(
				2, true, 0, "Obsolete Boost"));
		groups.add(3, new GroupInfo(
				3, true, 0, "Depth Boost"));

		// The map holds the list objects standardTool holds at this moment, so the adapter shows
		// whatever the tool puts in them.
		datas = new HashMap<String, List<?>>();
		datas.put(groups.get(0).getName(),
				standardTool.mMemoryList);
		datas.put(groups.get(1).getName(),
				standardTool.mCacheList);
		datas.put(groups.get(2).getName(),
				standardTool.mObsoleteAPKList);
		datas.put(groups.get(3).getName(),
				standardTool.mDepthBoostList);

	}

	/**
	 * 分组选中事件
	 */
	private View.OnClickListener groupOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The adapter must tag each group view with its group position as an Integer.
			int groupPosition = (Integer) v.getTag();

			GroupInfo group = groups.get(groupPosition);
			boolean isCheck = group.isCheck();
			group.setCheck(!isCheck);
			// Setting a group's flag copies it to every child of groups 0 and 1 (AppInfo) and
			// group 2 (AppPackageInfo); group 3 only changes its own flag.
			switch (groupPosition) {
			case 0:
			case 1:
				// This unchecked cast depends on initData mapping groups 0 and 1 to lists of
				// AppInfo.
				List<AppInfo> lsapp = (List<AppInfo>) datas.get(group.getName());
				for (AppInfo info : lsapp) {
					info.setCheck(group.isCheck());
				}
				break;
			case 2:
				List<AppPackageInfo> lspkg = (List<AppPackageInfo>) datas
						.get(group.getName());
				for (AppPackageInfo info : lspkg) {
					info.setChoose(group.isCheck());
				}
				break;
			default:
				break;
			}

			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * item选中事件
	 */
	private View.OnClickListener groupItemOnCickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag must be an adapter Item that carries both the group and child positions.
			StandardTestAdapater.Item item = (StandardTestAdapater.Item) v
					.getTag();
			String key = groups.get(item.groupsPosition).getName();
			switch (item.groupsPosition) {
			case 0:
			case 1:
				AppInfo appInfo = ((List<AppInfo>) datas.get(key))
						.get(item.childPosition);
				appInfo.setCheck(!appInfo.isCheck());
				break;
			case 2:
				AppPackageInfo pckInfo = ((List<AppPackageInfo>) datas.get(key))
						.get(item.childPosition);
				// Toggles the flag only; the group's own check state is not recomputed from its
				// children.
				pckInfo.setChoose(pckInfo.isChoose() ? false : true);
				break;
			default:
				break;
			}

			adapter.notifyDataSetChanged();
		}
	};
	private AbsListView.OnScrollListener listviewOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Fixed Header
			int scrollY = JunkFilesUtils.getScrollY(expListView, mPlaceHeaderView);

			View move_layout = findViewById(R.id.tc_move_layout);
			View scaleLayout = findViewById(R.id.tc_scale_layout);
			// The header may move up by at most its height minus the clean-path text height, so
			// that strip stays on screen.
			int mMinHeaderTranslation = -mPlaceHeaderView.getHeight()
					+ findViewById(R.id.tc_text_clean_path).getHeight();
			ViewHelper
					.setTranslationY(move_layout, Math.max(-scrollY, mMinHeaderTranslation));
			// Example: header 400 and path text 60 give a limit of -340; scrolling 170 translates
			// by -170, ratio 0.5, and the accelerate-decelerate curve maps 0.5 to 0.5.
			float ratio = JunkFilesUtils.clamp(
					ViewHelper.getTranslationY(move_layout)
							/ mMinHeaderTranslation, 0.0f, 1.0f);
			JunkFilesUtils.interpolate(scaleLayout, findViewById(R.id.layout_title),
					move_layout, mSmoothInterpolator.getInterpolation(ratio));

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tc_btn_junkfiles:
			// Sets the tool's stop flag and then cancels the task, so both the tool and the task
			// get a stop request.
			if (!standardTool.isStop()) {
				standardTool.setStop(true);
			}
			mInternalScanning.cancel(true);
			break;
		case R.id.tc_btn_clean_junkfiles:
			delete();
			// After the delete task starts, the result transition is replayed.
			mDeleteScanning.execute();
			showScanningResulte();
			break;
		case R.id.title:
		case R.id.img_back:
			// The scan is cancelled before finish so it is not left running for a closed activity.
			mInternalScanning.cancel(true);
			finish();
			break;

		case R.id.tc_title_memu:
			ToolUtils.presentContext(this, AdvancedActivity.class);
			break;
		default:
			break;
		}

	}

}

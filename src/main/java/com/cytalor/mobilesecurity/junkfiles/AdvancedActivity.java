/*
 * Builds three empty groups, each with its own list in datas, sets up the two panels and starts
 * mScanTask, in that order, as the adapter and the handler need the groups and views first. While
 * the walk runs, the helpers post size messages to handler, which adds them to the group sizes and
 * total_size and redraws the scanning text; when it ends, onResult fills the lists and posts
 * SHOW_SCANNING_RESULT to switch panels. Checking rows keeps clean_size, and Clean runs
 * mDeleteTask at most once. The field isStop and the static FileToolUtils.isStop stop the walk
 * together.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.bean.GroupInfo;
import com.cytalor.mobilesecurity.bean.ScanStatus;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.utils.CacheUtils;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.MediaFactory;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.mobilesecurity.weight.CanvasView;
import com.cytalor.mobilesecurity.weight.InsideView;
import com.cytalor.mobilesecurity.weight.JunkfileTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Advanced clean: scans external storage into My documents (the standard folders), Cache (the
 * folders named in res/raw/cache_file_info) and Big files, with StandardActivity's scan views in
 * their non-standard mode. Cache and big-file rows are checked one by one and Clean deletes the
 * checked ones; a folder row opens the matching media or file screen.
 */
public class AdvancedActivity extends ExpandableListActivity implements
		View.OnClickListener, IJunkFilesWhat {

	// the standard folders of My documents, in the order of their type codes DCIM_FILE_SIZE..
	private static final String[] DOCUMENT_DIRS = { Environment.DIRECTORY_DCIM,
			Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MOVIES,
			Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PICTURES,
			Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_RINGTONES,
			Environment.DIRECTORY_ALARMS, "bluetooth" };

	/**
	 * Keyed by the groups' display names, so each group's list is always reached through
	 * groups[i].getName(); initData puts one list per group before the adapter is built.
	 */
	private Map<String, List<?>> datas = new HashMap<String, List<?>>();
	private GroupInfo[] groups;
	private AdvancedAdapter adapter;
	private boolean isStop;
	/**
	 * clean_size is the sum of the checked rows' sizes and changes only in onChildClick;
	 * total_size is the running sum of every size message and only drives the scanning text.
	 */
	private long clean_size, total_size;

	private View layout_scanning, layout_result;
	private InsideView tc_insideview;
	private JunkfileTextView tc_scan_textview;

	/**
	 * Results are gathered in this listener's own lists and only added to datas in onResult, so
	 * the adapter's lists do not change while the walk is still running.
	 */
	private ScanTask mScanTask = new ScanTask(new ScanTask.OnScanListener() {
		private List<FileInfo> documents = new ArrayList<FileInfo>();
		private List<FileInfo> caches = new ArrayList<FileInfo>();
		private List<FileInfo> big_files = new ArrayList<FileInfo>();

		@Override
		public Object onStart() {
			File root = Environment.getExternalStorageDirectory();
			// The flag is static and STOP or onDestroy can leave it true; without this reset a new
			// walk would end at once.
			FileToolUtils.isStop = false;
			// The stop flag is checked before each folder, so STOP after the third folder leaves
			// the rest of My documents out.
			for (int i = 0; i < DOCUMENT_DIRS.length && !isStop; i++) {
				FileInfo info = new FileInfo();
				File dir = new File(root, DOCUMENT_DIRS[i]);
				info.setName(DOCUMENT_DIRS[i]);
				info.setPath(dir.getAbsolutePath());
				info.setType(DCIM_FILE_SIZE + i);
				FileToolUtils.get_dir_all_files(info, dir, handler, info.getType(), SCANNING_PATH_WHAT);
				documents.add(info);
			}
			ScanStatus.isScaned_cache = true;
			// The cache folders are walked only when their list from res/raw/cache_file_info could
			// be loaded; otherwise Cache stays empty.
			if (CacheUtils.loadMyCaches(AdvancedActivity.this)) {
				CacheUtils.get_app_cache_files(caches, root, handler, isStop, CACHES_FILES_SIZE, SCANNING_PATH_WHAT);
			}
			// The big-file walk is skipped after STOP and when the setting is off; the setting
			// defaults to on.
			if (!isStop && PreferenceHelper.getContent(AdvancedActivity.this, "setting_big_file_scan", true)) {
				FileToolUtils.get_sdcard_big_file(big_files, root, handler, BIG_FILES_SIZE, SCANNING_PATH_WHAT, null);
			}
			// the lists the image, music and video screens show
			MediaFactory factory = MediaFactory.getInstance();
			factory.loadImage(getContentResolver());
			factory.loadMusic(getContentResolver());
			factory.loadVideo(getContentResolver());
			return null;
		}

		// Appends the three lists in group order, 0 My documents, 1 Cache, 2 Big files, the same
		// indices addSize and the delete task use.
		@Override
		public void onResult(Object obj) {
			((List<FileInfo>) datas.get(groups[0].getName())).addAll(documents);
			((List<FileInfo>) datas.get(groups[1].getName())).addAll(caches);
			((List<FileInfo>) datas.get(groups[2].getName())).addAll(big_files);
			ScanStatus.isScaned_files = true;
			// Goes through the handler, so showResult runs in handleMessage like the size updates
			// sent earlier.
			handler.sendEmptyMessage(SHOW_SCANNING_RESULT);
		}

		@Override
		public void onProgress(Object[] values) {
		}
	});

	/**
	 * Deletes the checked caches and big files. Copies of the lists are handed over, as the
	 * delete calls remove entries while the shown lists stay as they are until this screen closes.
	 */
	private ScanTask mDeleteTask = new ScanTask(new ScanTask.OnScanListener() {
		@Override
		public Object onStart() {
			// Caches are deleted before big files; both get the same handler, which shows each
			// path under CLEANING_PATH_WHAT and takes the sizes off the groups.
			CacheUtils.deleteCahceFile(new ArrayList<FileInfo>((List<FileInfo>) datas.get(groups[1].getName())),
					handler, CACHES_FILES_SIZE, CLEANING_PATH_WHAT);
			FileToolUtils.deleteListFile(new ArrayList<FileInfo>((List<FileInfo>) datas.get(groups[2].getName())),
					handler, BIG_FILES_SIZE, CLEANING_PATH_WHAT);
			return null;
		}

		// Adds the amount just cleaned to the sums, as StandardActivity does.
		@Override
		public void onResult(Object obj) {
			// Example: with 30 MB stored as today's sum and clean_size 20 MB, the new today's sum
			// is 50 MB, and "cleaned_size" holds 20 MB; the edit is committed before
			// JunkFilesCleanedActivity is started.
			SharedPreferences pre = getSharedPreferences("cleaned_size", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putLong("cleaned_size", clean_size);
			editor.putLong("today_cleaned_sum_size", pre.getLong("today_cleaned_sum_size", 0) + clean_size);
			editor.putLong("cleaned_sum_size", pre.getLong("cleaned_sum_size", 0) + clean_size);
			editor.commit();
			JunkFilesCleanedActivity.fromAdvanced = true;
			Bundle bundle = new Bundle();
			bundle.putString("come_from", "AdvancedActivity");
			ToolUtils.presentContext(AdvancedActivity.this, JunkFilesCleanedActivity.class, bundle);
			finish();
		}

		@Override
		public void onProgress(Object[] values) {
		}
	});

	/**
	 * Size codes add to their group and the total: the folder type codes to My documents,
	 * CACHES_FILES_SIZE to Cache and BIG_FILES_SIZE to Big files (negative while cleaning).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The listed codes are handled first, and any other code goes to the default branch as
			// a folder type.
			switch (msg.what) {
			case SCANNING_PATH_WHAT:
				tc_scan_textview.onUpdateDraw(total_size);
				break;
			case CLEANING_PATH_WHAT:
				showCleaningMsg((String) msg.obj);
				break;
			case CACHES_FILES_SIZE:
				addSize(1, (Long) msg.obj);
				break;
			case BIG_FILES_SIZE:
				addSize(2, (Long) msg.obj);
				break;
			case SHOW_SCANNING_RESULT:
				showResult();
				break;
			default:
				// Only codes from DCIM_FILE_SIZE to BLUETOOTH_FILE_SIZE count toward My documents;
				// any other unknown code is ignored.
				if (msg.what >= DCIM_FILE_SIZE && msg.what <= BLUETOOTH_FILE_SIZE) {
					addSize(0, (Long) msg.obj);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.tc_layout_junkfiles);
		initData();
		initTitle();
		initView();
		// Started last, as the handler it posts to touches tc_scan_textview, which initView sets.
		mScanTask.execute();
	}

	private void initData() {
		// Array index and GroupInfo id match, and both are the positions the adapter and
		// onChildClick use.
		groups = new GroupInfo[] {
				new GroupInfo(0, false, R.drawable.ic_launcher, getString(R.string.tc_junkfile_my_documents)),
				new GroupInfo(1, false, R.drawable.ic_launcher, getString(R.string.tc_junkfile_cache)),
				new GroupInfo(2, false, R.drawable.ic_launcher, getString(R.string.tc_junkfile_big_files)) };
		for (GroupInfo group : groups) {
			datas.put(group.getName(), new ArrayList<FileInfo>());
		}
	}

	private void initTitle() {
		// The scanning and result panels each have their own title bar; index i pairs the ids of
		// one bar, and both get the same texts and listeners.
		int[] titles = { R.id.title_scaning, R.id.title_result };
		int[] menus = { R.id.tc_title_memu_scaning, R.id.tc_title_memu_result };
		int[] backs = { R.id.img_back_scaning, R.id.img_back_result };
		for (int i = 0; i < 2; i++) {
			TextView title = (TextView) findViewById(titles[i]);
			title.setVisibility(View.VISIBLE);
			title.setText("Junk Advanced");
			title.setOnClickListener(this);
			TextView menu = (TextView) findViewById(menus[i]);
			menu.setVisibility(View.VISIBLE);
			menu.setText("Standard");
			menu.setTextColor(getResources().getColor(R.color.tc_white));
			menu.setBackgroundResource(R.drawable.tc_title_menu_press);
			menu.setOnClickListener(this);
			ImageView back = (ImageView) findViewById(backs[i]);
			back.setVisibility(View.VISIBLE);
			back.setImageResource(R.drawable.tc_back);
			back.setOnClickListener(this);
		}
	}

	private void initView() {
		layout_scanning = findViewById(R.id.layout_scanning);
		layout_result = findViewById(R.id.layout_result);
		layout_result.setVisibility(View.GONE);

		((CanvasView) findViewById(R.id.tc_outsideview)).setStandard(false);
		// The inside view spins with a linear rotation until showResult or onDestroy clears it.
		tc_insideview = (InsideView) findViewById(R.id.tc_insideview);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tc_rotate);
		operatingAnim.setInterpolator(new LinearInterpolator());
		tc_insideview.startAnimation(operatingAnim);
		tc_scan_textview = (JunkfileTextView) findViewById(R.id.tc_scan_textview);

		TextView text = (TextView) findViewById(R.id.tc_text_junkfiles);
		text.setText(R.string.tc_stop);
		text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
		// STOP ends the walk early; the scan then shows what it has found.
		findViewById(R.id.tc_btn_junkfiles).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStop = true;
				FileToolUtils.isStop = true;
			}
		});

		findViewById(R.id.tc_btn_clean_junkfiles).setOnClickListener(cleanBtnOnClickListener);
		text = (TextView) findViewById(R.id.tc_text_clean_junkfiles);
		text.setText(R.string.tc_clean_junk);
		text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
		((TextView) findViewById(R.id.tc_text_suggested)).setText(R.string.tc_suggested);

		ExpandableListView listview = getExpandableListView();
		listview.setCacheColorHint(0);
		// An invisible, unselectable header keeps the first group clear of the result panel drawn
		// over the list; child clicks still get group and child positions, so the header does not
		// shift them.
		View placeHolder = getLayoutInflater().inflate(R.layout.tc_layout_header, listview, false);
		placeHolder.setVisibility(View.INVISIBLE);
		listview.addHeaderView(placeHolder, null, false);
		adapter = new AdvancedAdapter(this, datas, groups);
		listview.setAdapter(adapter);
		listview.setGroupIndicator(null);
		// All three groups start open, so the rows show as soon as the scan ends.
		for (int i = 0; i < groups.length; i++) {
			listview.expandGroup(i);
		}
	}

	/**
	 * group is 0, 1 or 2, the index in groups; a negative size, as sent while cleaning, lowers
	 * both sums.
	 */
	private void addSize(int group, long size) {
		groups[group].setSize(groups[group].getSize() + size);
		total_size += size;
	}

	/**
	 * Swaps the scan panel for the result: the total found is the sum of the three groups, and
	 * nothing is selected yet.
	 */
	private void showResult() {
		layout_scanning.setVisibility(View.GONE);
		layout_result.setVisibility(View.VISIBLE);
		tc_insideview.clearAnimation();
		long total = groups[0].getSize() + groups[1].getSize() + groups[2].getSize();
		// The formatted size is split at its space into number and unit, e.g. "12.5 MB" gives
		// "12.5" and "MB", so the text must have that form.
		String[] arr = FileToolUtils.formatFileSize(total).split(" ");
		((TextView) findViewById(R.id.tc_text_clean_size)).setText(arr[0]);
		((TextView) findViewById(R.id.tc_text_clean_unit)).setText(arr[1]);
		showCleaningMsg(getString(R.string.tc_total_found) + FileToolUtils.formatFileSize(total));
		showCouldSize();
		adapter.notifyDataSetChanged();
	}

	private void showCleaningMsg(String msg) {
		TextView text = (TextView) findViewById(R.id.tc_text_clean_path);
		text.setText(msg);
	}

	private void showCouldSize() {
		TextView text = (TextView) findViewById(R.id.tc_text_junkfiles_size);
		text.setText(FileToolUtils.formatFileSize(clean_size));
		text.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener cleanBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing checked, or sizes that net to zero, give the toast instead of a delete.
			if (clean_size <= 0) {
				Toast.makeText(getApplicationContext(), R.string.tc_toast_no_clean, Toast.LENGTH_SHORT).show();
			} else if (mDeleteTask.getStatus() == ScanTask.Status.PENDING) {
				mDeleteTask.execute();
			}
		}
	};

	/**
	 * A folder row opens its screen with the folder as "file_info"; a cache or big-file row
	 * toggles its check and moves its size in or out of clean_size.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		FileInfo info = (FileInfo) adapter.getChild(groupPosition, childPosition);
		// My documents rows carry a folder type in getType(), which picks the screen to open.
		if (groupPosition == 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("file_info", info);
			switch (info.getType()) {
			case DCIM_FILE_SIZE:
			case PICTURE_FILE_SIZE:
				ToolUtils.presentContext(this, ImagesActivity.class, bundle);
				break;
			case DOWNLOAD_FILE_SIZE:
			case BLUETOOTH_FILE_SIZE:
				ToolUtils.presentContext(this, FileManagerActivity.class, bundle);
				break;
			case MOVIE_FILE_SIZE:
				ToolUtils.presentContext(this, VideoActivity.class, bundle);
				break;
			// Any other folder type, such as music, notifications, ringtones or alarms, opens the
			// music screen.
			default:
				ToolUtils.presentContext(this, MusicActivity.class, bundle);
				break;
			}
		} else {
			info.setCheck(!info.isCheck());
			// Example: checking a 5 MB row with clean_size 12 MB gives 17 MB; unchecking it goes
			// back to 12 MB.
			clean_size += info.isCheck() ? info.getSize() : -info.getSize();
			adapter.notifyDataSetChanged();
			showCouldSize();
		}
		// The superclass result is returned whichever branch ran.
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	/**
	 * The menu opens the standard clean; the title and back arrows close this screen.
	 */
	@Override
	public void onClick(View view) {
		// This listener is set on the title, the menu and the back arrow of both bars; only the
		// menu ids open another screen.
		switch (view.getId()) {
		case R.id.tc_title_memu_scaning:
		case R.id.tc_title_memu_result:
			ToolUtils.presentContext(this, StandardActivity.class);
			break;
		}
		// Runs for every click here, so the menu both opens StandardActivity and closes this
		// screen.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both flags are set so that a walk still running ends at its next check, before the task
		// is cancelled.
		isStop = true;
		FileToolUtils.isStop = true;
		mScanTask.cancel(true);
		tc_insideview.clearAnimation();
		ScanStatus.onDestroy();
	}
}

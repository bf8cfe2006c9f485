/*
 * Runs the settings screen for cleanup reminders and scans. It restores each switch and value text
 * from PreferenceHelper, greys out and disables dependent rows when a switch is off, and writes
 * each change straight back to preferences while adding or clearing the matching notification
 * through SecurityNotificationService. Value rows open a choice dialog whose adapter calls back
 * into settingClick, which re-reads the stored values into the screen. At creation a background
 * task walks the running processes. On the first run it stores system apps that were never updated
 * in the database and collects the others into list. The task row opens the white-list screen only
 * once that scan has finished.
 */
package com.cytalor.mobilesecurity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.adapter.SetUpAdapter;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.db.SQLImpl;
import com.cytalor.mobilesecurity.listener.SettingClick;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.receiver.SecurityNotificationService;
import com.cytalor.mobilesecurity.speedup.AppWhiteListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetUpActivity extends BaseActivity implements
		OnCheckedChangeListener, OnClickListener, SettingClick {
	private CheckBox tc_junk_reminder_checkbox, tc_scan_obsolete_apks_checkbox;
	private CheckBox tc_scan_big_files_checkbox, tc_task_reminder_checkbox;
	private TextView tc_frequency_content, tc_size_content;
	private TextView tc_memory_used_content;
	private TextView tc_filter_by_file_type_content_text;
	private LinearLayout tc_frequency_layout, tc_size_layout;
	private LinearLayout tc_memory_used_layout;
	private LinearLayout tc_task_layout,tc_filter_by_file_layout;
    
	/**
	 * Used only as a set: keys and values are the same package name, marking packages already
	 * placed in list.
	 */
	private HashMap<String,String> listedPackages = new HashMap<String,String>();
	/**
	 * Created and executed once in initView; an AsyncTask instance can run only once, so each
	 * activity instance gets its own.
	 */
	private GetAppInfoTask task;
	/**
	 * Filled by getData on the background thread and read on the UI thread only after
	 * onPostExecute, both for the count and for the white-list extra.
	 */
	public ArrayList<CleanUpInfo> list = new ArrayList<CleanUpInfo>();
	/**
	 * The choice dialog currently open; each value-row click replaces it, and settingClick clears
	 * it when the adapter asks for dismissal.
	 */
	private AlertDialog dialog;
	/**
	 * Set true only in onPostExecute, so it stays false while the process scan is still running.
	 */
	private boolean isFinish=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must come before initShareTask and initShare because both use the views it
		// looks up; it also starts the process scan.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_layout_setup);
		initTitle();
		initView();
		initShareTask();
		initShare();
	}

	/**
	 * Each flag defaults to true when nothing is stored, so on a fresh install all three switches
	 * show on with normal colours. The listeners are already registered, so setChecked fires
	 * onCheckedChanged whenever the stored value differs from the layout's initial state. That
	 * re-saves the same value and adds or clears the matching notification.
	 */
	private void initShareTask() {
		boolean isFile = PreferenceHelper.getContent(this,
				"setting_file_reminder", true);
		tc_junk_reminder_checkbox.setChecked(isFile);
		if (isFile) {
			setFrequencyTextColor(getResources()
					.getColor(R.color.tc_appname), getResources().getColor(
					R.color.tc_appcontent));
		} else {
			setFrequencyTextColor(getResources()
					.getColor(R.color.tc_lightgrey), getResources().getColor(
					R.color.tc_lightgrey));
		}

		boolean isApk = PreferenceHelper.getContent(this,
				"setting_file_apk_scan", true);
		// The obsolete-APK switch has no dependent row, so only its checked state is restored.
		tc_scan_obsolete_apks_checkbox.setChecked(isApk);

		boolean isBigFile = PreferenceHelper.getContent(this,
				"setting_big_file_scan", true);
		tc_scan_big_files_checkbox.setChecked(isBigFile);
		if (isBigFile) {
			setFileTextColor(getResources().getColor(R.color.tc_appname),
					getResources().getColor(R.color.tc_appcontent));
		} else {
			setFileTextColor(getResources().getColor(R.color.tc_lightgrey),
					getResources().getColor(R.color.tc_lightgrey));
		}

		boolean isMemory = PreferenceHelper.getContent(this,
				"setting_task_reminder", true);
		tc_task_reminder_checkbox.setChecked(isMemory);
		if (isMemory) {
			setMemoryTextColor(getResources().getColor(R.color.tc_appname),
					getResources().getColor(R.color.tc_appcontent));
		} else {
			setMemoryTextColor(getResources().getColor(R.color.tc_lightgrey),
					getResources().getColor(R.color.tc_lightgrey));
		}

	}

	private void initView() {
		tc_junk_reminder_checkbox = (CheckBox) findViewById(R.id.tc_junk_reminder_checkbox);
		tc_junk_reminder_checkbox.setOnCheckedChangeListener(this);
		tc_scan_obsolete_apks_checkbox = (CheckBox) findViewById(R.id.tc_scan_obsolete_apks_checkbox);
		tc_scan_obsolete_apks_checkbox.setOnCheckedChangeListener(this);
		tc_scan_big_files_checkbox = (CheckBox) findViewById(R.id.tc_scan_big_files_checkbox);
		tc_scan_big_files_checkbox.setOnCheckedChangeListener(this);
		tc_frequency_layout = (LinearLayout) findViewById(R.id.tc_frequency_layout);
		tc_size_layout = (LinearLayout) findViewById(R.id.tc_size_layout);
		tc_frequency_layout.setOnClickListener(this);
		tc_size_layout.setOnClickListener(this);
		tc_frequency_content = (TextView) findViewById(R.id.tc_frequency_content);
		tc_size_content = (TextView) findViewById(R.id.tc_size_content);
		tc_task_reminder_checkbox = (CheckBox) findViewById(R.id.tc_task_reminder_checkbox);
		tc_task_reminder_checkbox.setOnCheckedChangeListener(this);
		tc_memory_used_content = (TextView) findViewById(R.id.tc_memory_used_content);
		tc_memory_used_layout = (LinearLayout) findViewById(R.id.tc_memory_used_layout);
		tc_memory_used_layout.setOnClickListener(this);
		tc_task_layout = (LinearLayout) findViewById(R.id.tc_task_layout);
		tc_task_layout.setOnClickListener(this);
	    tc_filter_by_file_layout=(LinearLayout) findViewById(R.id.tc_filter_by_file_layout); 
	    tc_filter_by_file_layout.setOnClickListener(this);
	    tc_filter_by_file_type_content_text=(TextView)findViewById(R.id. tc_filter_by_file_type_content_text); 
		task = new GetAppInfoTask();
		task.execute();
	}

	/**
	 * Stored strings are shown as they are; when none is stored, the second entry (index 1) of
	 * each resource array is used, so each array needs at least two items. This is called again
	 * from settingClick after a choice is made.
	 */
	private void initShare() {
		String[] items = getResources().getStringArray(
				R.array.tc_frequency_item);
		tc_frequency_content.setText(PreferenceHelper.getContent(this,
				"setting_frequency", items[1]));
		String[] items_size = getResources()
				.getStringArray(R.array.tc_size_item);
		tc_size_content.setText(PreferenceHelper.getContent(this,
				"setting_size", items_size[1]));
		String[] items_used = getResources()
				.getStringArray(R.array.tc_used_item);
		tc_memory_used_content.setText(PreferenceHelper.getContent(this,
				"setting_used", items_used[1]));
	}

	/**
	 * The back image and the title share one listener, so tapping either one closes the screen.
	 */
	private void initTitle() {
		findViewById(R.id.layout_title).setBackgroundResource(
				R.drawable.tc_white_bg_);
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.drawable.tc_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("Settings");
		back.setOnClickListener(topOnClickListener);
		title.setOnClickListener(topOnClickListener);
	}

	private OnClickListener topOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_back:
			case R.id.title:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * labelColor colours the row labels and valueColor the value text.
	 */
	private void setFrequencyTextColor(int labelColor, int valueColor) {
		((TextView) findViewById(R.id.tc_frequency)).setTextColor(labelColor);
		((TextView) findViewById(R.id.tc_size)).setTextColor(labelColor);
		tc_frequency_content.setTextColor(valueColor);
		tc_size_content.setTextColor(valueColor);
	}

	/**
	 * Colours the file-type filter row, which depends on the big-file switch.
	 */
	private void setFileTextColor(int labelColor, int valueColor) {
		((TextView) findViewById(R.id.tc_filter_by_file_type_text)).setTextColor(labelColor);
		tc_filter_by_file_type_content_text.setTextColor(valueColor);
	}

	private void setMemoryTextColor(int labelColor, int valueColor) {
		((TextView) findViewById(R.id.tc_memory_used)).setTextColor(labelColor);
		tc_memory_used_content.setTextColor(valueColor);
	}

	/**
	 * Each case saves the new flag first, so the preference matches the box even when the later UI
	 * or notification calls fail. The junk and memory switches also enable or disable their
	 * dependent rows, recolour them, and add or clear their notification through a fresh
	 * SecurityNotificationService.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tc_junk_reminder_checkbox:
			PreferenceHelper.setContent(this, "setting_file_reminder",
					isChecked);
			tc_frequency_layout.setEnabled(isChecked);
			tc_size_layout.setEnabled(isChecked);
			if (isChecked) {
				setFrequencyTextColor(getResources().getColor(
						R.color.tc_appname), getResources().getColor(
						R.color.tc_appcontent));
				SecurityNotificationService sercice = new SecurityNotificationService();
				// The reminder interval comes from SecurityNotificationService.fileInterval, which
				// is read with this context.
				sercice.addFileNotification(SecurityNotificationService.fileInterval(this));
			}
			else{
			setFrequencyTextColor(getResources()
					.getColor(R.color.tc_lightgrey), getResources().getColor(
					R.color.tc_lightgrey));
			SecurityNotificationService sercice = new SecurityNotificationService();
			sercice.cleanFileNotification();
			}
			break;
		// Only persisted; nothing on this screen depends on it.
		case R.id.tc_scan_obsolete_apks_checkbox:
			PreferenceHelper.setContent(this, "setting_file_apk_scan",
					isChecked);
			break;
		case R.id.tc_scan_big_files_checkbox:
			PreferenceHelper.setContent(this, "setting_big_file_scan",
					isChecked);
			tc_filter_by_file_layout.setEnabled(isChecked);
			if (isChecked) {
				setFileTextColor(getResources().getColor(R.color.tc_appname),
						getResources().getColor(R.color.tc_appcontent));
			} else {
				setFileTextColor(getResources().getColor(R.color.tc_lightgrey),
						getResources().getColor(R.color.tc_lightgrey));
			}
			break;
		case R.id.tc_task_reminder_checkbox:
			PreferenceHelper.setContent(this, "setting_task_reminder",
					isChecked);
			tc_memory_used_layout.setEnabled(isChecked);
			if (isChecked) {
				setMemoryTextColor(getResources().getColor(R.color.tc_appname),
						getResources().getColor(R.color.tc_appcontent));
				SecurityNotificationService sercice = new SecurityNotificationService();
				sercice.addTaskNotification();
			} else {
				setMemoryTextColor(
						getResources().getColor(R.color.tc_lightgrey),
						getResources().getColor(R.color.tc_lightgrey));
				SecurityNotificationService sercice = new SecurityNotificationService();
				sercice.cleanTaskNotification();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Each value row reads its current stored value with the same default that initShare uses and
	 * passes it to initDialog. The last argument is 1 for the three rows whose default is items[1]
	 * and 0 for the file filter, whose default is items[0].
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tc_frequency_layout:

			String[] items = getResources().getStringArray(
					R.array.tc_frequency_item);
			String value = PreferenceHelper.getContent(this,
					"setting_frequency", items[1]);
			dialog = initDialog(getString(R.string.tc_frequency), getResources().getColor(R.color.tc_lgnore_list_blue), items,
					"setting_frequency", value,1);
			break;
		case R.id.tc_size_layout:
			String[] items_size = getResources().getStringArray(
					R.array.tc_size_item);
			String value_size = PreferenceHelper.getContent(this,
					"setting_size", items_size[1]);
			dialog = initDialog(getString(R.string.tc_size),getResources().getColor(R.color.tc_lgnore_list_blue), items_size,
					"setting_size", value_size,1);
			break;
		case R.id.tc_filter_by_file_layout:
			String[] items_file = getResources().getStringArray(
					R.array.tc_filer);
			String value_file = PreferenceHelper.getContent(this,
					"setting_file", items_file[0]);
			dialog = initDialog(getString(R.string.tc_filter_by_file_type),getResources().getColor(R.color.tc_lgnore_list_blue), items_file,
					"setting_file", value_file,0);
			break;
		case R.id.tc_memory_used_layout:
			String[] items_used = getResources().getStringArray(
					R.array.tc_used_item);
			String value_used = PreferenceHelper.getContent(this,
					"setting_used", items_used[1]);
			dialog = initDialog(getString(R.string.tc_memory_used),getResources().getColor(R.color.tc_lgnore_list_blue), items_used,
					"setting_used", value_used,1);
			break;
		case R.id.tc_task_layout:
			// The click does nothing until the background scan completes, so the white-list screen
			// never gets a partly filled list.
			if(!isFinish)
				return;
			Intent it_white_list=new Intent();
			it_white_list.setClass(this, AppWhiteListActivity.class);
			// The ArrayList goes through putExtra as a Serializable, so every CleanUpInfo in it
			// must be serializable when the activity starts.
			it_white_list.putExtra("white_list", list);
			startActivity(it_white_list);
			break;
		default:
			break;
		}
	}

	// 获取数据
	private void getData() {
		try {
			SQLImpl impl = new SQLImpl(this);
			ArrayList<String> listString = impl.queryString();

			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			PackageManager pm = getPackageManager();

			List<RunningAppProcessInfo> processes = activityManager
					.getRunningAppProcesses();
			int size = processes.size();
			for (int i = 0; i < size; i++) {
				RunningAppProcessInfo appProcessInfo = processes.get(i);
				String processName = appProcessInfo.processName;
				// Only the first package in the process's package list is used to identify it.
				String packageName = appProcessInfo.pkgList[0];
				int pid = appProcessInfo.pid;

				// Memory is queried with a one-element pid array, so memoryInfo[0] belongs to this
				// process.
				int pids[] = new int[1];
				pids[0] = pid;
				Debug.MemoryInfo[] memoryInfo = activityManager
						.getProcessMemoryInfo(pids);

				// This app, the system process, other com.cytalor. processes and packages already
				// stored in the database are left out.
				if (processName.equals(getPackageName())
						|| processName.equals("system")
						|| processName.contains("com.cytalor.")
						|| listString.contains(packageName))
					continue;

				// The first-run branch checks installed-app flags. System apps that were never
				// updated are stored in the database, so later runs skip them through listString;
				// all other apps go into list as on later runs.
				if (PreferenceHelper.getIsFirstWhiteList(this) == 0) {
					ApplicationInfo infoapp = pm.getApplicationInfo(packageName,
							0);
					if (!filterApp(infoapp)) {
						CleanUpInfo info = new CleanUpInfo();
						info.setPackagename(packageName);
						info.setType(1);
						// Database entries record the APK file size in bytes, while list entries
						// record process memory.
						info.setUsed(new File(infoapp.sourceDir).length());
						impl.add(info);
					}
					else{
						  // listedPackages keys packages already listed, so a package running several
						  // processes is added once.
						  if(listedPackages.get(packageName)==null){
						CleanUpInfo info = new CleanUpInfo();
						info.setPackagename(packageName);
						info.setProcessname(processName);
						// getTotalPss reports kilobytes; multiplying by 1024 gives bytes, for
						// example 2048 kB becomes 2,097,152.
						info.setUsed(memoryInfo != null ? memoryInfo[0]
								.getTotalPss() * 1024 : 0);
						info.setIscheck(true);
						list.add(info);
						listedPackages.put(packageName,packageName);
						  }
					}
				} else {
					
					 // On later runs every process not skipped above is listed, once per package.
					 if(listedPackages.get(packageName)==null){
					CleanUpInfo info = new CleanUpInfo();
					info.setPackagename(packageName);
					info.setProcessname(processName);
				    info.setUsed(memoryInfo != null ? memoryInfo[0].getTotalPss() * 1024: 0);
					info.setIscheck(true);
				    list.add(info);
				    listedPackages.put(packageName,packageName);
					 }
				}
			}
			// Only a scan that went through every process ends the first run.
			PreferenceHelper.setIsFirstWhiteList(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false only for system apps that were never updated. For example, flags with just
	 * FLAG_SYSTEM give false; FLAG_SYSTEM together with FLAG_UPDATED_SYSTEM_APP gives true;
	 * neither flag gives true.
	 */
	public boolean filterApp(ApplicationInfo info) {
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			// 代表的是系统的升级软件
			return true;
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			// 代表的是用户安装的软件
			return true;
		}
		return false;

	}
	
  /**
   * show() comes before setContentView because AlertDialog installs its own layout when first
   * shown; setting the window content afterwards replaces it with tc_setting_dialog. The returned
   * dialog is already visible.
   */
  private AlertDialog initDialog(String title,int color,String[] items,String key,String value,int type){
	  AlertDialog dlg = new AlertDialog.Builder(this).create();
	  dlg.setCanceledOnTouchOutside(true);
	  dlg.show();
	  Window window = dlg.getWindow();
	  window.setContentView(R.layout.tc_setting_dialog);
	  WindowManager.LayoutParams lp = window.getAttributes();
	  window.setGravity(Gravity.CENTER);
	  window.setAttributes(lp);
	  TextView  titletext=(TextView)window.findViewById(R.id.tc_setting_dialog_text);
	  titletext.setText(title);
	  titletext.setTextColor(color);
	  ImageView tc_setting_dialog_img=(ImageView)window.findViewById(R.id.tc_setting_dialog_img);
	  tc_setting_dialog_img.setBackgroundColor(color);
	  ListView tc_setting_dialog_list=(ListView)window.findViewById(R.id.tc_setting_dialog_list);
	  // This activity is passed as the SettingClick callback, so a selection in the list ends in
	  // settingClick.
	  SetUpAdapter adapter=new SetUpAdapter(this,items,key,value,this,type);
	  tc_setting_dialog_list.setAdapter(adapter);
	  return dlg;
  }

	/**
	 * Always refreshes the three value texts from preferences; the dialog is dismissed and
	 * forgotten only when isDismiss is true.
	 */
	@Override
	public void settingClick(boolean isDismiss) {
		initShare();
		if(isDismiss){
			if(dialog!=null)
				dialog.dismiss();
		     dialog=null;
		}
	}

	/**
	 * Moves getData off the UI thread and reports the resulting count when it is done.
	 */
	class GetAppInfoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			getData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread after getData returns, so the task row is
			// unlocked only with the final list. The count shows its size, for example "5" for
			// five collected packages, including an early stop after an exception.
			isFinish=true;
			((TextView) findViewById(R.id.tc_task_size)).setText(String
					.valueOf(list.size()));
		}

	}
}

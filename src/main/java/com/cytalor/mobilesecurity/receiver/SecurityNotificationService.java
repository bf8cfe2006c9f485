package com.cytalor.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.TimeLineAppBean;
import com.cytalor.mobilesecurity.db.SQLTimeLineImpl;
import com.cytalor.mobilesecurity.junkfiles.StandardActivity;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.speedup.SpeedUpActivity1;
import com.cytalor.mobilesecurity.utils.APKCleanUtils;
import com.cytalor.mobilesecurity.utils.CacheUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Background service started by MainActivity. It arms the junk and memory reminders that are on,
 * posts them when their repeating alarms fire, and relays package changes: a removal as
 * "com.cytalor.privacyinfoapplist" and an install or update as a saved TimeLineAppBean sent with "com.cytalor.newinstall".
 * The reminder methods are static and work through the context kept when the service is created,
 * so SetUpActivity can call them on a bare instance.
 */
public class SecurityNotificationService extends Service {

	public static final String ACTION_FILE = "com.cytalor.mobilesecurity.FILE_NOTIFICATION";
	public static final String ACTION_TASK = "com.cytalor.mobilesecurity.TASK_NOTIFICATION";
	private static final int ID_FILE = 1;
	private static final int ID_TASK = 2;
	/** Time between two checks of the used memory. */
	private static final long TASK_INTERVAL = AlarmManager.INTERVAL_HOUR;

	private static Context context;

	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (intent.getData() == null)
				return;
			String packageName = intent.getData().getSchemeSpecificPart();
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			String action = intent.getAction();
			// An update also sends REMOVED and ADDED with EXTRA_REPLACING; only its REPLACED counts.
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
				Intent removed = new Intent("com.cytalor.privacyinfoapplist");
				removed.putExtra("packagename", packageName);
				sendBroadcast(removed);
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
				addTimeLine(packageName, 2, R.string.tc_timeline_installed);
			} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				addTimeLine(packageName, 3, R.string.tc_timeline_updated);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
		// Both reminders are on by default, so nothing in Settings arms them on a new install.
		if (PreferenceHelper.getContent(this, "setting_file_reminder", true))
			addFileNotification(fileInterval(this));
		if (PreferenceHelper.getContent(this, "setting_task_reminder", true))
			addTaskNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getAction() : null;
		if (ACTION_FILE.equals(action)) {
			new CheckJunk().execute();
		} else if (ACTION_TASK.equals(action)) {
			checkMemory();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Saves the new or updated app in the timeline and tells the scan screen. */
	private void addTimeLine(String packageName, int type, int content) {
		PackageManager pm = getPackageManager();
		String title = packageName;
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			title = info.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		TimeLineAppBean bean = new TimeLineAppBean();
		bean.setTitle(title);
		bean.setContent(getString(content));
		bean.setType(type);
		bean.setTime(String.valueOf(System.currentTimeMillis()));
		new SQLTimeLineImpl(this).add(bean);
		Intent intent = new Intent("com.cytalor.newinstall");
		intent.putExtra("info", bean);
		sendBroadcast(intent);
	}

	/**
	 * Measures the junk as the Standard screen finds it, the app caches and the obsolete APK files,
	 * and posts the junk reminder when it reaches the "setting_size" choice.
	 */
	private class CheckJunk extends AsyncTask<Void, Void, Long> {
		@Override
		protected Long doInBackground(Void... params) {
			// The scans report their progress to a handler; nothing here shows it.
			Handler handler = new Handler(Looper.getMainLooper());
			long size = 0;
			for (AppPackageInfo info : CacheUtils.getAPPCache(SecurityNotificationService.this,
					handler, 1, 7, true))
				size += info.getSize();
			List<AppPackageInfo> apks = new ArrayList<AppPackageInfo>();
			File root = Environment.getExternalStorageDirectory();
			if (root != null)
				APKCleanUtils.get_sdcard_all_apk_files(apks, SecurityNotificationService.this, root,
						handler, false, 2, 7);
			for (AppPackageInfo info : apks)
				size += info.getSize();
			return size;
		}

		@Override
		protected void onPostExecute(Long size) {
			// "100 MB", "200 MB", "500 MB" or "1 GB"
			String[] items = getResources().getStringArray(R.array.tc_size_item);
			String[] chosen = PreferenceHelper.getContent(SecurityNotificationService.this,
					"setting_size", items[1]).split(" ");
			long limit = Long.parseLong(chosen[0]) * 1024 * 1024 * (chosen[1].equals("GB") ? 1024 : 1);
			if (size >= limit) {
				SecurityNotificationService.this.notify(ID_FILE, StandardActivity.class,
						getString(R.string.tc_notify_junk_title),
						getString(R.string.tc_notify_junk_text));
			}
		}
	}

	/** Posts the memory reminder when used RAM reaches the "setting_used" percent. */
	private void checkMemory() {
		String[] items = getResources().getStringArray(R.array.tc_used_item);
		String used = PreferenceHelper.getContent(this, "setting_used", items[1]);
		int limit = Integer.parseInt(used.replace("%", "").trim());
		long total = ToolUtils.get_memory_total();
		long available = ToolUtils.get_memory_available(this);
		int percent = total > 0 ? (int) ((total - available) * 100 / total) : 0;
		if (percent >= limit) {
			notify(ID_TASK, SpeedUpActivity1.class,
					getString(R.string.tc_notify_memory_title),
					getString(R.string.tc_notify_memory_text, percent));
		}
	}

	private void notify(int id, Class<?> cls, String title, String text) {
		Intent open = new Intent(this, cls);
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(this, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.tc_ic_launcher).setContentTitle(title)
				.setContentText(text).setContentIntent(pi).setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}

	private static PendingIntent alarmIntent(String action, int id) {
		Intent intent = new Intent(context, SecurityNotificationService.class);
		intent.setAction(action);
		return PendingIntent.getService(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * The junk reminder's interval for the "setting_frequency" choice: items[0] is 1 day
	 * (86,400,000 ms), items[1], the default, 3 days, items[2] 7 days; any other stored text gets
	 * 15 days, 1,296,000,000 ms, which still fits in an int.
	 */
	public static int fileInterval(Context c) {
		String[] items = c.getResources().getStringArray(R.array.tc_frequency_item);
		String content = PreferenceHelper.getContent(c, "setting_frequency", items[1]);
		int days = content.equals(items[0]) ? 1 : content.equals(items[1]) ? 3
				: content.equals(items[2]) ? 7 : 15;
		return days * 24 * 60 * 60 * 1000;
	}

	/** Repeats the junk reminder every ms milliseconds, the first one ms from now. */
	public static void addFileNotification(int ms) {
		if (context == null)
			return;
		alarmManager().setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + ms, ms, alarmIntent(ACTION_FILE, ID_FILE));
	}

	public static void cleanFileNotification() {
		if (context == null)
			return;
		alarmManager().cancel(alarmIntent(ACTION_FILE, ID_FILE));
	}

	/** Checks the used memory every TASK_INTERVAL. */
	public static void addTaskNotification() {
		if (context == null)
			return;
		alarmManager().setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + TASK_INTERVAL, TASK_INTERVAL,
				alarmIntent(ACTION_TASK, ID_TASK));
	}

	public static void cleanTaskNotification() {
		if (context == null)
			return;
		alarmManager().cancel(alarmIntent(ACTION_TASK, ID_TASK));
	}
}

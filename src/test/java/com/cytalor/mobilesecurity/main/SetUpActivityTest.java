/*
 * Covers the settings screen and the reminders it controls. Check boxes and single-choice dialogs
 * write PreferenceHelper keys and show the chosen label. The reminder check boxes arm or cancel
 * the alarms that SecurityNotificationService schedules, and fire() replays an alarm's intent into
 * the service to see whether a notification is posted and which screen it opens. setUp creates the
 * service first, so the default alarms exist before any test opens the screen. alarm() looks up
 * scheduled alarms by their intent's action and returns null for a reminder that is not scheduled.
 */
package com.cytalor.mobilesecurity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.SetUpActivity;
import com.cytalor.mobilesecurity.Wait;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.db.SQLImpl;
import com.cytalor.mobilesecurity.junkfiles.Junk;
import com.cytalor.mobilesecurity.junkfiles.StandardActivity;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.receiver.SecurityNotificationService;
import com.cytalor.mobilesecurity.speedup.AppWhiteListActivity;
import com.cytalor.mobilesecurity.speedup.SpeedUpActivity1;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private Application app;
	/**
	 * Set by open(); tests that read views call open() first.
	 */
	private SetUpActivity a;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// AsyncTasks run inline by default; fire() swaps in real threads for its own run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// MainActivity starts the service before Settings can be opened.
		Robolectric.buildService(SecurityNotificationService.class).create();
	}

	private void open() {
		// Builds through resume and idles the looper, so the values loaded at start are on screen.
		a = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView openDialog(int row, String title) {
		// Clicking a settings row opens its AlertDialog; the title is checked before the dialog's
		// list is returned for row clicks.
		a.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) dialog.getWindow().findViewById(R.id.tc_setting_dialog_text)).getText().toString());
		return (ListView) dialog.getWindow().findViewById(R.id.tc_setting_dialog_list);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The reminder alarm whose intent has that action, or null. */
	private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
				return alarm;
		}
		return null;
	}

	/** Fires the alarm's PendingIntent at the service, the way AlarmManager would, and waits for its tasks. */
	private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		// All notifications are cancelled first, so the result reflects only this firing.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		// the junk check's size queries are answered on the main looper, so it runs on a thread
		List<Thread> tasks = new ArrayList<Thread>();
		// Each task gets its own tracked thread, which leaves the main looper free to answer the
		// size queries while the task runs.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			Thread t = new Thread(r);
			tasks.add(t);
			t.start();
		});
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// startCommand(0, 1) hands the alarm's saved intent to the service as a start with flags 0
		// and start id 1.
		Robolectric.buildService(SecurityNotificationService.class, intent).create().startCommand(0, 1);
		// Waits until every spawned task has ended, then idles the main looper so the work those
		// tasks posted runs before notifications are read.
		Wait.waitFor(() -> tasks.stream().noneMatch(Thread::isAlive));
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// The first posted notification, or null when none was posted.
		return all.isEmpty() ? null : all.get(0);
	}

	private String opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void checkBoxesAndSingleChoiceDialogsStoreAndShowTheChoice() {
		open();
		// A fresh install shows the 3-day default frequency.
		assertEquals("3 days", text(R.id.tc_frequency_content));
		a.findViewById(R.id.tc_scan_obsolete_apks_checkbox).performClick();
		assertFalse(PreferenceHelper.getContent(app, "setting_file_apk_scan", true));

		ListView list = openDialog(R.id.tc_size_layout, a.getString(R.string.tc_size));
		// a row scrolled out and bound again to the chosen size changes no choice
		list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("200 MB", PreferenceHelper.getContent(app, "setting_size", "200 MB"));
		// Tapping row 3 stores "1 GB", shows it on the settings row and closes the dialog.
		list.getAdapter().getView(3, null, list).performClick();
		assertEquals("1 GB", PreferenceHelper.getContent(app, "setting_size", ""));
		assertEquals("1 GB", text(R.id.tc_size_content));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fileTypeDialogIsTitledAndChecksTheTappedRow() {
		open();
		ListView list = openDialog(R.id.tc_filter_by_file_layout, a.getString(R.string.tc_filter_by_file_type));
		android.view.View first = list.getAdapter().getView(0, null, list);
		android.view.View second = list.getAdapter().getView(1, null, list);
		first.performClick();
		assertTrue(((CheckBox) first.findViewById(R.id.tc_dialog_list_box)).isChecked());
		assertFalse(((CheckBox) second.findViewById(R.id.tc_dialog_list_box)).isChecked());
		// Each file type has its own key, "setting_file" plus the type name; row 0 is Video and
		// row 1 is Music.
		assertTrue(PreferenceHelper.getContent(app, "setting_file" + "Video", false));
		assertFalse(PreferenceHelper.getContent(app, "setting_file" + "Music", false));
		// the checked row scrolled out and bound again to Music shows Music's own state
		list.getAdapter().getView(1, first, list);
		assertFalse(((CheckBox) first.findViewById(R.id.tc_dialog_list_box)).isChecked());
		assertTrue(PreferenceHelper.getContent(app, "setting_file" + "Video", false));
	}

	@Test
	public void taskRowCountsRunningAppsNotIgnoredAndOpensWhiteList() {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// Three running processes: two installed packages and the app itself. Only
		// com.example.game is neither the app nor on the ignore list, hence the count of 1.
		for (String name : Arrays.asList("com.example.game", "com.example.ignored", app.getPackageName())) {
			if (!name.equals(app.getPackageName())) {
				PackageInfo info = new PackageInfo();
				info.packageName = name;
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = name;
				pm.installPackage(info);
			}
			// Pids 100, 101 and 102 keep the processes distinct.
			ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, 100 + procs.size(), new String[] { name });
			procs.add(p);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(procs);
		// The package is added through SQLImpl, and the task count leaves it out.
		CleanUpInfo ignored = new CleanUpInfo();
		ignored.setPackagename("com.example.ignored");
		new SQLImpl(app).add(ignored);

		open();
		assertEquals("1", text(R.id.tc_task_size));
		assertEquals(1, PreferenceHelper.getIsFirstWhiteList(app));
		a.findViewById(R.id.tc_task_layout).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AppWhiteListActivity.class.getName(), started.getComponent().getClassName());
		// The white list screen receives the counted apps, with com.example.game first.
		ArrayList<?> list = (ArrayList<?>) started.getSerializableExtra("white_list");
		assertEquals("com.example.game", ((CleanUpInfo) list.get(0)).getPackagename());
	}

	@Test
	public void junkReminderIntervalFollowsFrequencyAndOpensJunkFiles() {
		open();
		ListView list = openDialog(R.id.tc_frequency_layout, a.getString(R.string.tc_frequency));
		// Row 2 of the frequency dialog is "7 days".
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("7 days", text(R.id.tc_frequency_content));

		CheckBox box = (CheckBox) a.findViewById(R.id.tc_junk_reminder_checkbox);
		// Turning the reminder off cancels the junk alarm; turning it back on schedules it again
		// with a 7 × DAY interval.
		box.performClick();
		assertNull(alarm(SecurityNotificationService.ACTION_FILE));
		box.performClick();
		assertEquals(7 * DAY, alarm(SecurityNotificationService.ACTION_FILE).interval);
	}

	@Test
	public void junkReminderIsPostedOnlyFromTheChosenSize() throws Exception {
		// 150 MB of junk: an app's cache and an obsolete APK file
		Junk.app("com.example.cachy", 100 * Junk.MB);
		// Together with the cache above: 100 MB + 50 MB = 150 MB of junk.
		Junk.apk("Download/old.apk", "com.example.old", 50 * Junk.MB);
		// The junk alarm armed when setUp created the service.
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(SecurityNotificationService.ACTION_FILE);
		// 200 MB by default
		assertNull(fire(alarm));
		// Lowering the threshold to 100 MB, below the 150 MB found, makes the same alarm post a
		// notification that opens the junk screen.
		PreferenceHelper.setContent(app, "setting_size", "100 MB");
		assertEquals(StandardActivity.class.getName(), opens(fire(alarm)));
	}

	@Test
	public void serviceStartArmsTheRemindersThatAreOn() {
		// setUp started the service on a new install
		assertEquals(3 * DAY, alarm(SecurityNotificationService.ACTION_FILE).interval);
		// The task reminder defaults to an hourly interval.
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm(SecurityNotificationService.ACTION_TASK).interval);

		open();
		// Turning the task reminder off is stored, so the next service start leaves that alarm
		// out.
		a.findViewById(R.id.tc_task_reminder_checkbox).performClick();
		// the alarms are gone after a restart, and the service starts again
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarm(SecurityNotificationService.ACTION_FILE).operation);
		// Recreating the service re-arms the junk reminder at 3 days but not the switched-off task
		// reminder.
		Robolectric.buildService(SecurityNotificationService.class).create();
		assertEquals(3 * DAY, alarm(SecurityNotificationService.ACTION_FILE).interval);
		assertNull(alarm(SecurityNotificationService.ACTION_TASK));
	}

	@Test
	public void memoryReminderFiresOnlyAtOrAboveTheChosenUse() {
		open();
		ListView list = openDialog(R.id.tc_memory_used_layout, a.getString(R.string.tc_memory_used));
		// Row 2 of the memory dialog is "80%".
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("80%", text(R.id.tc_memory_used_content));
		CheckBox box = (CheckBox) a.findViewById(R.id.tc_task_reminder_checkbox);
		// Turning the reminder off removes the task alarm, and turning it on again re-arms it with
		// the 80 % threshold.
		box.performClick();
		assertNull(alarm(SecurityNotificationService.ACTION_TASK));
		box.performClick();
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(SecurityNotificationService.ACTION_TASK);

		long total = ToolUtils.get_memory_total();
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Half available means 50 % used, below 80 %, so no notification is posted.
		mem.availMem = total / 2;
		shadowOf(am).setMemoryInfo(mem);
		assertNull(fire(alarm));
		// A tenth available means 90 % used, above 80 %, so the notification opens the speed-up
		// screen.
		mem.availMem = total / 10;
		shadowOf(am).setMemoryInfo(mem);
		assertEquals(SpeedUpActivity1.class.getName(), opens(fire(alarm)));
	}
}

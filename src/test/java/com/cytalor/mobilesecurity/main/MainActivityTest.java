/*
 * Exercises the main dashboard: the storage and RAM figures, the count-up of the storage percent,
 * the daily cleaned total, the navigation buttons, the slide-out menu, back handling, the one-time
 * shortcut and the malware list update over HTTP. setUp fixes the inputs every test shares:
 * storage at 40 % used, RAM at a quarter available, AsyncTasks run inline and the Choreographer
 * paused. Because frames advance only when settle() idles the main looper frame by frame, each
 * test that expects queued work to have run calls settle() after its action. tearDown undoes the
 * static and system-property state a test may change.
 */
package com.cytalor.mobilesecurity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.FeedbackActivity;
import com.cytalor.mobilesecurity.MainActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.SetUpActivity;
import com.cytalor.mobilesecurity.StorageActivity;
import com.cytalor.mobilesecurity.antivirus.AntivriusScanActivity;
import com.cytalor.mobilesecurity.appmanager.AppManagerActivity;
import com.cytalor.mobilesecurity.bean.MalwareDataBase;
import com.cytalor.mobilesecurity.junkfiles.StandardActivity;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.speedup.CleanUpWidgetActivity;
import com.cytalor.mobilesecurity.speedup.SpeedUpActivity1;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.sdk.subscription.SubscriptionEntry;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final long MB = 1024 * 1024;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	/**
	 * The RAM total comes from the device utilities, and a quarter of it is written as available
	 * into the shadow MemoryInfo; the dashboard test recomputes the percent from both values.
	 */
	private long ramTotal, ramAvail;

	@Before
	public void setUp() {
		// The subscription flag is set for each test and cleared again in tearDown.
		SubscriptionEntry.setPaidForTest(true);
		app = RuntimeEnvironment.getApplication();
		// Storage: 400 of 1000 blocks used (40%); RAM: a quarter available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 600);
		ramTotal = ToolUtils.get_memory_total();
		ramAvail = ramTotal / 4;
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = ramAvail;
		info.totalMem = ramTotal;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		// AsyncTask work runs on the calling thread, so its results are in place once the looper
		// has been idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The circle and background animations chain into each other endlessly: frames (and the
		// layout passes that hold back queued messages) run only as settle() advances the clock.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void tearDown() {
		SubscriptionEntry.setPaidForTest(false);
		// Clearing the update URL property keeps one test's port from reaching the next test.
		System.clearProperty("cytalor.update.url");
		// Resets the cached update list, so the next MalwareDataBase does not see a list left by
		// an earlier test.
		MalwareDataBase.setUpdateList(null);
	}

	/**
	 * Builds through resume and settles, so the count-up and the first layout have run before any
	 * assertion.
	 */
	private MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return a;
	}

	/** Runs 150 frames; each lets the count-up and other queued messages move on. */
	private void settle() {
		// Each step moves the clock by one frame delay; the dashboard test relies on 150 steps
		// carrying the count-up from 0 to 40.
		for (int i = 0; i < 150; i++)
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	private String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void dashboardShowsStorageRamAndCleanedFigures() {
		app.getSharedPreferences("cleaned_size", 0).edit().putString("cleaned_time", "99-12-31")
				.putLong("today_cleaned_sum_size", 3 * MB).putLong("cleaned_sum_size", 10 * MB).commit();
		MainActivity a = start();
		// The expected figures follow from the registered block counts times the shadow block
		// size.
		long total = 1000L * ShadowStatFs.BLOCK_SIZE, used = 400L * ShadowStatFs.BLOCK_SIZE;
		assertEquals("40", text(a, R.id.tc_text_percent_size));
		assertEquals(FileToolUtils.formatFileSize(used) + "/" + FileToolUtils.formatFileSize(total),
				text(a, R.id.tc_text_total_size));
		// Computed in float and then truncated: a quarter available gives (total − total/4) /
		// total × 100 = 75.
		int ram = (int) ((float) (ramTotal - ramAvail) / ramTotal * 100);
		assertEquals(String.valueOf(ram), text(a, R.id.tc_text_ram_percent_size));
		// Both figures use the "#.00" pattern; with the cleaned_time stored here, today's 3 MB is
		// kept.
		assertEquals("Today cleaned: " + FileToolUtils.formatFileSize(3 * MB, "#.00") + " Total: "
				+ FileToolUtils.formatFileSize(10 * MB, "#.00"), text(a, R.id.tc_text_ram_total));
		assertFalse(a.isFinishing());
	}

	@Test
	public void percentCountsUpOneByOneAndStopsAtTarget() {
		// Only create() runs, so the looper can be stepped one task at a time and every
		// intermediate text is caught.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		List<String> seen = new ArrayList<String>();
		c.create();
		TextView percent = (TextView) c.get().findViewById(R.id.tc_text_percent_size);
		seen.add(percent.getText().toString());
		// Runs one main-looper task at a time and records the text each time it changes, so
		// skipped or repeated values would show up.
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			String now = percent.getText().toString();
			if (!now.equals(seen.get(seen.size() - 1)))
				seen.add(now);
		}
		// The target is shown first, then 0, 1, ... 40 and no further.
		assertEquals("40", seen.get(0));
		// 42 entries: the target shown first, plus the 41 values from 0 to 40.
		assertEquals(42, seen.size());
		for (int i = 0; i <= 40; i++)
			assertEquals(String.valueOf(i), seen.get(i + 1));
	}

	@Test
	public void todaysCleanedTotalResetsOnANewDate() {
		// With this stored cleaned_time, start() zeroes today's sum and writes a new time, while
		// the overall 10 MB total stays.
		app.getSharedPreferences("cleaned_size", 0).edit().putString("cleaned_time", "00-01-01")
				.putLong("today_cleaned_sum_size", 3 * MB).putLong("cleaned_sum_size", 10 * MB).commit();
		MainActivity a = start();
		assertEquals(0, app.getSharedPreferences("cleaned_size", 0).getLong("today_cleaned_sum_size", -1));
		assertFalse("00-01-01".equals(app.getSharedPreferences("cleaned_size", 0).getString("cleaned_time", null)));
		assertEquals("Today cleaned: " + FileToolUtils.formatFileSize(0, "#.00") + " Total: "
				+ FileToolUtils.formatFileSize(10 * MB, "#.00"), text(a, R.id.tc_text_ram_total));
	}

	@Test
	public void dashboardButtonsOpenTheirScreens() {
		MainActivity a = start();
		// Parallel arrays: clicking the view at each index must start the screen at the same
		// index.
		int[] ids = { R.id.tc_main_circle, R.id.tc_btn_junk_files, R.id.tc_btn_memory,
				R.id.tc_btn_secure, R.id.tc_btn_manager };
		Class<?>[] screens = { StorageActivity.class, StandardActivity.class, SpeedUpActivity1.class,
				AntivriusScanActivity.class, AppManagerActivity.class };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop step sees only
			// the start caused by its own click.
			assertEquals(screens[i].getName(),
					shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void menuTogglesAndItsRowsOpenSettingsFeedbackAndLinks() {
		MainActivity a = start();
		View menu = a.findViewById(R.id.tc_menu);
		// The menu button toggles the panel; settle runs the queued frames before visibility is
		// read.
		a.findViewById(R.id.menu).performClick();
		settle();
		assertEquals(View.VISIBLE, menu.getVisibility());
		a.findViewById(R.id.menu).performClick();
		settle();
		assertEquals(View.GONE, menu.getVisibility());

		ListView list = (ListView) a.findViewById(R.id.listview);
		// The menu has five rows, with the update action at position 1; rows 0, 2 and 3 are
		// exercised below.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(a.getString(R.string.tc_menu_update), list.getAdapter().getItem(1));
		a.findViewById(R.id.menu).performClick();
		settle();
		// Picking a row also closes the menu.
		list.performItemClick(null, 0, 0);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(SetUpActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 2, 2);
		assertEquals(FeedbackActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 3, 3);
		// Row 3 starts a VIEW intent rather than one of the app's own screens.
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void backClosesMenuThenExitsOnASecondPressWithinTwoSeconds() {
		MainActivity a = start();
		a.findViewById(R.id.menu).performClick();
		// While the menu is open, the first back press only closes it, and no toast is shown.
		a.onBackPressed();
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.tc_menu).getVisibility());
		assertEquals(0, ShadowToast.shownToastCount());

		// The next press shows the exit toast and keeps the activity; a third press straight after
		// it finishes the activity.
		a.onBackPressed();
		assertEquals(a.getString(R.string.tc_exit_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void firstLaunchCreatesTheSwitchPanelShortcutOnce() {
		// Two launches on the same app preferences must send INSTALL_SHORTCUT only once, and the
		// preference flag checked at the end is set.
		start();
		start();
		int count = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				count++;
				Intent shortcut = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				assertEquals(CleanUpWidgetActivity.class.getName(), shortcut.getComponent().getClassName());
				assertTrue(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME).length() > 0);
			}
		}
		assertEquals(1, count);
		assertTrue(PreferenceHelper.IsCreateShortCut(app));
	}

	@Test
	public void updateFromStandInServerIsWhatTheNextScanReads() throws Exception {
		// A one-entry JSON list is served from a temporary file; port 0 lets the system pick a
		// free port.
		File json = tmp.newFile("malware.json");
		Files.write(json.toPath(), "{\"malware\":[\"com.example.evil | Evil\"]}".getBytes("UTF-8"));
		HttpServer server = UpdateServer.start(0, json);
		try {
			// Points the update at the local server; tearDown clears the property again.
			System.setProperty("cytalor.update.url",
					"http://localhost:" + server.getAddress().getPort() + "/malware.json");
			MainActivity a = start();
			((ListView) a.findViewById(R.id.listview)).performItemClick(null, 1, 1);
			settle();
		} finally {
			// Stopping the server in finally frees the port even when start or the click throws.
			server.stop(0);
		}
		assertEquals(app.getString(R.string.tc_update_success), ShadowToast.getTextOfLatestToast());
		// The downloaded entry is visible through a new MalwareDataBase straight away.
		assertTrue(new MalwareDataBase(app).getDataList().contains("com.example.evil | Evil"));
		// a later process reads the download from the app's files
		MalwareDataBase.setUpdateList(null);
		assertTrue(new MalwareDataBase(app).getDataList().contains("com.example.evil | Evil"));
	}

	@Test
	public void refusedUpdateShowsTheFailureToast() throws Exception {
		// Binding port 0 and then closing the socket yields a port with no listener, so the update
		// connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		System.setProperty("cytalor.update.url", "http://localhost:" + port + "/malware.json");
		MainActivity a = start();
		((ListView) a.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		settle();
		assertEquals(app.getString(R.string.tc_update_fail), ShadowToast.getTextOfLatestToast());
	}
}

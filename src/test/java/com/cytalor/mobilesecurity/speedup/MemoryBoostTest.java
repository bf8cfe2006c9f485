/*
 * Drives the memory boost screen SpeedUpActivity1 and its result screen against the DeviceMemory
 * shadow. setUp pauses frames, clears old animators and installs four user apps and one system
 * app. Each test then sets the running processes with run(), starts the screen through scan(), and
 * reads the list, the big total and the count. The checks cover which processes are listed or
 * skipped, how checking rows, the row dialog, a swipe and a package removal change the totals, and
 * what the boost and result buttons start. tearDown advances the clock and destroys the activity
 * so its animations do not run into the next test.
 */
package com.cytalor.mobilesecurity.speedup;

import static com.cytalor.mobilesecurity.Wait.waitFor;
import static com.cytalor.mobilesecurity.speedup.DeviceMemory.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.antivirus.AntivriusScanActivity;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.db.SQLImpl;
import com.cytalor.mobilesecurity.junkfiles.AdvancedActivity;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.mobilesecurity.weight.TextCanvas;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMemory.class)
public class MemoryBoostTest {

	/**
	 * Set by scan() or by the test itself so tearDown can destroy the activity. JUnit makes a new
	 * instance per test, so it is null when no boost screen was started.
	 */
	private ActivityController<SpeedUpActivity1> controller;

	@Before
	public void setUp() {
		// frames only when the test moves the clock: the wave and the result screen animate for ever
		ShadowChoreographer.setPaused(true);
		// animators left running by an earlier test would stop nineoldandroids from starting new frames
		ValueAnimator.clearAllAnimations();
		for (String p : new String[] { "com.user.a", "com.user.b", "com.user.c", "com.user.d" }) {
			install(p, false);
		}
		// The only system app, used to check how scans treat FLAG_SYSTEM packages.
		install("com.sys.s", true);
	}

	@After
	public void tearDown() {
		// lets the page flip end for the next test
		idle(1000);
		if (controller != null) {
			controller.destroy();
		}
	}

	/** Starts the boost screen as the main screen does and waits for the scan's result page. */
	private SpeedUpActivity1 scan() {
		controller = Robolectric.buildActivity(SpeedUpActivity1.class).setup();
		// In the wait below, && binds tighter than ||, so it stops once the screen finishes (as
		// when nothing is listed) or once the result page shows with a non-empty total.
		final SpeedUpActivity1 a = controller.get();
		// the texts follow once the scan task has ended, which may be after the page flip
		waitFor(() -> a.isFinishing()
				|| a.findViewById(R.id.speed_result_layout).getVisibility() == View.VISIBLE
				&& text(a, R.id.speed_water).length() > 0);
		// Gives the page flip its time after the result page appears.
		idle(1500);
		return a;
	}

	private static List<String> packages(List<CleanUpInfo> list) {
		List<String> names = new ArrayList<>();
		for (CleanUpInfo info : list) {
			names.add(info.getPackagename());
		}
		return names;
	}

	private static String text(SpeedUpActivity1 a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstScanListsUserAppsAndBoostKillsTheChecked() {
		// Already ignored before the scan.
		new SQLImpl(context()).add(info("com.user.c"));
		// the last process's package is not installed, which ends the first scan there
		run(proc("com.cytalor.mobilesecurity", 40), proc("system", 80), proc("com.cytalor.other", 10),
				proc("com.user.a", 2000), proc("com.user.b", 1500), proc("com.sys.s", 30), proc("com.user.c", 20),
				proc("com.gone.x", 50));
		SpeedUpActivity1 a = scan();

		// own app, system, com.cytalor. and ignored packages are skipped; the plain system app goes
		// to the default list (type 1) on the first scan
		assertEquals(List.of("com.user.a", "com.user.b"), packages(a.list));
		// Only a and b are listed: 2,000 + 1,500 = 3,500 MB.
		assertEquals(ToolUtils.formatFileSizeForNumber(3500L * MB), text(a, R.id.speed_water));
		assertEquals("2", text(a, R.id.speed_running_size_text));
		ArrayList<CleanUpInfo> ignored = new SQLImpl(context()).query();
		// com.user.c keeps its entry, and com.sys.s is appended as type 1 after it.
		assertEquals(List.of("com.user.c", "com.sys.s"), packages(ignored));
		assertEquals(1, ignored.get(1).getType());
		// The first scan leaves the flag at 1.
		assertEquals(1, PreferenceHelper.getIsFirstWhiteList(context()));

		// unchecking b leaves 2000 MB checked
		ListView list = a.findViewById(R.id.speedup_list);
		// Row 1 is com.user.b.
		list.getAdapter().getView(1, null, list).findViewById(R.id.check).performClick();
		idle(100);
		assertEquals(ToolUtils.formatFileSizeForNumber(2000L * MB), text(a, R.id.speed_water));
		assertEquals("1", text(a, R.id.speed_running_size_text));
		// with nothing checked the result page stays, until a is checked again
		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		idle(100);
		// With nothing checked the count is 0, yet the screen stays open.
		assertEquals("0", text(a, R.id.speed_running_size_text));
		assertFalse(a.isFinishing());
		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		idle(100);

		a.findViewById(R.id.speed_boost).performClick();
		// Only the checked app is killed.
		assertEquals(List.of("com.user.a"), KILLED);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SpeedUpResultActivity.class.getName(), next.getComponent().getClassName());
		// The share is the checked MB times 100 over total memory, in whole numbers: with 4 GiB in
		// total, 209,715,200,000 / 4,294,967,296 gives 48, so the text is "48%".
		assertEquals(2000L * 100 * MB / ToolUtils.get_memory_total() + "%",
				next.getStringExtra("speed_result_size"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void stopEndsTheScanEarlyAndLaterScansListSystemApps() {
		// Later scans include system apps, so com.sys.s, the first process, tops the list.
		PreferenceHelper.setIsFirstWhiteList(context());
		// Twelve processes, enough that stopping after the first row ends the scan before all are
		// listed.
		Object[][] procs = new Object[12][];
		procs[0] = proc("com.sys.s", 30);
		for (int i = 1; i < procs.length; i++) {
			install("com.user.p" + i, false);
			procs[i] = proc("com.user.p" + i, 10);
		}
		run(procs);
		controller = Robolectric.buildActivity(SpeedUpActivity1.class).setup();
		final SpeedUpActivity1 a = controller.get();
		// Waits for the first row before stopping.
		waitFor(() -> !a.list.isEmpty());
		a.findViewById(R.id.speed_getdata_stop).performClick();
		waitFor(() -> a.findViewById(R.id.speed_result_layout).getVisibility() == View.VISIBLE);
		idle(500);

		assertEquals("com.sys.s", a.list.get(0).getPackagename());
		assertTrue(a.list.size() < procs.length);
		// A non-empty list keeps the screen open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void nothingToBoostOpensTheResultAtZero() {
		// Both processes are skipped, so nothing is listed.
		run(proc("system", 80), proc("com.cytalor.mobilesecurity", 40));
		SpeedUpActivity1 a = scan();

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SpeedUpResultActivity.class.getName(), next.getComponent().getClassName());
		// With nothing to boost, the result opens at 0% and the screen closes.
		assertEquals("0%", next.getStringExtra("speed_result_size"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void rowDialogSwipeAndIgnoreListMenu() {
		PreferenceHelper.setIsFirstWhiteList(context());
		// 10 + 20 + 30 + 40 = 100 MB listed.
		run(proc("com.user.a", 10), proc("com.user.b", 20), proc("com.user.c", 30), proc("com.user.d", 40));
		SpeedUpActivity1 a = scan();
		ListView list = a.findViewById(R.id.speedup_list);

		a.findViewById(R.id.tc_title_memu).performClick();
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(AppWhiteListActivity.class.getName(), menu.getComponent().getClassName());
		// The menu passes all four listed rows on to the ignore list.
		assertEquals(4, ((List<?>) menu.getSerializableExtra("white_list")).size());

		// Ignore stores the row in the ignore list, and the big total drops by its size
		Dialog dialog = openRow(list, 0);
		assertEquals("App com.user.a", ((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString());
		dialog.findViewById(R.id.dialog_lgnore_list).performClick();
		assertEquals(List.of("com.user.a"), new SQLImpl(context()).queryString());
		idle(100);
		// 100 - 10 = 90 MB.
		assertEquals(ToolUtils.formatFileSizeForNumber(90L * MB), text(a, R.id.speed_water));

		// Clean kills it
		openRow(list, 0).findViewById(R.id.dialog_btn_clean).performClick();
		// Row 0 is now com.user.b, and only it is killed.
		assertEquals(List.of("com.user.b"), KILLED);

		// Force stop opens the app's settings; Uninstall asks to delete it, and its removal drops the row
		openRow(list, 0).findViewById(R.id.dialog_force_stop).performClick();
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// Row 0 is now com.user.c, and the settings screen opens for its package.
		assertEquals("package:com.user.c", settings.getData().toString());
		openRow(list, 0).findViewById(R.id.dialog_uninstall).performClick();
		assertEquals(Intent.ACTION_DELETE, shadowOf(a).getNextStartedActivity().getAction());
		// The screen drops the row on the package-removed broadcast, not on the delete request.
		context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.user.c")));
		idle(100);
		// Three rows are gone and only d is left.
		assertEquals(List.of("com.user.d"), packages(a.list));
		assertEquals("1", text(a, R.id.speed_running_size_text));

		// a swipe dismisses the row
		idle(500);
		View row = list.getChildAt(0);
		// The middle of the first row, so every event lands on it.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// One gesture: all events share down time t, 10 ms apart, moving right until near the
		// list's edge.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, list.getWidth() - 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
		// Lets the dismiss animation finish before the list is checked.
		idle(1000);
		assertTrue(a.list.isEmpty());
		assertEquals("0", text(a, R.id.speed_running_size_text));
	}

	@Test
	public void bigNumberWaveFollowsTheLevelSetOnIt() {
		PreferenceHelper.setIsFirstWhiteList(context());
		run(proc("com.user.a", 10));
		SpeedUpActivity1 a = scan();
		TextCanvas water = a.findViewById(R.id.speed_water);
		// An offscreen canvas to draw the view into.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		water.draw(canvas);
		// The view draws once before and once after the level change, and the shader matrix is
		// read after the second draw.
		water.setHeight(-30);
		water.draw(canvas);
		Matrix m = new Matrix();
		water.getPaint().getShader().getLocalMatrix(m);
		float[] values = new float[9];
		m.getValues(values);
		// The level set on the view becomes the shader's Y translation.
		assertEquals(-30f, values[Matrix.MTRANS_Y], 0f);
	}

	private static Dialog openRow(ListView list, int position) {
		// Returns the latest dialog, the one this click shows.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The type keeps CleanUpInfo's default.
	 */
	private static CleanUpInfo info(String pkg) {
		CleanUpInfo info = new CleanUpInfo();
		info.setPackagename(pkg);
		return info;
	}

	@Test
	public void resultShowsTheFreedShareAndOpensTheOtherCleaners() {
		Intent it = new Intent(context(), SpeedUpResultActivity.class).putExtra("speed_result_size", "12%");
		SpeedUpResultActivity r = Robolectric.buildActivity(SpeedUpResultActivity.class, it).setup().get();
		// The freed share is followed by a tab and the rest of the message.
		assertTrue(((TextView) r.findViewById(R.id.result_text)).getText().toString().startsWith("12%\t"));
		r.findViewById(R.id.layout_gotofile).performClick();
		assertEquals(AdvancedActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		// Each button closes the result screen after starting the next one.
		assertTrue(r.isFinishing());

		// A new instance, since the first is finishing.
		r = Robolectric.buildActivity(SpeedUpResultActivity.class, it).setup().get();
		r.findViewById(R.id.tc_goto_privacy).performClick();
		assertEquals(AntivriusScanActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}
}

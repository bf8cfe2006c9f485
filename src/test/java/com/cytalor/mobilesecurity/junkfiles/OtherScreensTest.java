/*
 * Robolectric tests for the cleaned-result screen, its background circle thread, the file manager
 * and StandardTestActivity's scan. The cleaned screen reads the sizes from the "cleaned_size"
 * preferences and picks follow-up screens from its "come_from" extra. next() clicks a view and
 * returns the class of the activity it started. The file manager test walks into a subfolder and
 * back through the breadcrumb row before cleaning. The standard scan test registers a process, an
 * app cache and an APK through Junk, then checks the three groups and the process cleaning.
 */
package com.cytalor.mobilesecurity.junkfiles;

import com.cytalor.mobilesecurity.Wait;

import static com.cytalor.mobilesecurity.junkfiles.Junk.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.antivirus.AntivriusScanActivity;
import com.cytalor.mobilesecurity.appmanager.AppManagerActivity;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.bean.GroupInfo;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.StandardToolUtils;
import com.cytalor.mobilesecurity.weight.RectangleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	private static JunkFilesCleanedActivity cleaned(String comeFrom) {
		Intent intent = new Intent(Junk.ctx(), JunkFilesCleanedActivity.class).putExtra("come_from", comeFrom);
		return Robolectric.buildActivity(JunkFilesCleanedActivity.class, intent).setup().get();
	}

	/**
	 * Reading the next started activity also removes it from the shadow's queue, so each call sees
	 * only the click just made.
	 */
	private static String next(JunkFilesCleanedActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void cleanedScreenShowsSizesAndOptimizesFurther() {
		// commit() writes synchronously, so the values are in place before the activity reads them
		// at setup.
		Junk.ctx().getSharedPreferences("cleaned_size", 0).edit().putLong("cleaned_size", 5 * MB)
				.putLong("today_cleaned_sum_size", 12 * MB).commit();
		// The flag is static, so it is set here instead of keeping whatever an earlier activity
		// left in it.
		JunkFilesCleanedActivity.fromAdvanced = false;
		JunkFilesCleanedActivity activity = cleaned("StandardActivity");
		// The small circle shows the last clean with pattern "#.0"; the larger text shows the
		// day's sum with "#.00".
		assertEquals(FileToolUtils.formatFileSize(5 * MB, "#.0"),
				((TextView) activity.findViewById(R.id.tc_small_circle)).getText().toString());
		assertEquals(FileToolUtils.formatFileSize(12 * MB, "#.00"),
				((TextView) activity.findViewById(R.id.tc_text_cleaned_size)).getText().toString());
		assertEquals(AdvancedActivity.class.getName(), next(activity, R.id.tc_btn_cleaned_item_01));
		assertEquals(AntivriusScanActivity.class.getName(), next(activity, R.id.tc_btn_cleaned_item_02));
		// the menu scans again with the screen it came from, and opens nothing else
		assertEquals(StandardActivity.class.getName(), next(activity, R.id.tc_title_memu));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Coming from SpeedUpResultActivity, the first item opens the app manager instead of
		// AdvancedActivity.
		assertEquals(AppManagerActivity.class.getName(), next(cleaned("SpeedUpResultActivity"), R.id.tc_btn_cleaned_item_01));
	}

	@Test
	public void cleanedScreenClosedWithoutClickStopsItsCircle() throws Exception {
		// Threads alive before setup are noted, so the circle thread can be told apart from them
		// later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Intent intent = new Intent(Junk.ctx(), JunkFilesCleanedActivity.class).putExtra("come_from", "StandardActivity");
		ActivityController<JunkFilesCleanedActivity> controller = Robolectric.buildActivity(JunkFilesCleanedActivity.class, intent).setup();
		// 100 ms on the main looper lets the screen start its circle; the thread is then found as
		// one whose class name begins with the activity's class name.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread circle = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
				&& t.getClass().getName().startsWith(JunkFilesCleanedActivity.class.getName())).findFirst().get();
		// The screen is torn down with no click; the thread gets up to 5 s to end before its
		// liveness is checked.
		controller.pause().stop().destroy();
		circle.join(5000);
		assertFalse(circle.isAlive());
	}

	private static int row(ListView list, String name) {
		// Footer views are left out, so only FileInfo rows are searched.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			if (((FileInfo) list.getItemAtPosition(i)).getName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void fileManagerBrowsesAndCleansChecked() throws Exception {
		File sub = Junk.file("Download/sub/f1.txt", 100).getParentFile();
		File f2 = Junk.file("Download/f2.txt", 200);
		FileInfo info = new FileInfo();
		info.setName("Download");
		// The FileInfo points at the Download directory, which holds sub/ and f2.txt.
		info.setPath(sub.getParent());
		Intent intent = new Intent(Junk.ctx(), FileManagerActivity.class).putExtra("file_info", info);
		FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.listview);
		LinearLayout crumbs = activity.findViewById(R.id.layout_add);

		list.performItemClick(null, row(list, "sub"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Opening sub adds a second breadcrumb, and the list then holds only f1.txt.
		assertEquals(2, crumbs.getChildCount());
		assertEquals(0, row(list, "f1.txt"));
		assertEquals(1, list.getCount() - list.getFooterViewsCount());

		// The first breadcrumb returns to Download and drops the crumb for sub.
		crumbs.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, crumbs.getChildCount());
		int f2row = row(list, "f2.txt");
		// getChildAt takes a visible-child index, which matches the row index here because the
		// list starts at the top.
		list.getChildAt(f2row).findViewById(R.id.tc_item_state).performClick();
		activity.findViewById(R.id.tc_btn_image_junkfiles).performClick();
		assertFalse(f2.exists());
		assertTrue(new File(sub, "f1.txt").exists());
		// Only f2.txt is deleted; the sub folder row remains.
		assertEquals(1, list.getCount() - list.getFooterViewsCount());
	}

	@Test
	public void standardTestScansProcessesCachesAndApks() throws Exception {
		// The StandardToolUtils singleton is cleared, so the scan builds a new one against this
		// test's package manager.
		ReflectionHelpers.setStaticField(StandardToolUtils.class, "instance", null);
		shadowOf(Junk.ctx().getPackageManager()).setApplicationIcon("com.example.bg", new ColorDrawable());
		Junk.processes("com.example.bg");
		Junk.app("com.example.cachy", MB);
		Junk.apk("Download/old.apk", "com.example.old", 2 * MB);

		StandardTestActivity activity = Robolectric.buildActivity(StandardTestActivity.class).setup().get();
		Wait.waitFor(activity, () -> Junk.shown(activity.findViewById(R.id.layout_result)));
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.listview)).getExpandableListAdapter();
		// Group 0 holds the one registered process, group 1 the 1 MB cache and group 2 the 2 MB
		// APK.
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals(MB, ((GroupInfo) adapter.getGroup(1)).getSize());
		assertEquals(1, adapter.getChildrenCount(2));
		assertEquals(2 * MB, ((GroupInfo) adapter.getGroup(2)).getSize());
		// The header shows 1 MB of cache + 2 MB of APK = 3 MB; the process adds nothing to that
		// sum here.
		assertEquals(FileToolUtils.formatFileSize(3 * MB), ((TextView) activity.findViewById(R.id.text_scanning_size)).getText()
				+ " " + ((TextView) activity.findViewById(R.id.text_scanning_unit)).getText());
		assertTrue(((RectangleView) activity.findViewById(R.id.rectangleview)).getProgress() > 0);

		// Clean Junk cleans the checked processes
		activity.findViewById(R.id.tc_btn_clean_junkfiles).performClick();
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Cleaning is confirmed when the shadow activity manager records com.example.bg as the
		// package whose background processes were killed.
		Wait.waitFor(() -> "com.example.bg".equals(shadowOf(am).getBackgroundPackage()));
	}
}

/*
 * Exercises the app manager screen's three tabs with Robolectric: installed user apps with
 * uninstall and backup, APK files found on external storage, and apps that can move to the SD
 * card. setUp runs AsyncTasks inline, so each tab's loading finishes within start() or a following
 * idle(). It also reinstalls this app as a system app. install() writes a real file of the given
 * size and time, because sizes, totals and time order come from that file. copyApk places test APK
 * resources on external storage for the APK tab. started() drains the activity's started intents,
 * so each check sees only what the last actions started.
 */
package com.cytalor.mobilesecurity.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

	private Context app;
	private File sd;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Backups land under cytalor/ here, and the APK tab finds files anywhere below, including
		// nested folders.
		sd = Environment.getExternalStorageDirectory();
		sd.mkdirs();
		// InlineExecutorService runs each AsyncTask's background work on the calling thread, so
		// lists are filled by the time start() returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// this app is installed too: as a system app it stays out of the user-app lists
		PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		self.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		// Installing the changed PackageInfo replaces this app's entry in the shadow package
		// manager.
		shadowOf(app.getPackageManager()).installPackage(self);
	}

	/** Installs a package whose APK (publicSourceDir) has the given size and time. */
	private void install(String pkg, String label, int flags, int location, int size, long time)
			throws IOException {
		// The file is size zero bytes long; for example the three user apps below give 300 + 200 +
		// 100 = 600 for the total.
		File apk = new File(app.getCacheDir(), pkg + ".apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(new byte[size]);
		}
		// The modified time is the install time that the time sort orders by.
		apk.setLastModified(time);
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = pkg;
		ai.flags = flags;
		// installLocation and the FLAG_EXTERNAL_STORAGE bit decide which apps the move tab lists.
		ai.installLocation = location;
		ai.sourceDir = ai.publicSourceDir = apk.getPath();
		ai.nonLocalizedLabel = label;
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		// The dialog shows this version name, for example "Beta 1.0".
		pi.versionName = label + " 1.0";
		pi.applicationInfo = ai;
		shadowOf(app.getPackageManager()).installPackage(pi);
	}

	/** Alpha 300 B oldest, Gamma 100 B, Beta 200 B newest; times overflow an int. */
	private void installThree() throws IOException {
		// 1000000000000 and 2000000000000 both exceed Integer.MAX_VALUE, 2147483647, so the time
		// order Alpha, Gamma, Beta holds only when times are compared as longs.
		install("com.a", "Alpha", 0, 0, 300, 1000000000000L);
		install("com.b", "Beta", 0, 0, 200, 2000000000000L);
		install("com.c", "Gamma", 0, 0, 100, 1500000000000L);
		// The system app is left out of the user lists, so its 50 bytes are not in the 600 total.
		install("com.s", "System", ApplicationInfo.FLAG_SYSTEM, 0, 50, 1000L);
	}

	private AppManagerActivity start() {
		AppManagerActivity a = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(ListView list, int i) {
		// Binds row i through the adapter with no recycled view, so the list need not be laid out;
		// each call builds a new row.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(text(row(list, i), R.id.app_name)).append(' ');
		}
		// Labels are joined by single spaces, for example "Gamma Beta Alpha".
		return sb.toString().trim();
	}

	/** The packages of every activity started since the last call, with the action of the last. */
	private static String started(Activity a) {
		TreeSet<String> set = new TreeSet<String>();
		String action = "";
		// Intents are popped until none remain. Data strings go into a TreeSet, so the result is
		// sorted with duplicates merged, while the action is that of the last intent. Nothing
		// started gives " []".
		for (Intent it = shadowOf(a).getNextStartedActivity(); it != null; it = shadowOf(a).getNextStartedActivity()) {
			action = it.getAction();
			set.add(it.getDataString());
		}
		return action + " " + set;
	}

	private File copyApk(String name, String to) throws IOException {
		File f = new File(sd, to);
		f.getParentFile().mkdirs();
		// The resource is read from /appmanager on the test classpath; Files.copy without options
		// throws if the target exists, so each destination is copied once per test.
		try (InputStream in = getClass().getResourceAsStream("/appmanager/" + name)) {
			Files.copy(in, f.toPath());
		}
		return f;
	}

	/** APK tab over one.apk, two.apk and the older three.apk, sorted by time: rows one, three, two. */
	private AppManagerActivity apkTabSortedByTime() throws IOException {
		// With this package installed, one.apk lands in the Installed section as "Apk One".
		install("com.example.apkone", "Apk One", 0, 0, 10, 1000L);
		copyApk("one.apk", "one.apk");
		// two.apk gets the later time, three.apk the earlier, so by time three comes before two in
		// the not-installed section after one.
		copyApk("two.apk", "two.apk").setLastModified(2000000000000L);
		copyApk("two.apk", "three.apk").setLastModified(1000000000000L);
		AppManagerActivity a = start();
		a.findViewById(R.id.tc_appmanager_file).performClick();
		idle();
		a.findViewById(R.id.tc_title_memu).performClick();
		a.findViewById(R.id.app_sort_time).performClick();
		return a;
	}

	@Test
	public void uninstallTab_listsUserAppsBySize_uninstallsAndBacksUpChecked() throws Exception {
		installThree();
		AppManagerActivity a = start();
		ListView list = a.findViewById(R.id.unload_list);
		// The default order is by size, smallest first: 100, 200, 300.
		assertEquals("Gamma Beta Alpha", names(list));
		assertEquals("Apps: 3", text(a.getWindow().getDecorView(), R.id.tc_appmanager_size));
		assertEquals(ToolUtils.formatSize(a, 600), text(a.getWindow().getDecorView(), R.id.tc_appmanager_total));

		// In size order, rows 0 and 2 are Gamma (com.c) and Alpha (com.a).
		row(list, 0).findViewById(R.id.check).performClick();
		row(list, 2).findViewById(R.id.check).performClick();
		a.findViewById(R.id.unload).performClick();
		assertEquals(Intent.ACTION_DELETE + " [package:com.a, package:com.c]", started(a));

		// Back up copies each checked app's file to cytalor/<package>.apk at its full size;
		// unchecked Beta gets no copy.
		a.findViewById(R.id.back_up).performClick();
		idle();
		assertEquals(100, new File(sd, "cytalor/com.c.apk").length());
		assertEquals(300, new File(sd, "cytalor/com.a.apk").length());
		assertFalse(new File(sd, "cytalor/com.b.apk").exists());

		// the service's removal broadcast takes the app out of the list
		a.sendBroadcast(new Intent("com.cytalor.privacyinfoapplist").putExtra("packagename", "com.b"));
		idle();
		assertEquals("Gamma Alpha", names(list));
	}

	@Test
	public void appRow_opensDialogWithVersionAndSize_whoseButtonsUninstallAndBackUp() throws Exception {
		installThree();
		AppManagerActivity a = start();
		// Row 1 in size order is Beta, at 200 bytes.
		row(a.findViewById(R.id.unload_list), 1).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		View w = dlg.getWindow().getDecorView();
		assertEquals("Beta", text(w, R.id.dialog_title_text));
		assertEquals("Beta 1.0", text(w, R.id.dialog_title_content));
		assertEquals(ToolUtils.formatSize(a, 200), text(w, R.id.dialog_title_size_content));
		w.findViewById(R.id.dialog_btn_ok).performClick();
		assertEquals(Intent.ACTION_DELETE + " [package:com.b]", started(a));

		row(a.findViewById(R.id.unload_list), 1).performClick();
		// In this dialog the cancel button is the one that backs up, as the 200-byte copy shows.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_btn_cancel).performClick();
		assertEquals(200, new File(sd, "cytalor/com.b.apk").length());
	}

	@Test
	public void search_filtersByNameOnEnter_checksTheFilteredRow_andClearRestores() throws Exception {
		installThree();
		AppManagerActivity a = start();
		ListView list = a.findViewById(R.id.unload_list);
		a.findViewById(R.id.tc_appmanager_img_search).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_text_layout).getVisibility());
		((EditText) a.findViewById(R.id.search_edit)).setText("ET");
		// The filter applies only when Enter reaches the activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("Beta", names(list));

		// row 0 of the filtered list is Beta, not the whole list's first app
		row(list, 0).findViewById(R.id.check).performClick();
		a.findViewById(R.id.unload).performClick();
		assertEquals(Intent.ACTION_DELETE + " [package:com.b]", started(a));

		a.findViewById(R.id.search_img_clean).performClick();
		assertEquals("Gamma Beta Alpha", names(list));
	}

	@Test
	public void sortMenu_ordersBySizeTimeAndName() throws Exception {
		installThree();
		AppManagerActivity a = start();
		ListView list = a.findViewById(R.id.unload_list);
		a.findViewById(R.id.tc_title_memu).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.app_sort_layout).getVisibility());
		// By name the order is alphabetical; by time, oldest first; by size, smallest first. After
		// the time sort the menu label reads "Time".
		a.findViewById(R.id.app_sort_name).performClick();
		assertEquals("Alpha Beta Gamma", names(list));
		a.findViewById(R.id.app_sort_time).performClick();
		assertEquals("Alpha Gamma Beta", names(list));
		assertEquals("Time", text(a.getWindow().getDecorView(), R.id.tc_title_memu));
		a.findViewById(R.id.app_sort_size).performClick();
		assertEquals("Gamma Beta Alpha", names(list));
	}

	@Test
	public void apkTab_listsInstalledAndNotInstalledSections_selectsAndDeletesFromDialog() throws Exception {
		install("com.example.apkone", "Apk One", 0, 0, 10, 1000L);
		File one = copyApk("one.apk", "Download/one.apk");
		File two = copyApk("two.apk", "a/b/two.apk");
		// A non-APK file on storage adds no row, so only the two .apk files are listed.
		new File(sd, "notes.txt").createNewFile();
		AppManagerActivity a = start();
		a.findViewById(R.id.tc_appmanager_file).performClick();
		idle();
		ListView list = a.findViewById(R.id.apk_list);
		assertEquals(2, list.getAdapter().getCount());
		View r0 = row(list, 0), r1 = row(list, 1);
		assertEquals("Apk One", text(r0, R.id.app_name));
		// A section header shows the section name and then more text; for the not-installed
		// section later checks show that this is its size.
		assertTrue(text(r0, R.id.sort_key).startsWith("Installed "));
		assertEquals("Apk Two", text(r1, R.id.app_name));
		// Row 1 starts a new section, so its header is visible.
		assertEquals(View.VISIBLE, r1.findViewById(R.id.sort_key_layout).getVisibility());
		assertTrue(text(r1, R.id.sort_key).startsWith("Not installed "));

		r1.findViewById(R.id.check).performClick();
		TextView size = a.findViewById(R.id.tc_apk_size);
		assertEquals(ToolUtils.formatSize(a, two.length()), size.getText().toString());
		assertEquals(View.VISIBLE, size.getVisibility());
		// a tap on the pinned header checks its section (Installed) too
		View layout = a.findViewById(R.id.unload_apklayout);
		long t = SystemClock.uptimeMillis();
		// A tap at (20, 5) falls in the pinned header at the top of the APK layout.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 5, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 5, 0));
		assertEquals(ToolUtils.formatSize(a, one.length() + two.length()), size.getText().toString());

		r1.findViewById(R.id.tc_apk_item_layout).performClick();
		View w = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		// The dialog's size field shows the file's path.
		assertEquals(two.getPath(), text(w, R.id.dialog_title_size_content));
		// The ok button deletes the file and drops its row.
		w.findViewById(R.id.dialog_btn_ok).performClick();
		assertFalse(two.exists());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void apkTab_cleanDeletesSeveralSelectedFiles() throws Exception {
		AppManagerActivity a = apkTabSortedByTime();
		File three = new File(sd, "three.apk");
		ListView list = a.findViewById(R.id.apk_list);
		// In time order, row 1 is three.apk.
		assertEquals(three.getPath(), text(dialogOf(list, 1), R.id.dialog_title_size_content));

		row(list, 0).findViewById(R.id.check).performClick();
		row(list, 2).findViewById(R.id.check).performClick();
		// Clean deletes the checked files, one.apk and two.apk, leaving only three.apk on storage.
		a.findViewById(R.id.all_clean).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("[three.apk]", Arrays.toString(sd.list((dir, n) -> n.endsWith(".apk"))));
		// After the deletion three.apk is row 0, so row indexes follow the shortened list.
		assertEquals(three.getPath(), text(dialogOf(list, 0), R.id.dialog_title_size_content));
	}

	@Test
	public void apkTab_deleteFromDialogKeepsSelectionAndSectionHeaders() throws Exception {
		AppManagerActivity a = apkTabSortedByTime();
		File two = new File(sd, "two.apk");
		File three = new File(sd, "three.apk");
		ListView list = a.findViewById(R.id.apk_list);
		TextView size = a.findViewById(R.id.tc_apk_size);
		// rows one, three, two: the last two checked, then three deleted from its dialog
		row(list, 1).findViewById(R.id.check).performClick();
		row(list, 2).findViewById(R.id.check).performClick();
		// Opens three.apk's dialog, which is still checked, and deletes it there.
		row(list, 1).findViewById(R.id.tc_apk_item_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_btn_ok).performClick();
		assertFalse(three.exists());
		// two.apk stays checked, so the shown size falls to its length alone.
		assertEquals(ToolUtils.formatSize(a, two.length()), size.getText().toString());
		View r1 = row(list, 1);
		// two.apk is now row 1 and heads the not-installed section alone, with a count of 1 and
		// its own size.
		assertEquals("1", text(r1, R.id.tc_appmanager_item2_total));
		assertEquals("Not installed " + ToolUtils.formatSize(a, two.length()), text(r1, R.id.sort_key));
		// two, now row 1, unchecked: Clean keeps it
		r1.findViewById(R.id.check).performClick();
		a.findViewById(R.id.all_clean).performClick();
		assertTrue(two.exists());
	}

	@Test
	public void apkTab_rowHeaderBoxChecksItsOwnSection() throws Exception {
		install("com.example.apkone", "Apk One", 0, 0, 10, 1000L);
		File one = copyApk("one.apk", "one.apk");
		File two = copyApk("two.apk", "two.apk");
		copyApk("two.apk", "three.apk");
		AppManagerActivity a = start();
		a.findViewById(R.id.tc_appmanager_file).performClick();
		idle();
		ListView list = a.findViewById(R.id.apk_list);
		TextView size = a.findViewById(R.id.tc_apk_size);
		// Row 1 heads the not-installed section; two.apk and three.apk are copies of one file, so
		// checking the section shows twice its length.
		View box = row(list, 1).findViewById(R.id.tc_apk_item_check);
		box.performClick();
		assertEquals(ToolUtils.formatSize(a, 2 * two.length()), size.getText().toString());
		// another row bound since, the same box clears its section
		row(list, 2);
		box.performClick();
		assertEquals(ToolUtils.formatSize(a, 0), size.getText().toString());
		// Row 0's box checks only the Installed section, one.apk.
		row(list, 0).findViewById(R.id.tc_apk_item_check).performClick();
		assertEquals(ToolUtils.formatSize(a, one.length()), size.getText().toString());
	}

	/** The path of row i, as its dialog shows it. */
	private static View dialogOf(ListView list, int i) {
		// The dialog is dismissed at once; its window's views can still be read afterwards.
		row(list, i).findViewById(R.id.tc_apk_item_layout).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		dlg.dismiss();
		return dlg.getWindow().getDecorView();
	}

	private AppManagerActivity openMoveTab() throws IOException {
		// AUTO-location user apps count as movable. INTERNAL_ONLY, apps already on the card, and
		// system apps do not; only the card app counts as moved.
		install("com.m1", "Movable one", 0, PackageInfo.INSTALL_LOCATION_AUTO, 100, 1000L);
		install("com.m2", "Movable two", 0, PackageInfo.INSTALL_LOCATION_AUTO, 50, 1000L);
		install("com.i", "Internal", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY, 70, 1000L);
		install("com.x", "On card", ApplicationInfo.FLAG_EXTERNAL_STORAGE, 0, 30, 1000L);
		install("com.s", "System", ApplicationInfo.FLAG_SYSTEM, 0, 40, 1000L);
		AppManagerActivity a = start();
		a.findViewById(R.id.tc_appmanager_move).performClick();
		idle();
		return a;
	}

	@Test
	public void moveTab_listsMovableApps_andMoveOpensEachCheckedAppsSettings() throws Exception {
		AppManagerActivity a = openMoveTab();
		View d = a.getWindow().getDecorView();
		ListView list = a.findViewById(R.id.move_list);
		// The movable apps are listed smallest first, 50 then 100, for a total of 150.
		assertEquals("Movable two Movable one", names(list));
		assertEquals("Movable: " + ToolUtils.formatSize(a, 150), text(d, R.id.tc_appmanager_item3_text));
		assertEquals("2", text(d, R.id.tc_appmanager_item3_total));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tc_appmanageritem3_moved_layout).getVisibility());
		assertEquals("1", text(d, R.id.tc_appmanageritem3_app_size));

		// Row 1 is Movable one, com.m1.
		row(list, 1).findViewById(R.id.check).performClick();
		a.findViewById(R.id.all_move).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " [package:com.m1]", started(a));

		// all_move_box checks every movable app, so Move then opens settings for both.
		a.findViewById(R.id.all_move_box).performClick();
		a.findViewById(R.id.all_move).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " [package:com.m1, package:com.m2]", started(a));
	}

	@Test
	public void movedApps_showsCountAndRowsOpenSettings() throws Exception {
		AppManagerActivity a = openMoveTab();
		// The moved row starts AppMovedActivity; its intent is used to build that screen.
		a.findViewById(R.id.tc_appmanageritem3_moved_layout).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		AppMovedActivity m = Robolectric.buildActivity(AppMovedActivity.class, it).setup().get();
		assertEquals("Moved apps(1)", text(m.getWindow().getDecorView(), R.id.title));
		ListView list = m.findViewById(R.id.app_moved_list);
		assertEquals(1, list.getAdapter().getCount());
		// Clicking a moved app's row opens its app-details settings.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " [package:com.x]", started(m));
	}
}

/*
 * Drives the junk-file scan screen under Robolectric. Each test seeds junk through the Junk
 * helpers, lets StandardActivity reach its scan result, and then does one of two things: it reads
 * the expandable list's four groups and size labels, or it presses clean and checks what was
 * deleted, killed and recorded. As the assertions index them, group 0 holds background processes,
 * 1 app caches, 2 obsolete APK files and 3 big files. Scan switches are written through
 * PreferenceHelper before the activity is built. scan() is the shared start, and nothing is read
 * from the adapter before it returns.
 */
package com.cytalor.mobilesecurity.junkfiles;

import com.cytalor.mobilesecurity.Wait;

import static com.cytalor.mobilesecurity.junkfiles.Junk.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.GroupInfo;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.utils.FileToolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StandardActivityTest {

	/**
	 * Builds the activity through resume, then waits in Wait.waitFor until the result layout is
	 * shown, so the assertions read the list the result screen displays.
	 */
	private StandardActivity scan() {
		StandardActivity activity = Robolectric.buildActivity(StandardActivity.class).setup().get();
		Wait.waitFor(activity, () -> Junk.shown(activity.findViewById(R.id.layout_result)));
		return activity;
	}

	/**
	 * Reads a group's byte total from the GroupInfo the adapter holds for that group row.
	 */
	private static long size(ExpandableListAdapter adapter, int group) {
		return ((GroupInfo) adapter.getGroup(group)).getSize();
	}

	@Test
	public void scansGroupsAndCleansJunk() throws Exception {
		Junk.app("com.example.cachy", 3 * MB);
		Junk.processes("com.example.bg");
		File apk = Junk.apk("Download/old.apk", "com.example.old", 2 * MB);
		File big = Junk.file("Movies/big.mp4", 12 * MB);

		StandardActivity activity = scan();
		ExpandableListAdapter adapter = activity.getExpandableListView().getExpandableListAdapter();
		// The one background process is group 0's only row; processes add no bytes, since the 17
		// MB total below is 3 + 2 + 12.
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals(3 * MB, size(adapter, 1));
		assertEquals(2 * MB, size(adapter, 2));
		assertEquals(12 * MB, size(adapter, 3));
		// the total found is the sum of the groups; the suggested amount leaves the big files out
		assertEquals(activity.getString(R.string.tc_total_found) + FileToolUtils.formatFileSize(17 * MB),
				((TextView) activity.findViewById(R.id.tc_text_clean_path)).getText().toString());
		// The suggested size is 5 MB: the 3 MB cache plus the 2 MB APK.
		assertEquals(FileToolUtils.formatFileSize(5 * MB),
				((TextView) activity.findViewById(R.id.tc_text_junkfiles_size)).getText().toString());

		// Clean runs until the activity finishes itself; only after that are the file, process and
		// preference effects checked.
		activity.findViewById(R.id.tc_btn_clean_junkfiles).performClick();
		Wait.waitFor(activity::isFinishing);
		assertFalse(apk.exists());
		assertTrue(big.exists());
		// The shadow ActivityManager reports the package last passed to killBackgroundProcesses,
		// which shows that the process group was cleaned.
		assertEquals("com.example.bg", shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		// caches and APK files; the big files are left to the advanced clean
		assertEquals(5 * MB, activity.getSharedPreferences("cleaned_size", 0).getLong("cleaned_size", 0));
		// The result screen is started with the 12 MB big-file total that was left uncleaned,
		// passed as depth_file_size.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(JunkFilesCleanedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("StandardActivity", next.getStringExtra("come_from"));
		assertEquals(12 * MB, next.getLongExtra("depth_file_size", 0));
	}

	@Test
	public void apkSwitchOffLeavesApksOutBigFilesStay() throws Exception {
		// The APK switch is written before scan() builds the activity.
		PreferenceHelper.setContent(Junk.ctx(), "setting_file_apk_scan", false);
		Junk.apk("Download/old.apk", "com.example.old", 2 * MB);
		Junk.file("Movies/big.mp4", 12 * MB);

		ExpandableListAdapter adapter = scan().getExpandableListView().getExpandableListAdapter();
		// With APK scanning off, the APK group has no rows and no bytes.
		assertEquals(0, adapter.getChildrenCount(2));
		assertEquals(0, size(adapter, 2));
		// the big files have their own switch, still on
		assertEquals(12 * MB, size(adapter, 3));
	}

	@Test
	public void bigFileSwitchOffLeavesBigFilesOut() throws Exception {
		PreferenceHelper.setContent(Junk.ctx(), "setting_big_file_scan", false);
		Junk.apk("Download/old.apk", "com.example.old", 2 * MB);
		Junk.file("Movies/big.mp4", 12 * MB);

		ExpandableListAdapter adapter = scan().getExpandableListView().getExpandableListAdapter();
		// With big files off, their group reports zero while the APK group keeps its 2 MB.
		assertEquals(0, size(adapter, 3));
		assertEquals(2 * MB, size(adapter, 2));
	}

	@Test
	public void cacheRowsWaitForLateSizeAnswers() throws Exception {
		Junk.app("com.example.a", 3 * MB);
		Junk.app("com.example.b", 1 * MB);

		StandardActivity activity = Robolectric.buildActivity(StandardActivity.class).setup().get();
		// the package manager answers on the main looper, which runs again only 500 ms later
		Thread.sleep(500);
		// The result is awaited only after the sleep, so both late size answers have reached the
		// cache group: two rows, 3 MB + 1 MB = 4 MB.
		Wait.waitFor(activity, () -> Junk.shown(activity.findViewById(R.id.layout_result)));
		ExpandableListAdapter adapter = activity.getExpandableListView().getExpandableListAdapter();
		assertEquals(2, adapter.getChildrenCount(1));
		assertEquals(4 * MB, size(adapter, 1));
	}

	@Test
	public void cleanAfterNothingSelectedToastCleans() throws Exception {
		File apk = Junk.apk("Download/old.apk", "com.example.old", 2 * MB);
		StandardActivity activity = scan();
		ExpandableListView list = activity.getExpandableListView();

		// Tapping the only APK row unchecks it and leaves nothing selected, so clean only shows a
		// toast and the activity stays open.
		Junk.clickChild(list, 2, 0);
		activity.findViewById(R.id.tc_btn_clean_junkfiles).performClick();
		assertEquals(activity.getString(R.string.tc_toast_no_clean), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// A second tap checks the row again; this time clean deletes the file and records its 2
		// MB.
		Junk.clickChild(list, 2, 0);
		activity.findViewById(R.id.tc_btn_clean_junkfiles).performClick();
		Wait.waitFor(activity::isFinishing);
		assertFalse(apk.exists());
		assertEquals(2 * MB, activity.getSharedPreferences("cleaned_size", 0).getLong("cleaned_size", 0));
	}

	@Test
	public void cleanDeletesOnlyCheckedApks() throws Exception {
		Junk.apk("Download/one.apk", "com.example.one", 2 * MB);
		Junk.apk("Download/two.apk", "com.example.two", 3 * MB);
		StandardActivity activity = scan();
		ExpandableListView list = activity.getExpandableListView();
		// The rows are taken from the adapter, so the test holds whatever order the two APK rows
		// come in.
		AppPackageInfo unchecked = (AppPackageInfo) list.getExpandableListAdapter().getChild(2, 0);
		AppPackageInfo checked = (AppPackageInfo) list.getExpandableListAdapter().getChild(2, 1);

		// Only row 0 is unchecked, so the cleaned size must equal row 1's size alone.
		Junk.clickChild(list, 2, 0);
		activity.findViewById(R.id.tc_btn_clean_junkfiles).performClick();
		Wait.waitFor(activity::isFinishing);
		assertTrue(new File(unchecked.getPath()).exists());
		assertFalse(new File(checked.getPath()).exists());
		assertEquals(checked.getSize(), activity.getSharedPreferences("cleaned_size", 0).getLong("cleaned_size", 0));
	}

	@Test
	public void groupToggleCountsEachChildOnce() throws Exception {
		Junk.apk("Download/one.apk", "com.example.one", 2 * MB);
		Junk.apk("Download/two.apk", "com.example.two", 3 * MB);
		StandardActivity activity = scan();
		ExpandableListView list = activity.getExpandableListView();
		// The check control of the APK group's row, taken from a group view built for this test.
		View groupCheck = list.getExpandableListAdapter().getGroupView(2, true, null, list).findViewById(R.id.item_state);
		TextView suggested = activity.findViewById(R.id.tc_text_junkfiles_size);

		// With one of the two APK rows unchecked, the group toggle clears the whole group
		// (suggested 0). A second toggle checks both rows, giving 2 + 3 = 5 MB rather than the 7
		// MB a double-counted row would give.
		Junk.clickChild(list, 2, 0);
		groupCheck.performClick();
		// The label changes are read only after the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FileToolUtils.formatFileSize(0), suggested.getText().toString());
		groupCheck.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FileToolUtils.formatFileSize(5 * MB), suggested.getText().toString());
	}
}

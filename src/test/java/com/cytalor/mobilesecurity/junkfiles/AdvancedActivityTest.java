/*
 * Robolectric tests that drive AdvancedActivity through a full scan over files that Junk lays out
 * on external storage. Each test then checks the result list's three groups, indexed 0 to 2:
 * folder rows, named cache folders and big files. They also check the size shown in the header,
 * what cleaning the checked rows deletes and records, and which screen each row or the menu opens.
 * scan() builds the activity and blocks until the result layout is visible, so later assertions
 * see a finished scan. rows() turns a group's children into a label-to-index map, so clicks target
 * rows by name.
 */
package com.cytalor.mobilesecurity.junkfiles;

import com.cytalor.mobilesecurity.Wait;

import static com.cytalor.mobilesecurity.junkfiles.Junk.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.bean.GroupInfo;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.utils.FileToolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdvancedActivityTest {

	/**
	 * Setup starts the scan; waiting on layout_result keeps the test from reading the adapter
	 * before the scan has filled it.
	 */
	private AdvancedActivity scan() {
		AdvancedActivity activity = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
		Wait.waitFor(() -> Junk.shown(activity.findViewById(R.id.layout_result)));
		return activity;
	}

	/** The rows of a group by name (the alias for caches), each with its child index. */
	private static Map<String, Integer> rows(ExpandableListAdapter adapter, int group) {
		Map<String, Integer> rows = new HashMap<>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			FileInfo info = (FileInfo) adapter.getChild(group, i);
			// If two rows share a label, the later index replaces the earlier one in the map.
			rows.put(group == 1 ? info.getAlias() : info.getName(), i);
		}
		return rows;
	}

	@Test
	public void scansAndCleansCheckedCachesAndBigFiles() throws Exception {
		Junk.file("DCIM/a.jpg", 1000);
		Junk.file("tencent/cache/x.dat", 3000);
		Junk.file("tencent/y.dat", 500);
		File baidu = Junk.file("BAIDU/z.dat", 700);
		Junk.file("unknownapp/w.dat", 900);
		File big = Junk.file("Download/big.zip", 20 * MB);
		File kept = Junk.file("Movies/kept.mp4", 10 * MB);
		Junk.file("Movies/small.mp4", 10 * MB - 1);

		AdvancedActivity activity = scan();
		ExpandableListView list = activity.getExpandableListView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The folder group has nine rows here; the other test opens seven of them by name.
		assertEquals(9, adapter.getChildrenCount(0));
		// cache folders named in the data file (exact, any case); sizes add up over the folder
		Map<String, Integer> caches = rows(adapter, 1);
		assertEquals(2, caches.size());
		// The tencent folder holds x.dat (3000) and y.dat (500), so its one row sums to 3500.
		// unknownapp/w.dat has no entry, so only two cache rows appear.
		assertEquals(3500, ((FileInfo) adapter.getChild(1, caches.get("Tencent QQ / WeChat"))).getSize());
		assertTrue(caches.containsKey("Baidu"));
		// big files: 10 MB and more
		Map<String, Integer> bigs = rows(adapter, 2);
		// big.zip (20 MB) and kept.mp4 (exactly 10 MB) are listed, while small.mp4 (10 MB − 1) is
		// not, so the bound includes 10 MB itself.
		assertEquals(2, bigs.size());
		assertTrue(bigs.containsKey("kept.mp4") && bigs.containsKey("big.zip"));
		long total = 0;
		for (int g = 0; g < 3; g++) {
			total += ((GroupInfo) adapter.getGroup(g)).getSize();
		}
		// Group 0 counts a.jpg plus the Download and Movies files: 1000 + 20 MB + 10 MB + (10 MB −
		// 1) = 1000 + 40 MB − 1. Group 1 adds 3500 + 700 and group 2 adds 30 MB. Big files are
		// therefore counted in both group 0 and group 2.
		assertEquals(1000 + 40 * MB - 1 + 3500 + 700 + 30 * MB, total);
		// formatFileSize yields "number unit"; the two halves go to separate TextViews.
		String[] shown = FileToolUtils.formatFileSize(total).split(" ");
		assertEquals(shown[0], ((TextView) activity.findViewById(R.id.tc_text_clean_size)).getText().toString());
		assertEquals(shown[1], ((TextView) activity.findViewById(R.id.tc_text_clean_unit)).getText().toString());

		// Checks the Tencent cache row and big.zip; nothing else is checked before cleaning.
		Junk.clickChild(list, 1, caches.get("Tencent QQ / WeChat"));
		Junk.clickChild(list, 2, bigs.get("big.zip"));
		activity.findViewById(R.id.tc_btn_clean_junkfiles).performClick();
		// Cleaning ends by finishing the activity, which marks when the deletions and the
		// preference write are done.
		Wait.waitFor(activity::isFinishing);
		// The grandparent of BAIDU/z.dat is the storage root, so this checks that the whole
		// tencent folder went, not just tencent/cache.
		assertFalse(new File(baidu.getParentFile().getParentFile(), "tencent").exists());
		assertFalse(big.exists());
		assertTrue(baidu.exists() && kept.exists());
		// The recorded size is the sum of the checked rows only: 3500 + 20 MB.
		assertEquals(3500 + 20 * MB, activity.getSharedPreferences("cleaned_size", 0).getLong("cleaned_size", 0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(JunkFilesCleanedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("AdvancedActivity", next.getStringExtra("come_from"));
	}

	@Test
	public void folderRowsAndMenuOpenTheirScreens() {
		AdvancedActivity activity = scan();
		ExpandableListView list = activity.getExpandableListView();
		Map<String, Integer> folders = rows(list.getExpandableListAdapter(), 0);
		// Each pair is a folder row's name and the simple class name of the screen its click
		// should start.
		String[][] expected = { { "DCIM", "ImagesActivity" }, { "Pictures", "ImagesActivity" }, { "Download", "FileManagerActivity" },
				{ "bluetooth", "FileManagerActivity" }, { "Movies", "VideoActivity" }, { "Music", "MusicActivity" }, { "Alarms", "MusicActivity" } };
		for (String[] e : expected) {
			Junk.clickChild(list, 0, folders.get(e[0]));
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The regex drops everything up to the last dot, leaving the simple class name.
			assertEquals(e[1], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			// The clicked row's FileInfo is passed on under "file_info".
			assertEquals(e[0], ((FileInfo) next.getSerializableExtra("file_info")).getName());
		}
		activity.findViewById(R.id.tc_title_memu_result).performClick();
		assertEquals(StandardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bigFileSwitchOffLeavesBigFilesOut() throws Exception {
		// The switch is set before the scan starts, so a 20 MB file still leaves the big-files
		// group empty.
		PreferenceHelper.setContent(Junk.ctx(), "setting_big_file_scan", false);
		Junk.file("Download/big.zip", 20 * MB);
		assertEquals(0, scan().getExpandableListView().getExpandableListAdapter().getChildrenCount(2));
	}
}

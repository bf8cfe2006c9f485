/*
 * Covers the ignore list (SQLImpl and its two screens), the ignore action in the boost screen's
 * row dialog, the section indexer behind the ignore list, and the game boost picker. Each test
 * seeds the database or Robolectric's package manager through DeviceMemory's helpers, builds the
 * activity, and clicks buttons inside adapter rows obtained with getView. The two ignore-list
 * screens pass the rows to offer between each other in the "white_list" extra, and the list screen
 * reloads from SQLImpl when it resumes.
 */
package com.cytalor.mobilesecurity.speedup;

import static com.cytalor.mobilesecurity.Wait.waitFor;
import static com.cytalor.mobilesecurity.speedup.DeviceMemory.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.db.SQLGameBoostImpl;
import com.cytalor.mobilesecurity.db.SQLImpl;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.weight.MySectionIndexer;
import com.nineoldandroids.animation.ValueAnimator;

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
public class IgnoreListTest {

	/**
	 * Builds a row with a package and a type; on the screen type 0 shows under My list and type 1
	 * under the Default list.
	 */
	private static CleanUpInfo info(String pkg, int type) {
		CleanUpInfo info = new CleanUpInfo();
		info.setPackagename(pkg);
		info.setType(type);
		return info;
	}

	/**
	 * Keeps the order, so the assertions check both content and order.
	 */
	private static List<String> packages(List<CleanUpInfo> list) {
		List<String> names = new ArrayList<>();
		for (CleanUpInfo info : list) {
			names.add(info.getPackagename());
		}
		return names;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void sectionsRemoveOffersAgainAndAddStores() {
		SQLImpl impl = new SQLImpl(context());
		impl.add(info("com.x", 1));
		impl.add(info("com.y", 0));
		impl.add(info("com.z", 0));
		// A running app that the add screen should offer.
		ArrayList<CleanUpInfo> running = new ArrayList<>(List.of(info("com.r", 0)));
		Intent it = new Intent(context(), AppWhiteListActivity.class).putExtra("white_list", running);
		ActivityController<AppWhiteListActivity> c = Robolectric.buildActivity(AppWhiteListActivity.class, it).setup();
		AppWhiteListActivity a = c.get();
		ListView list = a.findViewById(R.id.white_list);
		ListAdapter adapter = list.getAdapter();

		// My list (type 0) first, each section titled on its first row with its count
		View first = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.tc_white_title).getVisibility());
		assertEquals(a.getString(R.string.tc_my_list), text(first, R.id.title_white_mylist));
		assertEquals("2", text(first, R.id.title_white_mylist_size));
		// Only a section's first row shows the title.
		assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.tc_white_title).getVisibility());
		// Row 2 is com.x, the single type 1 entry, which opens the second section.
		View third = adapter.getView(2, null, list);
		assertEquals(a.getString(R.string.tc_default_list), text(third, R.id.title_white_mylist));
		assertEquals("1", text(third, R.id.title_white_mylist_size));

		// Remove deletes com.y and offers it again among the running apps
		first.findViewById(R.id.add_white_btn).performClick();
		// Lets the removal's refresh run before the list is read.
		idle(100);
		// com.y is gone, and type 0 still sorts before type 1.
		assertEquals(List.of("com.z", "com.x"), packages(impl.query()));
		assertEquals(2, list.getAdapter().getCount());
		a.findViewById(R.id.menu).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddWhiteActivity.class.getName(), add.getComponent().getClassName());
		// The removed package comes ahead of the running apps passed in.
		assertEquals(List.of("com.y", "com.r"), packages((List<CleanUpInfo>) add.getSerializableExtra("white_list")));

		// Add stores a running app as type 0 and marks its row
		AddWhiteActivity w = Robolectric.buildActivity(AddWhiteActivity.class, add).setup().get();
		ListView addList = w.findViewById(R.id.add_list);
		// Row 1 is com.r, the running app.
		addList.getAdapter().getView(1, null, addList).findViewById(R.id.add_white_btn).performClick();
		View added = addList.getAdapter().getView(1, null, addList);
		assertEquals(w.getString(R.string.tc_added), text(added, R.id.add_white_btn));
		assertFalse(added.findViewById(R.id.add_white_btn).isEnabled());
		// The new type 0 row lands after com.z and before com.x, the type 1 row.
		assertEquals(List.of("com.z", "com.r", "com.x"), packages(impl.query()));

		// back on the ignore list the new entry shows
		idle(100);
		// Resuming reloads the list, which is how the new row reaches it.
		c.pause().resume();
		assertEquals(3, list.getAdapter().getCount());
		c.destroy();
	}

	@Test
	@Config(shadows = DeviceMemory.class)
	public void ignoreOnAnUncheckedBoostRowStoresTheApp() {
		// As in MemoryBoostTest's setUp, frames come only when the clock moves and no animators
		// are left from an earlier test.
		ShadowChoreographer.setPaused(true);
		ValueAnimator.clearAllAnimations();
		install("com.user.a", false);
		install("com.user.b", false);
		// Makes the scan behave as a later one rather than the first.
		PreferenceHelper.setIsFirstWhiteList(context());
		run(proc("com.user.a", 10), proc("com.user.b", 20));
		ActivityController<SpeedUpActivity1> c = Robolectric.buildActivity(SpeedUpActivity1.class).setup();
		SpeedUpActivity1 a = c.get();
		waitFor(() -> a.findViewById(R.id.speed_result_layout).getVisibility() == View.VISIBLE);
		ListView list = a.findViewById(R.id.speedup_list);

		// Row 0 is unchecked first, so the ignore action is tested on an unchecked row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lgnore_list).performClick();
		assertEquals(List.of("com.user.a"), new SQLImpl(context()).queryString());
		// Lets running animations end before the activity is destroyed.
		idle(1000);
		c.destroy();
	}

	@Test
	public void ignoreListReplacesByPackageAndOrdersByType() {
		SQLImpl impl = new SQLImpl(context());
		assertTrue(impl.queryString().isEmpty());
		impl.add(info("com.a", 1));
		impl.add(info("com.b", 1));
		// The same package again replaces the type 1 row instead of adding a duplicate.
		impl.add(info("com.a", 0));
		impl.add(info("com.c", 0));
		ArrayList<CleanUpInfo> rows = impl.query();
		// Type 0 rows come first, then type 1.
		assertEquals(List.of("com.a", "com.c", "com.b"), packages(rows));
		assertEquals(0, rows.get(0).getType());
		impl.delete("com.c");
		assertEquals(List.of("com.a", "com.b"), packages(impl.query()));
	}

	@Test
	public void sectionIndexerBounds() {
		// Sections of 2 and 1 rows: positions 0 and 1 belong to section 0, position 2 to section
		// 1, and 3 is past the end.
		MySectionIndexer indexer = new MySectionIndexer(new String[] { "My list", "Default list" }, new int[] { 2, 1 });
		assertEquals(0, indexer.getPositionForSection(0));
		assertEquals(2, indexer.getPositionForSection(1));
		// Section indices outside 0 to 1 give -1.
		assertEquals(-1, indexer.getPositionForSection(2));
		assertEquals(-1, indexer.getPositionForSection(-1));
		assertEquals(0, indexer.getSectionForPosition(1));
		assertEquals(1, indexer.getSectionForPosition(2));
		assertEquals(-1, indexer.getSectionForPosition(3));
		assertEquals(-1, indexer.getSectionForPosition(-1));
		// an empty first section: row 0 belongs to the second
		assertEquals(1, new MySectionIndexer(new String[] { "a", "b" }, new int[] { 0, 3 }).getSectionForPosition(0));
	}

	@Test
	public void addGameBoostListsUserAppsNotYetAdded() {
		install("com.game.one", false);
		install("com.game.two", false);
		// A system app, which must not be offered.
		install("com.sys.tool", true);
		AppPackageInfo one = new AppPackageInfo();
		one.setPackageName("com.game.one");
		// Already in the game boost list, so it must not be offered either.
		new SQLGameBoostImpl(context()).add(one);

		AddGameBoostActivity a = Robolectric.buildActivity(AddGameBoostActivity.class).setup().get();
		ListView list = a.findViewById(R.id.add_game_boost_list);
		// The adapter is set only once the app list has been loaded in the background.
		waitFor(() -> list.getAdapter() != null);
		List<String> shown = new ArrayList<>();
		int two = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String name = text(list.getAdapter().getView(i, null, list), R.id.add_white_name);
			shown.add(name);
			// The label that install() gives each package.
			if (name.equals("App com.game.two")) {
				two = i;
			}
		}
		assertFalse(shown.contains("App com.game.one"));
		assertFalse(shown.contains("App com.sys.tool"));
		assertTrue(two >= 0);

		int count = list.getAdapter().getCount();
		list.getAdapter().getView(two, null, list).findViewById(R.id.add_white_btn).performClick();
		// The added app leaves the list and joins com.game.one in the database.
		assertEquals(count - 1, list.getAdapter().getCount());
		assertTrue(new SQLGameBoostImpl(context()).queryString().containsAll(List.of("com.game.one", "com.game.two")));
	}
}

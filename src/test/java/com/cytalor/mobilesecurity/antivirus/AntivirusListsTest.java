/*
 * Drives the antivirus result lists and the privacy-clean screen with Robolectric. Scan results
 * are handed to each list screen as a serialized ArrayList of AppPackageInfo under the extra key
 * that screen reads. app() builds those entries with a fixed version and install time so the
 * details dialog can be checked field by field. For the privacy screen, FakeProvider is registered
 * under the browser authority and under the search-history authority, and rows are inserted
 * through the ContentResolver before the activity starts. The test then checks the shown counts,
 * which rows clean-all deletes, and how the data rows hide once they are empty.
 */
package com.cytalor.mobilesecurity.antivirus;

import static com.cytalor.mobilesecurity.antivirus.AntivirusScanTest.install;
import static com.cytalor.mobilesecurity.antivirus.AntivirusScanTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.db.DBProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AntivirusListsTest {

	/**
	 * A fixed time in milliseconds; the dialog assertion formats it with yyyy-MM-dd in the default
	 * time zone, so the expected text is computed rather than written out.
	 */
	private static final long INSTALLED = 1000036800000L;

	/**
	 * system 1 stores the tc_system_app string in isSystem and any other value stores
	 * tc_unknown_source; the safe list groups rows by this text.
	 */
	private static AppPackageInfo app(String pkg, int system) {
		AppPackageInfo info = new AppPackageInfo();
		info.setPackageName(pkg);
		info.setVersionName("2.1");
		info.setFirstInstallTime(INSTALLED);
		info.setIsSystem(RuntimeEnvironment.getApplication().getString(
				system == 1 ? R.string.tc_system_app : R.string.tc_unknown_source));
		return info;
	}

	/**
	 * Idling the main looper first lets the ListView lay out its children, so getChildAt returns
	 * the on-screen row at pos, or null if fewer rows are laid out.
	 */
	private static View row(ListView list, int pos) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(pos);
	}

	@Test
	public void dangerListShowsCountAndOpensAppDetails() {
		// The package is also installed because the row's name is read from the package manager;
		// the AppPackageInfo built by app() carries no label.
		install("com.z4mod.z4root", "z4root", 0);
		ArrayList<AppPackageInfo> found = new ArrayList<AppPackageInfo>();
		found.add(app("com.z4mod.z4root", 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntivriusDangerActivity.class)
				.putExtra("scan_danger_info", found);
		AntivriusDangerActivity a = Robolectric.buildActivity(AntivriusDangerActivity.class, intent).setup().get();
		assertEquals("1", text(a, R.id.danger_size));
		View row = row((ListView) a.findViewById(R.id.antivrius_danger_list), 0);
		assertEquals("z4root", ((TextView) row.findViewById(R.id.danger_app_name)).getText().toString());
		// A row's clean button opens the system app-details settings with a package: URI for that
		// row.
		row.findViewById(R.id.danger_app_clean).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.z4mod.z4root", details.getDataString());
	}

	@Test
	public void safeListGroupsSystemAppsAndShowsDetails() {
		install("org.example.notes", "Notes", 0);
		install("org.example.sys", "Sys", 1);
		ArrayList<AppPackageInfo> apps = new ArrayList<AppPackageInfo>();
		apps.add(app("org.example.sys", 1));
		apps.add(app("org.example.notes", 0));
		// The system entry is listed twice, giving two system rows and one unknown-source row in a
		// list of three.
		apps.add(app("org.example.sys", 1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntivirusSafeAppActivity.class)
				.putExtra("com.cytalor.safe.apps", apps);
		AntivirusSafeAppActivity a = Robolectric.buildActivity(AntivirusSafeAppActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.tc_safe_list);
		String system = a.getString(R.string.tc_system_app);
		String first = ((TextView) row(list, 0).findViewById(R.id.tc_antivirus_appcontent)).getText().toString();
		String last = ((TextView) row(list, 2).findViewById(R.id.tc_antivirus_appcontent)).getText().toString();
		assertEquals(system, ((TextView) row(list, 1).findViewById(R.id.tc_antivirus_appcontent)).getText().toString());
		// Row 1 is system and exactly one end row is system, so the test accepts either group
		// order as long as the two system rows sit next to each other.
		assertTrue(first.equals(system) != last.equals(system));

		// Notes is the end row that is not system: row 2 if row 0 is system, otherwise row 0.
		int notes = first.equals(system) ? 2 : 0;
		// The click goes through the list's item listener; the idle that follows lets the dialog
		// show before getLatestDialog reads it.
		list.performItemClick(row(list, notes), notes, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Notes", ((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString());
		assertEquals("2.1", ((TextView) dialog.findViewById(R.id.dialog_title_content)).getText().toString());
		// As these assertions fix, the dialog's date field shows the package name and its size
		// field shows the install date.
		assertEquals("org.example.notes",
				((TextView) dialog.findViewById(R.id.dialog_title_date_content)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(INSTALLED)),
				((TextView) dialog.findViewById(R.id.dialog_title_size_content)).getText().toString());
	}

	/** A device app's content provider: a table per last path segment. */
	public static class FakeProvider extends ContentProvider {
		/**
		 * An in-memory database made in onCreate; each provider instance has its own, so the
		 * browser and history providers share no rows.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, bookmark INTEGER)");
			db.execSQL("CREATE TABLE suggestions (_id INTEGER PRIMARY KEY, display1 TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The last path segment of the URI names the table, so one class serves both the
			// bookmarks and suggestions URIs.
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert(uri.getLastPathSegment(), null, values);
			return uri;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(uri.getLastPathSegment(), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates change nothing and report zero rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/**
	 * Counts all rows behind a URI and closes the cursor after reading the count.
	 */
	private static int count(Uri uri) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void privacyCleanShowsDataRowsAndDeletesCheckedKinds() {
		// Inserts through BOOKMARKS_URI reach this provider, so that URI's authority must be
		// "browser".
		Robolectric.buildContentProvider(FakeProvider.class).create("browser");
		Robolectric.buildContentProvider(FakeProvider.class).create(DBProvider.SEARCH_HISTORY_URI.getAuthority());
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (int i = 0; i < 3; i++) {
			ContentValues v = new ContentValues();
			// Two rows have bookmark 1 and one has 0. The shown count of 2 and the single row left
			// after clean-all show that only bookmark=1 rows are counted and deleted.
			v.put("bookmark", i < 2 ? 1 : 0);
			resolver.insert(DBProvider.BOOKMARKS_URI, v);
		}
		ContentValues q = new ContentValues();
		q.put("display1", "cleaner");
		resolver.insert(DBProvider.SEARCH_HISTORY_URI, q);
		PackageInfo chat = new PackageInfo();
		chat.packageName = "com.whatsapp";
		chat.applicationInfo = new ApplicationInfo();
		chat.applicationInfo.packageName = "com.whatsapp";
		// An installed messaging package with 4096 bytes of data in its PackageStats is what the
		// social section is expected to show.
		chat.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		chat.applicationInfo.name = "WhatsApp";
		chat.applicationInfo.nonLocalizedLabel = "WhatsApp";
		PackageStats stats = new PackageStats("com.whatsapp");
		stats.dataSize = 4096;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(chat, stats);

		PrivacyCleanActivity a = Robolectric.buildActivity(PrivacyCleanActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Each data row's text ends with a tab and its count: 2 bookmarks and 1 search.
		assertTrue(text(a, R.id.tc_browser_name).endsWith("\t2"));
		assertTrue(text(a, R.id.tc_history_name).endsWith("\t1"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.privacy_scoial_layout).getVisibility());
		assertEquals("WhatsApp", text(a, R.id.tc_social_name));
		a.findViewById(R.id.tc_social_relayout).performClick();
		assertEquals("package:com.whatsapp", shadowOf(a).getNextStartedActivity().getDataString());
		// Each getNextStartedActivity removes the intent it returns, so each following assertion
		// reads the intent started by the latest click.
		a.findViewById(R.id.tc_manual_phone_relayout).performClick();
		assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(a).getNextStartedActivity().getAction());
		a.findViewById(R.id.tc_manual_msg_relayout).performClick();
		assertEquals("smsto:", shadowOf(a).getNextStartedActivity().getDataString());

		// Clean-all empties search history, keeps the bookmark=0 row, and hides both data rows and
		// itself.
		a.findViewById(R.id.tc_clean_all).performClick();
		assertEquals(1, count(DBProvider.BOOKMARKS_URI));
		assertEquals(0, count(DBProvider.SEARCH_HISTORY_URI));
		assertEquals(View.GONE, a.findViewById(R.id.privacy_browser_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.privacy_history_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tc_clean_all).getVisibility());
	}

	@Test
	public void privacyCleanWithoutProvidersShowsNoDataRows() {
		// No providers are registered, so both data rows and the clean button start hidden.
		PrivacyCleanActivity a = Robolectric.buildActivity(PrivacyCleanActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.privacy_browser_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.privacy_history_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tc_clean_all).getVisibility());
		// no messaging app either
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.tc_manual_msg_relayout).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}

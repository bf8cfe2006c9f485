/*
 * Tests the scan screen and the ScanUtil scanner behind it with Robolectric. install() fills the
 * shadow package manager with packages and their components. Then either AntivriusScanActivity
 * runs a scan on its own, or scan() runs ScanUtil directly and captures what onTaskFinished
 * receives. Wait.waitFor turns the main looper until results arrive. The timeline is read back
 * through SQLTimeLineImpl, and a downloaded list is saved through MalwareDataBase. tearDown clears
 * the static update list so no test's list reaches the next.
 */
package com.cytalor.mobilesecurity.antivirus;

import static com.cytalor.mobilesecurity.Wait.waitFor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.DangerTotal;
import com.cytalor.mobilesecurity.bean.MalwareDataBase;
import com.cytalor.mobilesecurity.bean.TimeLineAppBean;
import com.cytalor.mobilesecurity.db.SQLTimeLineImpl;
import com.cytalor.mobilesecurity.listener.ScanListener;
import com.cytalor.mobilesecurity.utils.ScanUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AntivirusScanTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// The update list is static; leaving it set would change what a later test's scan flags.
		MalwareDataBase.setUpdateList(null);
	}

	/** Installs a package; components named "a:", "r:" or "s:" become activities, receivers or services. */
	static void install(String pkg, String label, int flags, String... components) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionName = "1.0";
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = pkg;
		ai.name = label;
		ai.nonLocalizedLabel = label;
		ai.flags = flags;
		// No file is written at this path; both source fields get the same string.
		ai.sourceDir = ai.publicSourceDir = "/data/app/" + pkg + "/base.apk";
		p.applicationInfo = ai;
		ArrayList<ActivityInfo> activities = new ArrayList<ActivityInfo>(), receivers = new ArrayList<ActivityInfo>();
		ArrayList<ServiceInfo> services = new ArrayList<ServiceInfo>();
		for (String c : components) {
			ComponentInfo info = c.startsWith("s:") ? new ServiceInfo() : new ActivityInfo();
			info.name = c.substring(2);
			info.packageName = pkg;
			info.applicationInfo = ai;
			if (c.startsWith("s:")) services.add((ServiceInfo) info);
			else (c.startsWith("r:") ? receivers : activities).add((ActivityInfo) info);
		}
		// With no component of a kind, an empty array is stored rather than null.
		p.activities = activities.toArray(new ActivityInfo[0]);
		p.receivers = receivers.toArray(new ActivityInfo[0]);
		p.services = services.toArray(new ServiceInfo[0]);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/**
	 * Also used by AntivirusListsTest through a static import.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void scanShowsSafeResultTimelineAndLinks() throws Exception {
		install("org.example.notes", "Notes", 0);
		AntivriusScanActivity a = Robolectric.buildActivity(AntivriusScanActivity.class).setup().get();
		final ListView timeline = a.findViewById(R.id.antivrius_list);
		// The state text stays empty until the scan ends, so non-empty text marks completion.
		waitFor(() -> text(a, R.id.tc_antivrius_state).length() > 0);
		assertEquals("Safe", text(a, R.id.tc_antivrius_state));
		assertTrue(text(a, R.id.scan_appname_text).startsWith("Scanning: "));
		assertNotEquals("0%", text(a, R.id.antivrius_text_percent));
		assertEquals(1, timeline.getAdapter().getCount());
		// After one scan, the adapter and the database each hold one timeline entry.
		assertEquals(1, new SQLTimeLineImpl(a).query().size());

		a.findViewById(R.id.antivrius_more_info).performClick();
		Intent safe = shadowOf(a).getNextStartedActivity();
		assertEquals(AntivirusSafeAppActivity.class.getName(), safe.getComponent().getClassName());
		// Only the last entry is checked, since other installed packages can come before it.
		ArrayList<?> apps = (ArrayList<?>) safe.getSerializableExtra("com.cytalor.safe.apps");
		assertEquals("org.example.notes", ((AppPackageInfo) apps.get(apps.size() - 1)).getPackageName());

		a.findViewById(R.id.tc_title_memu).performClick();
		assertEquals(PrivacyCleanActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		TimeLineAppBean installed = new TimeLineAppBean();
		installed.setTitle("New app");
		installed.setType(2);
		// A new-install broadcast carrying a TimeLineAppBean adds a second timeline row.
		a.sendBroadcast(new Intent("com.cytalor.newinstall").putExtra("info", installed));
		waitFor(() -> timeline.getAdapter().getCount() == 2);

		a.findViewById(R.id.antivrius_recan_img).performClick();
		waitFor(() -> timeline.getAdapter().getCount() == 3);
		// After the rescan the adapter shows three rows but the database holds two, so the
		// broadcast entry is shown but not stored.
		assertEquals(2, new SQLTimeLineImpl(a).query().size());
	}

	@Test
	public void cancelledScanReportsWhatItFound() throws Exception {
		install("com.android.blackmarket", "BlackMarket", 0);
		// Thirty filler packages keep the scan running long enough to cancel it while a filler's
		// name is shown.
		for (int i = 0; i < 30; i++) {
			install("zz.filler" + i, "Filler " + i, 0);
		}
		// would be a second problem if the ad pass ran
		install("zz.zads", "Ads", 0, "a:com.google.ads.AdActivity");
		// the scan starts once the screen is up
		ArrayList<Runnable> held = new ArrayList<Runnable>();
		// The AsyncTask's runnable is held instead of run, then started on a real thread after
		// setup, so the looper-driven waits can watch progress and cancel mid-scan. The executor
		// is reset at once so later tasks run normally.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		AntivriusScanActivity a = Robolectric.buildActivity(AntivriusScanActivity.class).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		new Thread(held.get(0)).start();
		waitFor(() -> text(a, R.id.scan_appname_text).contains("Filler"));
		// A cancelled scan still reports what it found so far: one listed package and no ad
		// finding.
		a.findViewById(R.id.tc_antivrius_cancel).performClick();
		waitFor(() -> text(a, R.id.tc_antivrius_state).length() > 0);
		assertEquals("At risk", text(a, R.id.tc_antivrius_state));
		assertEquals("1 problem found", text(a, R.id.antivrius_more_info));

		a.findViewById(R.id.antivrius_more_info).performClick();
		Intent danger = shadowOf(a).getNextStartedActivity();
		assertEquals(AntivriusDangerActivity.class.getName(), danger.getComponent().getClassName());
		ArrayList<?> found = (ArrayList<?>) danger.getSerializableExtra("scan_danger_info");
		assertEquals(1, found.size());
		assertEquals("com.android.blackmarket", ((AppPackageInfo) found.get(0)).getPackageName());
	}

	/**
	 * Returns flagged apps, totals and other apps in three slots; waiting for the total is enough
	 * because onTaskFinished fills all three together.
	 */
	private Object[] scan() throws InterruptedException {
		final Object[] result = new Object[3];
		new ScanUtil(app, new ScanListener() {
			@Override
			public void onProgressUpdate(int scanIndex, int scanTotal, String appName, DangerTotal dangerTotal) {
			}

			@Override
			public void onTaskFinished(ArrayList<AppPackageInfo> flagged, DangerTotal total,
					ArrayList<AppPackageInfo> others) {
				result[0] = flagged;
				result[1] = total;
				result[2] = others;
			}
		}).execute();
		waitFor(() -> result[1] != null);
		return result;
	}

	private static ArrayList<String> names(Object list) {
		ArrayList<String> names = new ArrayList<String>();
		for (Object o : (ArrayList<?>) list) {
			names.add(((AppPackageInfo) o).getPackageName());
		}
		return names;
	}

	/**
	 * Returns null for an absent package, so the caller's getIsSystem then throws.
	 */
	private static AppPackageInfo find(Object list, String pkg) {
		for (Object o : (ArrayList<?>) list) {
			if (((AppPackageInfo) o).getPackageName().equals(pkg)) return (AppPackageInfo) o;
		}
		return null;
	}

	@Test
	public void listedAndAdAppsAreFlaggedButOwnPackagesNever() throws Exception {
		install("com.z4mod.z4root", "z4root", 0);
		// The ad pass flags this package through its components, while the helper below stays
		// unflagged despite an ad activity because it sits under this app's own package prefix.
		install("org.example.adgame", "Ad Game", 0, "a:org.example.adgame.Main", "s:com.abcdefgh.abcdefghi123456.Push");
		install("com.cytalor.helper", "Helper", 0, "a:com.google.ads.AdActivity");
		install("org.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
		install("org.example.notes", "Notes", 0);
		Object[] r = scan();
		// One package matches the list and one the ad pass, so AppScan and AdScan are each 1, and
		// the flagged order is asserted.
		assertEquals(Arrays.asList("com.z4mod.z4root", "org.example.adgame"), names(r[0]));
		assertEquals(1, ((DangerTotal) r[1]).getAppScan());
		assertEquals(1, ((DangerTotal) r[1]).getAdScan());
		ArrayList<String> others = names(r[2]);
		assertFalse(others.contains("com.cytalor.helper"));
		assertFalse(others.contains(app.getPackageName()));
		// flagged apps are not reported clean as well
		assertFalse(others.contains("com.z4mod.z4root"));
		assertFalse(others.contains("org.example.adgame"));
		// The FLAG_SYSTEM bit decides which label isSystem carries in the others list.
		assertEquals(app.getString(R.string.tc_system_app), find(r[2], "org.example.sys").getIsSystem());
		assertEquals(app.getString(R.string.tc_unknown_source), find(r[2], "org.example.notes").getIsSystem());
	}

	@Test
	public void downloadedListIsReadByTheNextScan() throws Exception {
		install("org.fresh.threat", "Fresh Threat", 0);
		// Before any update the package is unknown, so the first scan flags nothing.
		assertEquals(0, ((DangerTotal) scan()[1]).getAppScan());
		// Entries are "package | label" strings. After saveUpdateList, the static list is cleared,
		// so the next scan can know this package only from the saved file.
		MalwareDataBase.setUpdateList(Arrays.asList("org.fresh.threat | Fresh Threat"));
		new MalwareDataBase(app).saveUpdateList();
		// the scan of a later process, which reads the download from the app's files
		MalwareDataBase.setUpdateList(null);
		Object[] r = scan();
		assertEquals(Arrays.asList("org.fresh.threat"), names(r[0]));
		assertEquals(1, ((DangerTotal) r[1]).getAppScan());
	}

	@Test
	public void timelineKeepsNewestFirst() {
		SQLTimeLineImpl impl = new SQLTimeLineImpl(app);
		// Each Robolectric test gets a fresh database, so the timeline starts empty.
		assertTrue(impl.query().isEmpty());
		for (String title : new String[] { "first", "second" }) {
			TimeLineAppBean bean = new TimeLineAppBean();
			bean.setTitle(title);
			bean.setType(1);
			bean.setTime(String.valueOf(System.currentTimeMillis()));
			impl.add(bean);
		}
		// A new instance reads from storage, and the row added second must come first.
		ArrayList<TimeLineAppBean> rows = new SQLTimeLineImpl(app).query();
		assertEquals("second", rows.get(0).getTitle());
		assertEquals("first", rows.get(1).getTitle());
	}
}

/*
 * Test helpers that shape the Robolectric device. file() makes sparse files under external
 * storage, and app() registers launcher apps with a cache size in the shadow package manager.
 * apk() maps a storage path to a package archive, and processes() replaces the shadow activity
 * manager's running-process list. MediaStore rows live in three static lists that MediaRows serves
 * as cursors once mediaStore() registers it under the "media" authority. mediaStore() clears those
 * lists, so it must run before media() adds rows.
 */
package com.cytalor.mobilesecurity.junkfiles;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The device the junk files tests set up: files, apps with caches, processes, MediaStore rows. */
public final class Junk {
	/**
	 * 1024 * 1024 fits an int, but the constant is long, so products such as 20 * MB and 40 * MB
	 * are computed in long.
	 */
	public static final long MB = 1024 * 1024;

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** A file of that length under external storage (sparse, so big files cost nothing). */
	static File file(String path, long length) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		// The mkdirs result is ignored. An existing file at the path is reused and resized by
		// setLength.
		f.getParentFile().mkdirs();
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			// setLength grows or truncates without writing data, yet File.length() reports the
			// requested size.
			r.setLength(length);
		}
		return f;
	}

	/** A launcher app with that cache size; this app itself reports an empty cache. */
	public static void app(String pkg, long cache) {
		PackageManager pm = ctx().getPackageManager();
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = pkg;
		ri.nonLocalizedLabel = pkg;
		// Registering under MAIN + LAUNCHER makes pkg appear in queries for launchable apps.
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = ri.activityInfo.applicationInfo;
		// addPackage stores pkg together with the PackageStats that carries its cache size.
		shadowOf(pm).addPackage(info, stats(pkg, cache));
		// The shadow's static stats map is written by reflection, so the app's own package gets a
		// zero-cache PackageStats without being added through addPackage.
		Map<String, PackageStats> map = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
		map.put(ctx().getPackageName(), stats(ctx().getPackageName(), 0));
	}

	private static PackageStats stats(String pkg, long cache) {
		PackageStats stats = new PackageStats(pkg);
		stats.cacheSize = cache;
		return stats;
	}

	/** An APK file on storage that the package manager reads as an archive of pkg. */
	public static File apk(String path, String pkg, long length) throws IOException {
		File f = file(path, length);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Archive info is keyed by the absolute path, so only lookups with that same path find
		// pkg.
		shadowOf(ctx().getPackageManager()).setPackageArchiveInfo(f.getAbsolutePath(), info);
		return f;
	}

	static void processes(String... names) {
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			// pids run 100, 101, …; each process lists only its own name as its package.
			list.add(new ActivityManager.RunningAppProcessInfo(names[i], 100 + i, new String[] { names[i] }));
		}
		// setProcesses replaces any earlier list, so each call describes the full set of running
		// processes.
		shadowOf((ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	/** Taps a child row of an expandable list. */
	static void clickChild(ExpandableListView list, int group, int child) {
		// The packed group/child position is converted to the list's flat index. performItemClick
		// with that index then goes through the list's own child-click dispatch, with no row view.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, position, 0);
	}

	static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** MediaStore rows: {path, size, name}; images in a column order of their own. */
	public static final List<Object[]> IMAGES = new ArrayList<>(), AUDIO = new ArrayList<>(), VIDEO = new ArrayList<>();

	public static void mediaStore() {
		IMAGES.clear();
		AUDIO.clear();
		VIDEO.clear();
		Robolectric.buildContentProvider(MediaRows.class).create("media");
	}

	public static File media(List<Object[]> table, String path, long size) throws IOException {
		File f = file(path, size);
		// Row layout is {absolute path, size, file name}, which query() rearranges per table.
		table.add(new Object[] { f.getAbsolutePath(), size, f.getName() });
		return f;
	}

	public static class MediaRows extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String kind = uri.getPathSegments().get(1);
			List<Object[]> rows = new ArrayList<>();
			String[] columns;
			int id = 0;
			if (kind.equals("images")) {
				columns = new String[] { "_id", "_display_name", "title", "width", "height", "_size", "_data" };
				for (Object[] r : IMAGES) {
					// ids count from 1; the file name serves as both display name and title, with
					// a fixed 64×64 size.
					rows.add(new Object[] { ++id, r[2], r[2], 64, 64, r[1], r[0] });
				}
			} else {
				columns = new String[] { "_id", "_data", "_size", "_display_name", "album", "artist", "duration" };
				// Only "audio" reads AUDIO; every other non-image kind reads VIDEO.
				for (Object[] r : kind.equals("audio") ? AUDIO : VIDEO) {
					// Album, artist and a 61000 ms duration are the same on every row.
					rows.add(new Object[] { ++id, r[0], r[1], r[2], "Album", "Artist", 61000 });
				}
			}
			// A null projection returns every column in the table's own order.
			MatrixCursor c = new MatrixCursor(projection == null ? columns : projection);
			for (Object[] row : rows) {
				Object[] picked = row;
				if (projection != null) {
					picked = new Object[projection.length];
					for (int j = 0; j < projection.length; j++) {
						// Each projected column is looked up by name in the full row; a name
						// outside the list makes indexOf return −1 and the array access throw.
						picked[j] = row[Arrays.asList(columns).indexOf(projection[j])];
					}
				}
				c.addRow(picked);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Only query carries data; type, insert, delete and update return null or 0 and change no
		 * rows.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

/*
 * Finds the cache directories of known apps on storage, measures and deletes them, and queries or
 * clears per-app caches through PackageManager. loadMyCaches has to run first, because
 * get_app_cache_files matches directory names against the reference list my_caches that it loads,
 * filling the matched entries with paths and sizes. The caller then marks entries and passes the
 * list to deleteCahceFile. getAPPCache walks launcher apps and runs one of the two latch-based
 * size queries for each, collecting results in the shared apps_info list. Progress and size
 * changes reach the caller as Handler messages with caller-chosen what codes.
 */
package com.cytalor.mobilesecurity.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CacheUtils {
	/**
	 * Set by loadMyCaches to the last context passed in.
	 */
	private static Context context;
	/**
	 * Reference cache entries deserialized by loadMyCaches; get_app_cache_files mutates these same
	 * objects and adds them to its output list.
	 */
	public static List<FileInfo> my_caches;
	/**
	 * Synchronized because the size observers add to it from binder threads while getAPPCache is
	 * still running.
	 */
	public static List<AppPackageInfo> apps_info;

	/**
	 * For each checked entry, sends msg_what with its path, deletes it, then sends size_what with
	 * the negated size so the receiver can subtract it. Removing an entry shifts later ones left,
	 * so index and s are decremented to revisit the same slot: with [A checked, B], A is removed
	 * at slot 0, index comes back to 0, and B is checked next.
	 */
	public static void deleteCahceFile(List<FileInfo> caches, Handler handler, int size_what, int msg_what) {
		int s = caches.size();
		for (int index = 0; index < s; index++) {
			FileInfo info = caches.get(index);
			if (info.isCheck()) {
				Message msg = handler.obtainMessage();
				msg.what = msg_what;
				msg.obj = info.getPath();
				handler.sendMessage(msg);
				FileToolUtils.deleteCacheFiles(info.getPath());
				msg = handler.obtainMessage();
				msg.what = size_what;
				msg.obj = -info.getSize();
				handler.sendMessage(msg);
				caches.remove(info);
				index--;
				s--;
			}
		}
	}

	/**
	 * Looks only at direct children of file and sends every child's path as msg_what progress. A
	 * child directory matches an entry when the names are equal ignoring case, or when the
	 * directory name contains the entry name case-sensitively, so an entry cache matches
	 * imagecache. Needs my_caches loaded.
	 */
	public static void get_app_cache_files(List<FileInfo> list, File file, Handler handler, boolean isStop, int size_what, int msg_what) {
		HashMap<String, Boolean> addedNames = new HashMap<String, Boolean>();
		if (!isStop) {
			if (file.exists()) {
				File[] fs = file.listFiles();
				Log.i("DatabaseHelper", file.getAbsolutePath());
				if (fs != null) {
					for (File f : fs) {
						Log.i("TAG", f.getName());
						Message msg = handler.obtainMessage();
						msg.what = msg_what;
						msg.obj = f.getAbsolutePath();
						handler.sendMessage(msg);
						if (f.isDirectory()) {
							for (FileInfo info : my_caches) {
								if (info.getName().compareToIgnoreCase(f.getName()) == 0 || f.getName().contains(info.getName())) {
									// addedNames keeps each my_caches entry from being added twice in
									// one call when several directories match it. The entries
									// themselves are updated in place and shared with my_caches.
									if (addedNames.get(info.getName()) == null) {
										info.setPath(f.getAbsolutePath());
										// getFileSize adds to the entry's current count and size
										// rather than resetting them.
										CacheUtils.getFileSize(info, f);
										info.setCheck(false);
										addedNames.put(info.getName(), true);
										list.add(info);
										msg = handler.obtainMessage();
										msg.what = size_what;
										msg.obj = info.getSize();
										handler.sendMessage(msg);
									}
								}
							}
						}
					}
				}

			}
		}

	}

	/**
	 * Walks the tree recursively; count goes up for every file and directory, but size grows only
	 * for files. A folder holding sub/, which contains a 10-byte file, and a 5-byte file adds 3 to
	 * count and 15 to size.
	 */
	public static void getFileSize(FileInfo info, File file) {
		if (file.exists()) {
			File[] fs = file.listFiles();
			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					File f = fs[i];
					info.setCount(info.getCount() + 1);
					if (f.isDirectory()) {
						getFileSize(info, f);
					} else {
						info.setSize(info.getSize() + f.length());
					}

				}
			}
		}
	}

	public static boolean loadMyCaches(Context ctx) {
		context = ctx;
		ToolUtils.logger("___________loadMyCaches__________");
		try {
			// The raw resource holds a serialized List<FileInfo>. On success my_caches is replaced
			// and true is returned; any of the caught failures returns false and leaves my_caches
			// unchanged.
			ObjectInputStream ois = new ObjectInputStream(context.getResources().openRawResource(R.raw.cache_file_info));
			my_caches = (List<FileInfo>) ois.readObject();
			Log.i("TAG", "___________" + my_caches.size());
			return true;
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static List<AppPackageInfo> getAPPCache(final Context context, final Handler handler, final int what, final int msg_what, final boolean flag) {
		// apps_info is one shared static list, cleared on every call. Each size query waits for
		// its answer, so the returned list is complete.
		if (apps_info == null) {
			apps_info = Collections.synchronizedList(new ArrayList<AppPackageInfo>());
		}
		if (!apps_info.isEmpty())
			apps_info.clear();
		PackageManager mPackageManager = context.getPackageManager();
		// Only apps with a launcher activity are listed, one entry per such activity, so an app
		// with two launcher activities is queried twice.
		Intent query = new Intent(Intent.ACTION_MAIN);
		query.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			List<ResolveInfo> resolves = mPackageManager.queryIntentActivities(query, PackageManager.GET_ACTIVITIES);
			int size = resolves.size();
			for (int i = 0; i < size; i++) {
				ResolveInfo info = resolves.get(i);
				AppPackageInfo pkginfo = new AppPackageInfo();
				pkginfo.setAppname(info.loadLabel(mPackageManager).toString());
				pkginfo.setPackageName(info.activityInfo.applicationInfo.packageName);
				pkginfo.setAppIcon(info.loadIcon(mPackageManager));
				pkginfo.setChoose(true);
				Message msg = handler.obtainMessage();
				msg.what = msg_what;
				msg.obj = pkginfo.getPackageName();
				handler.sendMessage(msg);
				// flag selects queryPkgCacheSize, which keeps only apps that have cache, over
				// queryPkgTotalCacheSize, which keeps every app that answers.
				if (flag) {
					queryPkgCacheSize(context, apps_info, pkginfo, handler, what);
				} else {
					queryPkgTotalCacheSize(context, apps_info, pkginfo, handler, what);
				}
				// An interrupt during this pause, or any other exception, ends the loop early, and
				// the partial list is returned.
				Thread.sleep(50);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apps_info;
	}

	/**
	 * Adds every package that answers, with its cache size and a total of cache, code and data
	 * bytes: 2048 + 10000000 + 500000 gives 10502048. The observer runs on a binder thread and
	 * counts the latch down.
	 */
	public static void queryPkgTotalCacheSize(Context context, final List<AppPackageInfo> list, final AppPackageInfo pkginfo, final Handler handler, final int what) throws Exception {

		try {
			String methodName = "getPackageSizeInfo";
			PackageManager pm = context.getPackageManager();
			Method getPackageSizeInfo = pm.getClass().getMethod(methodName, String.class, IPackageStatsObserver.class);
			final CountDownLatch answered = new CountDownLatch(1);
			getPackageSizeInfo.invoke(pm, pkginfo.getPackageName(), new IPackageStatsObserver.Stub() {

				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
					pkginfo.setSize(pStats.cacheSize);
					pkginfo.setTotalsize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);
					Log.i("TAG", "_____________________" + pkginfo.getPackageName() + "_________" + pkginfo.getSize() + ",total=" + pkginfo.getTotalsize());
					list.add(pkginfo);
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = pkginfo.getSize();
					handler.sendMessage(msg);
					answered.countDown();
				}
			});
			// Waits at most one second, so an answer that arrives later can still add to the list
			// after this method has returned.
			answered.await(1, TimeUnit.SECONDS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the same query as queryPkgTotalCacheSize, but packages that report no cache are neither
	 * added nor reported.
	 */
	public static void queryPkgCacheSize(Context context, final List<AppPackageInfo> list, final AppPackageInfo pkginfo, final Handler handler, final int what) throws Exception {
		try {
			String methodName = "getPackageSizeInfo";
			PackageManager pm = context.getPackageManager();
			Method getPackageSizeInfo = pm.getClass().getMethod(methodName, String.class, IPackageStatsObserver.class);
			final CountDownLatch answered = new CountDownLatch(1);
			getPackageSizeInfo.invoke(pm, pkginfo.getPackageName(), new IPackageStatsObserver.Stub() {

				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {

					if (pStats.cacheSize > 0) {
						pkginfo.setSize(pStats.cacheSize);
						pkginfo.setTotalsize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);
						Log.i("TAG", "_____________________" + pkginfo.getSize() + ",total=" + pkginfo.getTotalsize());
						list.add(pkginfo);
						Message msg = handler.obtainMessage();
						msg.what = what;
						msg.obj = pkginfo.getSize();
						handler.sendMessage(msg);
					}
					// Counted down even when nothing is added, so an app without cache doesn't
					// hold up the caller for the full second.
					answered.countDown();
				}
			});
			answered.await(1, TimeUnit.SECONDS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Calls freeStorageAndNotify through reflection, asking for free space equal to
	 * ToolUtils.getSDCardTotalSize(). The observer only logs the result, and failures are only
	 * printed.
	 */
	public static void clearCache(Context context) {
		try {
			PackageManager mPackageManager = context.getPackageManager();
			String methodName = "freeStorageAndNotify";
			Method freeStorageAndNotify = mPackageManager.getClass().getMethod(methodName, long.class, IPackageDataObserver.class);
			freeStorageAndNotify.invoke(mPackageManager, ToolUtils.getSDCardTotalSize(), new IPackageDataObserver.Stub() {
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
					Log.i("TAG", "clearCache:" + packageName);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

/*
 * Gathers information about installed applications and APK files through PackageManager and hands
 * it to callers, either as return values or as Handler messages. The scanning methods
 * getApplicationInfo, getUninstalledPackages and getPrivacyApps post one message per app. Listing
 * results use what 0, and data sizes from the asynchronous getAppSize callback use what 1, so the
 * receiving Handler sees results as they are produced. Several methods share getAppName for
 * labels. Other helpers read memory figures, open system screens for uninstalling or moving an
 * app, and copy files or installed APKs to storage.
 */
package com.cytalor.mobilesecurity.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.cytalor.mobilesecurity.bean.AppInfo;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.comm.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppInfoUtils {
	/**
	 * Buffer size in bytes that copyFile uses for both buffered streams and for its read array.
	 */
	public static final int BUFF_SIZE = 8192;


	/**
	 * Posts one message per non-system app, with what 0 and obj an AppPackageInfo; when isStop is
	 * true nothing is queried or sent. Any exception while building an entry, such as a package
	 * that can't be found, skips that app without a message.
	 */
	public static void getApplicationInfo(Context context, Handler handler, boolean isStop) {
		if (!isStop) {
			List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			if (appList != null) {
				for (ApplicationInfo info : appList) {
					if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						try {
							AppPackageInfo apppkg = new AppPackageInfo();
							apppkg.setPackageName(info.packageName);
							apppkg.setCodesize(context.getPackageManager().getPackageInfo(info.packageName, 0).versionCode);
							apppkg.setTotalsize(new File(info.publicSourceDir).length());
							apppkg.setFirstInstallTime(new File(info.publicSourceDir).lastModified());
							apppkg.setAppname(getAppName(context, info.packageName));
							apppkg.setVersionName(context.getPackageManager().getPackageInfo(info.packageName, 0).versionName);
							apppkg.setChoose(true);
							// installLocation is read through reflection by its public field name;
							// if the lookup fails, the catch below drops the app.
							Field field = info.getClass().getField("installLocation");
							int installLocation = (Integer) field.get(info);
							// An app set to auto location that still sits on internal storage is
							// marked movable, and an app already on external storage is marked
							// moved and not movable. In any other case both flags keep the bean's
							// default values.
							if (installLocation == PackageInfo.INSTALL_LOCATION_AUTO && (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
								apppkg.setIsCanMoved(true);
								apppkg.setIsMoved(false);
							}
							if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
								apppkg.setIsCanMoved(false);
								apppkg.setIsMoved(true);
							}
							Message msg = handler.obtainMessage();
							msg.obj = apppkg;
							msg.what = 0;
							handler.sendMessage(msg);
						} catch (Exception e) {
						}
					}
				}
			}
		}

	}

	/**
	 * Unlike getApplicationInfo, this includes system apps. If the version lookup fails, the trace
	 * is printed and the message is still sent without version fields.
	 */
	public static void getUninstalledPackages(Context context, Handler handler, boolean isStop) {
		if (!isStop) {
			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> infoList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			Log.i("TAG", "Application:" + infoList.size());
			for (ApplicationInfo info : infoList) {
				AppInfo app = new AppInfo();
				app.setIcon(info.loadIcon(pm));
				app.setName(info.loadLabel(pm).toString());
				app.setPackageName(info.packageName);
				PackageInfo pkgInfo;
				try {
					pkgInfo = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
					app.setVersionName(pkgInfo.versionName);
					app.setVersionNo(pkgInfo.versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.obj = app;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Returns the system's available-memory figure in bytes, taken from
	 * ActivityManager.MemoryInfo.availMem.
	 */
	public static long get_memory_available(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	/**
	 * Takes the first line of /proc/meminfo, drops everything from " kB" on, and reads the last
	 * space-separated token as kilobytes. For "MemTotal:  3809036 kB" that token is 3809036, and
	 * times 1024 it gives 3900452864 bytes. On an IOException the initial value 1 is returned.
	 */
	public static long get_memory_total() {
		long memTotal = 1;
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			String load = reader.readLine();
			String[] totrm = load.split(" kB");
			String[] trm = totrm[0].split(" ");
			memTotal = Integer.parseInt(trm[trm.length - 1]);
			reader.close();
			memTotal *= 1024;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return memTotal;
	}

	/**
	 * Returns null when the package isn't installed.
	 */
	public static Drawable getAppIcon(Context context, String packname) {
		Drawable icon = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packname, 0);
			icon = info.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * Returns null when the package isn't installed, whereas getAppName returns an empty name in
	 * that case.
	 */
	public static String getAppLabel(Context context, String packname) {
		String name = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packname, 0);
			name = info.loadLabel(pm) + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Opens the system app-details screen for the package, where the user can move it; this call
	 * moves nothing by itself.
	 */
	public static void moveToSDCard(Context context, String package_name) {
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.parse("package:" + package_name));
		intent.putExtra("cmp", "com.android.settings/.applications.InstalledAppDetails");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		context.startActivity(intent);
	}

	/**
	 * Returns -1 only when src is null and 0 otherwise, including when opening or copying fails,
	 * because those errors are only printed. dst is overwritten from its start.
	 */
	@SuppressWarnings("resource")
	public static int copyFile(File src, File dst) throws InterruptedException {
		Log.i("TAG", "src=" + (src == null ? null : src.getAbsolutePath()) + ",dst="
				+ dst.getAbsolutePath());
		int ret = 0;
		FileInputStream fIn = null;
		FileOutputStream fOut = null;
		if (src == null) {
			ret = -1;
		} else {
			try {
				fIn = new FileInputStream(src);
				fOut = new FileOutputStream(dst);
				BufferedInputStream in = new BufferedInputStream(fIn, BUFF_SIZE);
				BufferedOutputStream out = new BufferedOutputStream(fOut, BUFF_SIZE);
				byte[] bytes = new byte[BUFF_SIZE];
				int length;
				while ((length = in.read(bytes)) != -1) {
					out.write(bytes, 0, length);
				}
				// The flush has to happen before the finally block closes the raw streams, because
				// closing fOut directly would leave the buffered stream's pending bytes unwritten.
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fIn != null) {
						fIn.close();
					}
					if (fOut != null) {
						fOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	// 卸载应用程序
	public static void unload(Context context, String name) {

		// ACTION_DELETE with a package: URI shows the system uninstall prompt, so removal waits
		// for the user's confirmation.
		Uri packageURI = Uri.parse("package:" + name);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);

	}

	/**
	 * 获取手机中安装的应用程序
	 */
	public static ArrayList<AppPackageInfo> getInstalledApps(Context context) {
		// Returns null when PackageManager gives no list. Otherwise it returns the non-system apps
		// with choose set to false, and any app whose details fail to load is left out.
		ArrayList<AppPackageInfo> res = new ArrayList<AppPackageInfo>();
		List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		if (appList == null) {
			res = null;
		} else {
			for (ApplicationInfo info : appList) {
				// 判断是否系统级别的应用
				if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					try {
						AppPackageInfo apppkg = new AppPackageInfo();
						apppkg.setPackageName(info.packageName);
						apppkg.setCodesize(context.getPackageManager().getPackageInfo(info.packageName, 0).versionCode);
						apppkg.setTotalsize(new File(info.publicSourceDir).length());
						apppkg.setFirstInstallTime(new File(info.publicSourceDir).lastModified());
						apppkg.setAppname(getAppName(context, info.packageName));
						apppkg.setVersionName(context.getPackageManager().getPackageInfo(info.packageName, 0).versionName);
						apppkg.setChoose(false);
						res.add(apppkg);
					} catch (Exception e) {

					}

				}
			}
		}
		return res;
	}

	/**
	 * Keeps updated system apps and non-system apps, then requests sizes only for those whose
	 * package name is in Constants.PRIVACY_APPS. Results arrive later through getAppSize, not as a
	 * return value.
	 */
	public static void getPrivacyApps(Context context, Handler handler) {
		List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		if (appList == null) {

		} else {
			List<ApplicationInfo> info_list = new ArrayList<ApplicationInfo>();
			for (ApplicationInfo info : appList) {
				// 判断是否系统级别的应用
				boolean flag = false;
				if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
					flag = true;
				else {
					if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
						flag = true;
				}
				if (flag)
					info_list.add(info);
			}
			for (int index = 0; index < info_list.size(); index++) {
				ApplicationInfo info = info_list.get(index);
				try {
					ArrayList<String> privacyApps = new ArrayList<String>();
					Collections.addAll(privacyApps, Constants.PRIVACY_APPS);
					if (privacyApps.contains(info.packageName)) {
						getAppSize(context, info.packageName, handler);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Calls PackageManager.getPackageSizeInfo through reflection; if it can't be found or invoked,
	 * nothing is sent. The observer runs later on a binder thread and posts what 1 with the
	 * package's dataSize, but only when that size is above zero.
	 */
	private static void getAppSize(final Context context, final String name, final Handler handler) {
		try {
			String methodName = "getPackageSizeInfo";
			PackageManager pm = context.getPackageManager();
			Method getPackageSizeInfo = pm.getClass().getMethod(methodName, String.class, IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, name, new IPackageStatsObserver.Stub() {

				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
					if (pStats.dataSize > 0) {
						Message msg = new Message();
						msg.what = 1;
						AppPackageInfo info = new AppPackageInfo();
						info.setSize(pStats.dataSize);
						info.setPackageName(name);
						msg.obj = info;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception ex) {

		}
	}

	/**
	 * 依据包名获取应用程序的名称
	 */
	public static String getAppName(Context context, String packname) {
		// Returns an empty name rather than null when the package isn't installed.
		String name = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packname, 0);
			name = info.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Copies the installed APK to <external storage>/cytalor/<packageName>.apk, replacing any
	 * earlier backup of the same package. A package that isn't installed throws
	 * FileNotFoundException.
	 */
	public static void backupApp(String packageName, Context context) throws IOException {
		// The backup folder is created on first use, along with any missing parent folders.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		String newFile = path + "cytalor" + File.separator;
		File newFilePath = new File(newFile);
		if (!newFilePath.exists()) {
			newFilePath.mkdirs();
		}
		String oldFile = null;
		try {
			oldFile = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			throw new FileNotFoundException(packageName);
		}
		File in = new File(oldFile);
		File out = new File(newFile + packageName + ".apk");
		if (!out.exists())
			out.createNewFile();

		// FileOutputStream truncates any earlier backup, and try-with-resources closes both
		// streams even if a read or write throws; the copy runs in 256 KiB chunks.
		try (FileInputStream fis = new FileInputStream(in);
				FileOutputStream fos = new FileOutputStream(out)) {
			byte[] buffer = new byte[1024 * 256];
			int count = 0;
			while ((count = fis.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
		}

	}

	/**
	 * Reads package details from an APK file without installing it. If the file can't be parsed,
	 * an empty AppPackageInfo is returned rather than null; sortKey takes the value of
	 * ToolUtils.isHadLoad for the package.
	 */
	public static AppPackageInfo getUninatllApkInfo(Context context, String archiveFilePath) {
		AppPackageInfo infoapp = new AppPackageInfo();
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			infoapp.setAppname(pm.getApplicationLabel(appInfo).toString());
			infoapp.setPackageName(appInfo.packageName);
			infoapp.setAppIcon(pm.getApplicationIcon(appInfo));
			infoapp.setSortKey(ToolUtils.isHadLoad(context, appInfo.packageName));
		}
		return infoapp;
	}
}

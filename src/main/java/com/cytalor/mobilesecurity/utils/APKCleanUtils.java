/*
 * Walks a directory tree for files ending in .apk or .APK and turns each one that parses into an
 * AppPackageInfo. The caller's list is filled and every visited path and each found size is posted
 * to a Handler. cleanAPKFiles deletes the files in such a list and posts the same two kinds of
 * message, using the same caller-chosen what codes.
 */
package com.cytalor.mobilesecurity.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.io.File;
import java.util.List;

public class APKCleanUtils {
	public static List<AppPackageInfo> get_sdcard_all_apk_files(List<AppPackageInfo> list, Context context, File path, Handler hander, boolean is_stop, int count_size_flag,
			int text_change_flag) {

		// Null signals a missing path or a stop request; a directory that cannot be listed returns
		// the list unchanged.
		if (!path.exists()) {
			return null;
		}
		if (is_stop) {
			return null;
		}

		File[] all_file_info_list = path.listFiles();
		if (all_file_info_list == null) {
			return list;
		}

		for (File item : all_file_info_list) {
			Message msg = hander.obtainMessage();
			msg.what = text_change_flag;
			msg.obj = item.getAbsolutePath();
			hander.sendMessage(msg);
			if (item.isDirectory()) {
				// The recursive result is ignored, since every find is added to the shared list.
				get_sdcard_all_apk_files(list, context, item, hander, is_stop, count_size_flag, text_change_flag);
			} else {
				String str = item.getAbsolutePath();
				if (str.endsWith(".apk") || str.endsWith(".APK")) {
					AppPackageInfo packageInfo = GetUnloadApkUtils.getApkFileInfo(context, str);
					if (packageInfo != null) {
						packageInfo.setChoose(true);
						packageInfo.setSize(item.length());
						list.add(packageInfo);
						msg = hander.obtainMessage();
						msg.what = count_size_flag;
						// The size is posted as a boxed Long, and the entry is preselected.
						msg.obj = item.length();
						hander.sendMessage(msg);
					}
				}

			}
		}

		return list;
	}

	public static void cleanAPKFiles(List<AppPackageInfo> list, Handler hander, int count_size_flag, int text_change_flag) {
		int list_size = list.size();
		for (int i = 0; i < list_size; i++) {
			AppPackageInfo apkInfo = list.get(i);
			Message msg = hander.obtainMessage();
			msg.what = text_change_flag;
			msg.obj = apkInfo.getPath();
			hander.sendMessage(msg);
			Log.i("TAG", "cleanAPKFiles:" + apkInfo.getPath());

			File file = new File(apkInfo.getPath());
			boolean flag = file.delete();

			if (flag) {
				Log.i("TAG", "OK");
			}

			// The size message is sent whether or not the delete succeeded.
			msg = hander.obtainMessage();
			msg.what = count_size_flag;
			msg.obj = apkInfo.getSize();
			hander.sendMessage(msg);
			list.remove(apkInfo);
			// Removing and then stepping i and list_size back makes every pass read index 0. For
			// example, 3 entries take 3 passes and leave the list empty.
			i--;
			list_size--;
		}
	}
}

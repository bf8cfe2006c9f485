/*
 * Walks a directory tree depth first and posts each entry's absolute path to a Handler. For each
 * file of at least BIG_FILE megabytes, while the big-file scan setting is on, it also posts that
 * file's length in bytes.
 */
package com.cytalor.mobilesecurity.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cytalor.mobilesecurity.preference.PreferenceHelper;

import java.io.File;

public class DepthCleanUtils {
	public static final long BIG_FILE = 10;
	public static void get_sdcard_big_files_size(Context context, File file, Handler handler, boolean isStop, int what, int msg_what) {
		if (isStop) {
			Log.i("TAG", "sdcard_big_files_size:exit");
			return;
		}
		if (file != null && file.exists()) {
			File[] fs = file.listFiles();
			if (fs != null) {
				for (File f : fs) {
					Message msg = handler.obtainMessage();
					msg.what = msg_what;
					msg.obj = f.getAbsolutePath();
					handler.sendMessage(msg);
					if (f.isDirectory()) {
						get_sdcard_big_files_size(context, f, handler, isStop, what, msg_what);
					} else {
						// BIG_FILE is compared in whole megabytes after integer division, so
						// 10,485,759 bytes gives 9 and is skipped, while 10,485,760 bytes gives 10
						// and counts.
						if (f.length() / 1024 / 1024 >= BIG_FILE && PreferenceHelper.getContent(context, "setting_big_file_scan", true)) {
							msg = handler.obtainMessage();
							msg.what = what;
							msg.obj = f.length();
							handler.sendMessage(msg);
						}
					}
				}
			}

		}

	}

}

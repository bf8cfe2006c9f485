package com.cytalor.mobilesecurity.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.speedup.CleanUpWidgetActivity;

/** Helpers shared by the screens: navigation, sizes, app names and icons. */
public class ToolUtils {
	private static final String TAG = "cytalor";

	public static void logger(String msg) {
		Log.d(TAG, msg);
	}

	public static void presentContext(Context context, Class<?> cls) {
		presentContext(context, cls, null);
	}

	/** Starts cls with the bundle's entries as the intent's extras. */
	public static void presentContext(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Shows a progress dialog and returns it so the caller can dismiss it. */
	public static ProgressDialog LoadingDialog(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static String formatSize(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}

	/** The number of FileToolUtils.formatFileSize's text, e.g. "12.30" of "12.30 MB". */
	public static String formatFileSizeForNumber(long size) {
		String text = FileToolUtils.formatFileSize(size);
		return text.substring(0, text.indexOf(' '));
	}

	/** The unit of FileToolUtils.formatFileSize's text, e.g. "MB" of "12.30 MB". */
	public static String formatFileSizeForUnit(long size) {
		String text = FileToolUtils.formatFileSize(size);
		return text.substring(text.indexOf(' ') + 1);
	}

	/** The app's icon as a BitmapDrawable; the launcher icon for an unknown package. */
	public static Drawable getAppIcon(Context context, String packageName) {
		Drawable icon = AppInfoUtils.getAppIcon(context, packageName);
		if (icon == null) {
			icon = context.getResources().getDrawable(R.drawable.tc_ic_launcher);
		}
		if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
			return icon;
		}
		return new BitmapDrawable(context.getResources(), BitmapUtils.drawableToBitmap(icon));
	}

	/** The icon of an installed browser, or null when it isn't installed. */
	public static Drawable getBrowserIcon(Context context, String packageName) {
		return AppInfoUtils.getAppIcon(context, packageName);
	}

	/** The app's label, "" for an unknown package. */
	public static String getAppName(Context context, String packageName) {
		return AppInfoUtils.getAppName(context, packageName);
	}

	/** tc_install when the package is installed, else tc_unnstall. */
	public static String isHadLoad(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return context.getString(R.string.tc_install);
		} catch (PackageManager.NameNotFoundException e) {
			return context.getString(R.string.tc_unnstall);
		}
	}

	public static void uninstall(Context context, String packageName) {
		start(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}

	/** Opens the app's details settings. */
	public static void intentToSetting(Context context, String packageName) {
		start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", packageName, null)));
	}

	/** Total RAM in bytes (/proc/meminfo MemTotal). */
	public static long get_memory_total() {
		return AppInfoUtils.get_memory_total();
	}

	public static long get_memory_available(Context context) {
		return AppInfoUtils.get_memory_available(context);
	}

	public static long getSDCardTotalSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getSDCardAvailaSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Puts a home screen shortcut that opens the switch panel (CleanUpWidgetActivity). */
	public static void createSystemSwitcherShortCut(Activity activity) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.tc_ic_launcher));
		Intent intent = new Intent(activity, CleanUpWidgetActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		activity.sendBroadcast(shortcut);
	}

	/** Shows text with the part before split enlarged (all plain when split is -1). */
	public static void setTextSize(Context context, TextView textView, String text, int split) {
		SpannableString span = new SpannableString(text);
		if (split > 0) {
			span.setSpan(new RelativeSizeSpan(1.5f), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
	}
}

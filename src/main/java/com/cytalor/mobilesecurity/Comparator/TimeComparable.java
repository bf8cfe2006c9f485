/*
 * Orders app entries by first install time ascending, so the earliest installed app comes first
 * and equal times return 0.
 */
package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

public class TimeComparable implements Comparator<AppPackageInfo> {
	@Override
	public int compare(AppPackageInfo p1, AppPackageInfo p2) {
		long time1 = p1.getFirstInstallTime();
		long time2 = p2.getFirstInstallTime();
		return time1 > time2 ? 1 : time1 < time2 ? -1 : 0;
	}
}

/*
 * Orders app entries by sort key ascending and, where the sort keys are equal, by first install
 * time ascending, earliest first.
 */
package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

public class TimeSortkeyComparable implements Comparator<AppPackageInfo> {
	@Override
	public int compare(AppPackageInfo p1, AppPackageInfo p2) {
		long time1 = p1.getFirstInstallTime();
		long time2 = p2.getFirstInstallTime();
		return p1.getSortKey().compareTo(p2.getSortKey()) == 0 ? Long
				.valueOf(time1).compareTo(Long.valueOf(time2)) : p1.getSortKey()
				.compareTo(p2.getSortKey());
	}
}

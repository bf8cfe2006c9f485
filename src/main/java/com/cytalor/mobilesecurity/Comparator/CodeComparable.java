package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

/**
 * Ascending by total size: smaller totals sort before larger ones.
 */
public class CodeComparable implements Comparator<AppPackageInfo> {

	@Override
	public int compare(AppPackageInfo p1, AppPackageInfo p2) {
		long a1 = p1.getTotalsize();
		long a2 = p2.getTotalsize();
		return a1 > a2 ? 1 : a1 < a2 ? -1 : 0;
	}

}

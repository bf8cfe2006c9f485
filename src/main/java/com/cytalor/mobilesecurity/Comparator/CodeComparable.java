package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

/**
 * Ascending by total size: smaller totals sort before larger ones.
 */
public class CodeComparable implements Comparator<AppPackageInfo> {

	@Override
	public int compare(AppPackageInfo p1, AppPackageInfo p2) {
		int a1 = (int) p1.getTotalsize();
		int a2 = (int) p2.getTotalsize();
		return a1 > a2 ? 1 : a1 < a2 ? -1 : 0;
	}

}

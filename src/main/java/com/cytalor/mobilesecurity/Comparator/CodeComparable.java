/*
 * Orders app entries by total size ascending, smallest first; equal sizes return 0, so a stable
 * sort keeps their relative order.
 */
package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

public class CodeComparable implements Comparator<AppPackageInfo> {

	@Override
	public int compare(AppPackageInfo p1, AppPackageInfo p2) {
		long size1 = p1.getTotalsize();
		long size2 = p2.getTotalsize();
		return size1 > size2 ? 1 : size1 < size2 ? -1 : 0;
	}

}

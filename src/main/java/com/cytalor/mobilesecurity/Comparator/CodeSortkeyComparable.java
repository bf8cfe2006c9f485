package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

/**
 * Sort key decides first; equal sort keys are ordered by total size, smallest first.
 */
public class CodeSortkeyComparable implements Comparator<AppPackageInfo> {

	@Override
	public int compare(AppPackageInfo p1, AppPackageInfo p2) {
		long a1 = p1.getTotalsize();
		long a2 = p2.getTotalsize();
		return p1.getSortKey().compareTo(p2.getSortKey()) == 0 ? Long
				.valueOf(a1).compareTo(Long.valueOf(a2)) : p1.getSortKey()
				.compareTo(p2.getSortKey());
	}

}

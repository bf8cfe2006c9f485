package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

/**
 * Sort key decides first; equal sort keys are ordered by total size, smallest first.
 */
public class CodeSortkeyComparable implements Comparator<AppPackageInfo> {

	@Override
	public int compare(AppPackageInfo p1, AppPackageInfo p2) {
		int a1 = (int) p1.getTotalsize();
		int a2 = (int) p2.getTotalsize();
		return p1.getSortKey().compareTo(p2.getSortKey()) == 0 ? Integer
				.valueOf(a1).compareTo(Integer.valueOf(a2)) : p1.getSortKey()
				.compareTo(p2.getSortKey());
	}

}

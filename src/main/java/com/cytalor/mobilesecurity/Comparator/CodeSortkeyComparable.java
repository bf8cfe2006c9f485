/*
 * Orders app entries by sort key ascending and breaks ties by total size ascending, so two equal
 * keys with sizes 20 and 10 end up as 10, 20.
 */
package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

public class CodeSortkeyComparable implements Comparator<AppPackageInfo> {

	@Override
	public int compare(AppPackageInfo p1, AppPackageInfo p2) {
		long size1 = p1.getTotalsize();
		long size2 = p2.getTotalsize();
		return p1.getSortKey().compareTo(p2.getSortKey()) == 0 ? Long
				.valueOf(size1).compareTo(Long.valueOf(size2)) : p1.getSortKey()
				.compareTo(p2.getSortKey());
	}

}

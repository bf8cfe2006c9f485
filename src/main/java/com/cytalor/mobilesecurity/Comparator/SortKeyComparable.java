/*
 * Orders app entries by sort key ascending, then by total size ascending, with both sizes narrowed
 * to int before they are compared.
 */
package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

public class SortKeyComparable implements Comparator<AppPackageInfo> {
	@Override
	public int compare(AppPackageInfo p1, AppPackageInfo p2) {
		int result = 0;
		try {
			int size1 = (int) p1.getTotalsize();
			int size2 = (int) p2.getTotalsize();
			result = p1.getSortKey().compareTo(p2.getSortKey()) == 0 ? Integer
					.valueOf(size1).compareTo(Integer.valueOf(size2)) : p1
					.getSortKey().compareTo(p2.getSortKey());
		} catch (Exception e) {
		}
		// If anything in the comparison throws, result keeps its initial 0 and the pair is
		// reported as equal.
		return result;
	}
}

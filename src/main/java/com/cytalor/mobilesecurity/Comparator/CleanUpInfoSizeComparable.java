/*
 * Orders cleanup entries by their used amount in descending order, returning -1 when the left
 * entry uses more.
 */
package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.CleanUpInfo;

import java.util.Comparator;

public class CleanUpInfoSizeComparable implements Comparator<CleanUpInfo> {

	@Override
	public int compare(CleanUpInfo lhs, CleanUpInfo rhs) {
		int used1 = (int) lhs.getUsed();
		int used2 = (int) rhs.getUsed();
		return used1 > used2 ? -1 : used1 < used2 ? 1 : 0;
	}

}

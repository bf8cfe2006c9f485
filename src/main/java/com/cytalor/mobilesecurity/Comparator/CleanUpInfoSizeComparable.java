package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.CleanUpInfo;

import java.util.Comparator;

/**
 * Larger used values return -1, so they sort first.
 */
public class CleanUpInfoSizeComparable implements Comparator<CleanUpInfo> {

	@Override
	public int compare(CleanUpInfo lhs, CleanUpInfo rhs) {
		int a1 = (int) lhs.getUsed();
		int a2 = (int) rhs.getUsed();
		return a1 > a2 ? -1 : a1 < a2 ? 1 : 0;
	}

}

/*
 * Orders app entries by their system flag in descending order, since p2 is compared to p1, so
 * entries whose flag compares greater come first.
 */
package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

public class AntivirusSystemComparable implements Comparator<AppPackageInfo> {

	@Override
	public int compare(AppPackageInfo p1, AppPackageInfo p2) {
		return p2.getIsSystem().compareTo(p1.getIsSystem());
	}

}

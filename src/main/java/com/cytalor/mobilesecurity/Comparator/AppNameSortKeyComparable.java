/*
 * Orders app entries by sort key ascending and, among entries whose sort keys are equal, by app
 * name ascending.
 */
package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

public class AppNameSortKeyComparable implements Comparator<AppPackageInfo> {

	@Override
	public int compare(AppPackageInfo lhs, AppPackageInfo rhs) {
		return lhs.getSortKey().compareTo(rhs.getSortKey()) == 0 ? lhs.getAppname()
				.compareTo(rhs.getAppname()) : lhs.getSortKey().compareTo(rhs.getSortKey());
	}

}

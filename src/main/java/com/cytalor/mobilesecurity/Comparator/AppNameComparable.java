/*
 * Orders app entries in ascending order of app name, using the name's own natural ordering.
 */
package com.cytalor.mobilesecurity.Comparator;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.Comparator;

public class AppNameComparable implements Comparator<AppPackageInfo> {

	@Override
	public int compare(AppPackageInfo lhs, AppPackageInfo rhs) {
		return lhs.getAppname().compareTo(rhs.getAppname());
	}

}

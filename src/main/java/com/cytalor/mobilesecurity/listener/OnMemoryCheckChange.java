package com.cytalor.mobilesecurity.listener;

import java.util.HashMap;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

/** Check state and selected size of the app manager's lists. */
public interface OnMemoryCheckChange {
	void onCheckChange(boolean isChecked, int position);

	void onCheckChange(boolean isChecked, int position, long total);

	void onAllCheck(boolean isCheck);

	void onHashMap(HashMap<Integer, AppPackageInfo> hash);

	void onChanckAllChange(long total);
}

package com.cytalor.mobilesecurity.listener;

import android.widget.CheckBox;

/** A row's check box of a list changed. */
public interface OnCheckedChangeCallBack {
	void onCheckedChanged(boolean isChecked, int position, CheckBox box);
}

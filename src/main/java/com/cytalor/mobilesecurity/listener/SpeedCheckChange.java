package com.cytalor.mobilesecurity.listener;

import android.widget.CheckBox;

/** A background app row's check changed. */
public interface SpeedCheckChange {
	void setCheckChanger(int position, boolean isCheck, CheckBox box);
}

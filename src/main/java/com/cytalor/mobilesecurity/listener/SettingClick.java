package com.cytalor.mobilesecurity.listener;

/** A settings dialog row was chosen. */
public interface SettingClick {
	void settingClick(boolean isDismiss);
}

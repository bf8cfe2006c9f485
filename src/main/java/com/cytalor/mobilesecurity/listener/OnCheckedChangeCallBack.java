package com.cytalor.mobilesecurity.listener;

public interface OnCheckedChangeCallBack {
}

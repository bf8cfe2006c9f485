package com.cytalor.mobilesecurity.listener;

/** The count shown for a list changed. */
public interface TextViewChangeListener {
	void TextViewChange(Integer size);
}

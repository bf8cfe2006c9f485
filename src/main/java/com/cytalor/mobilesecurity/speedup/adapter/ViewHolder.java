/*
 * Caches the text, size, image and check box views of one row.
 */
package com.cytalor.mobilesecurity.speedup.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView text;
	TextView size;
	ImageView imgage;
	CheckBox box;
}

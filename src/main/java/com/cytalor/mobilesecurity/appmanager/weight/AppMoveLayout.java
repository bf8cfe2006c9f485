/*
 * Lists apps in a ListView, sorted by one of three comparators. ApkMoveAdapter.hash is a static
 * map shared with the adapter; it maps each checked row's position to its app. Every change to the
 * order or to the check flags goes through initHash, which rebuilds that map from the choose flags
 * and refreshes the list, so the map's keys match current positions. setListener must be called
 * before setapkdatas for the new adapter to receive the listener.
 */
package com.cytalor.mobilesecurity.appmanager.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalor.mobilesecurity.Comparator.AppNameComparable;
import com.cytalor.mobilesecurity.Comparator.CodeComparable;
import com.cytalor.mobilesecurity.Comparator.TimeComparable;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.appmanager.adapter.ApkMoveAdapter;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.listener.OnMemoryCheckChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * List of the apps that can move to the SD card; the selection is ApkMoveAdapter's map.
 */
public class AppMoveLayout extends LinearLayout {

	private ListView move_list;
	private ApkMoveAdapter adapter;
	private ArrayList<AppPackageInfo> apkdatas;
	private OnMemoryCheckChange listener;
	/**
	 * The sort mode is kept so that a newly set list is sorted the same way. The default 0 uses
	 * CodeComparable.
	 */
	private int sort = 0;

	public AppMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		move_list = (ListView) findViewById(R.id.move_list);
		setapkdatas(new ArrayList<AppPackageInfo>());
	}

	public void setListener(OnMemoryCheckChange listener) {
		this.listener = listener;
	}

	public void setapkdatas(ArrayList<AppPackageInfo> apkdatas) {
		this.apkdatas = apkdatas;
		// A new adapter is built for each list and gets the listener held at that moment; a
		// listener set later reaches only the next adapter.
		adapter = new ApkMoveAdapter(getContext(), apkdatas, listener);
		move_list.setAdapter(adapter);
		// Calling setSort with the current mode sorts the new list and rebuilds the position map,
		// dropping any entries left from the previous list.
		setSort(sort);
	}

	/** 0 size, 1 time, 2 name; the selection moves with its apps. */
	public void setSort(int sort) {
		this.sort = sort;
		if (sort == 1) {
			Collections.sort(apkdatas, new TimeComparable());
		} else if (sort == 2) {
			Collections.sort(apkdatas, new AppNameComparable());
		} else {
			Collections.sort(apkdatas, new CodeComparable());
		}
		initHash();
	}

	/**
	 * Returns the static map itself, so callers see the adapter's selection and can change it.
	 */
	public HashMap<Integer, AppPackageInfo> getHash() {
		return ApkMoveAdapter.hash;
	}

	public void setAllCheck(boolean isCheck) {
		for (AppPackageInfo info : apkdatas) {
			info.setChoose(isCheck);
		}
		initHash();
	}

	/** The map is keyed by position: refill it from the checked apps. */
	private void initHash() {
		// The map must be cleared first, or old keys would point at apps that have moved. Example:
		// an app checked at position 0 that a sort moves to position 3 ends up stored under key 3
		// only.
		ApkMoveAdapter.hash.clear();
		for (int i = 0; i < apkdatas.size(); i++) {
			if (apkdatas.get(i).isChoose()) {
				ApkMoveAdapter.hash.put(i, apkdatas.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}
}

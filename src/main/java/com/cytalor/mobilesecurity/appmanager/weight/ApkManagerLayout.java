package com.cytalor.mobilesecurity.appmanager.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalor.mobilesecurity.Comparator.AppNameSortKeyComparable;
import com.cytalor.mobilesecurity.Comparator.CodeSortkeyComparable;
import com.cytalor.mobilesecurity.Comparator.TimeSortkeyComparable;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.appmanager.adapter.ApkFileAdapter;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.listener.OnMemoryCheckChange;
import com.cytalor.mobilesecurity.weight.MySectionIndexer;
import com.cytalor.mobilesecurity.weight.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * APK file list: installed and not installed sections (by sort key) on a PinnedHeaderListView.
 */
public class ApkManagerLayout extends LinearLayout {

	private PinnedHeaderListView apk_list;
	private View header;
	private ApkFileAdapter adapter;
	private ArrayList<AppPackageInfo> apkdatas;
	private OnMemoryCheckChange listener;
	// 0 size, 1 time, 2 name
	private int sort = 0;

	public ApkManagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		apk_list = (PinnedHeaderListView) findViewById(R.id.apk_list);
		header = LayoutInflater.from(getContext()).inflate(R.layout.tc_apk_title_layout, apk_list, false);
		setapkdatas(new ArrayList<AppPackageInfo>());
	}

	public void setListener(OnMemoryCheckChange listener) {
		this.listener = listener;
	}

	/** Sorts the list (sections stay grouped) and shows it with nothing selected. */
	public void setapkdatas(ArrayList<AppPackageInfo> apkdatas) {
		this.apkdatas = apkdatas;
		if (sort == 1) {
			Collections.sort(apkdatas, new TimeSortkeyComparable());
		} else if (sort == 2) {
			Collections.sort(apkdatas, new AppNameSortKeyComparable());
		} else {
			Collections.sort(apkdatas, new CodeSortkeyComparable());
		}
		// sections in list order, each with its row count
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<Integer> sizes = new ArrayList<Integer>();
		for (AppPackageInfo info : apkdatas) {
			info.setChoose(false);
			if (keys.isEmpty() || !keys.get(keys.size() - 1).equals(info.getSortKey())) {
				keys.add(info.getSortKey());
				sizes.add(0);
			}
			sizes.set(sizes.size() - 1, sizes.get(sizes.size() - 1) + 1);
		}
		int[] counts = new int[sizes.size()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = sizes.get(i);
		}
		adapter = new ApkFileAdapter(apkdatas, new MySectionIndexer(
				keys.toArray(new String[keys.size()]), counts), getContext(), listener);
		apk_list.setAdapter(adapter);
		apk_list.setOnScrollListener(adapter);
		apk_list.setPinnedHeaderView(apkdatas.isEmpty() ? null : header);
		if (listener != null) {
			listener.onChanckAllChange(0);
		}
	}

	public void setSort(int sort) {
		this.sort = sort;
		setapkdatas(apkdatas);
	}

	/** Deletes the selected files; the listener takes them out of the list, which is shown again. */
	public void cleanAll() {
		adapter.cleanAll();
		setapkdatas(apkdatas);
	}

	/** The pinned header is only drawn over the list: a tap on it checks its whole section. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && !apkdatas.isEmpty()
				&& ev.getY() < header.getHeight()) {
			adapter.setAllCheck(header, apk_list.getFirstVisiblePosition());
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

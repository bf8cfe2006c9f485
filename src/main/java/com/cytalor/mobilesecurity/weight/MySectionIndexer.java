package com.cytalor.mobilesecurity.weight;

import android.widget.SectionIndexer;

/**
 * Sections of a list laid out one after another: section i holds counts[i] rows. Positions and
 * sections out of range give -1.
 */
public class MySectionIndexer implements SectionIndexer {

	private final String[] mSections;
	private final int[] mCounts;
	private final int[] mPositions;
	private final int mCount;

	public MySectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		mCounts = counts;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	// 分组第一行的位置
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mPositions.length) {
			return -1;
		}
		return mPositions[section];
	}

	// 某一行所在的分组
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		for (int i = 0; i < mPositions.length; i++) {
			if (position < mPositions[i] + mCounts[i]) {
				return i;
			}
		}
		return -1;
	}
}

/*
 * Scan callbacks: one per app as it is scanned, then the flagged and other apps with the totals.
 */
package com.cytalor.mobilesecurity.listener;

import java.util.ArrayList;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.DangerTotal;

/** Progress and result of the antivirus scan. */
public interface ScanListener {
	void onProgressUpdate(int scanIndex, int scanTotal, String appName,
			DangerTotal dangerTotal);

	void onTaskFinished(ArrayList<AppPackageInfo> flagged,
			DangerTotal dangerTotal, ArrayList<AppPackageInfo> others);
}

// Stand-in for the maker's subscription billing SDK, which can't be had: it always answers unpaid
// (what=2). Only a test's own call to setPaidForTest may mark it paid, after which start answers 0.
package com.cytalor.sdk.subscription;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class SubscriptionEntry {

	/** Message what: the subscription is paid. */
	public static final int PAID = 0;
	/** Message what: the subscription is not paid. */
	public static final int UNPAID = 2;
	private static final String KEY_REFERRER = "referrer";

	private static boolean paidForTest;

	public SubscriptionEntry(Activity activity, int type, int mode, boolean show) {
	}

	/** For tests only. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void start(String entry, Handler handler) {
		handler.sendEmptyMessage(paidForTest ? PAID : UNPAID);
	}

	public static String getReferrer(Message msg) {
		return msg == null ? null : msg.getData().getString(KEY_REFERRER);
	}
}

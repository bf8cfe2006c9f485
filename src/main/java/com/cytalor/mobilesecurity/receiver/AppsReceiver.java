/*
 * Registration happens in the constructor, so a receiver works as soon as it is built and until
 * onDestory().
 */
package com.cytalor.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers itself on creation for removed packages and hands each removed package name to the
 * listener; onDestory() unregisters it.
 */
public class AppsReceiver extends BroadcastReceiver {

	public interface AppsListener {
		void appsAction(String packagename);
	}

	private Context context;
	private AppsListener listener;

	public AppsReceiver(Context context, AppsListener listener) {
		this.context = context;
		this.listener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data is a "package:" URI whose scheme-specific part is the package name.
		// EXTRA_REPLACING is not checked, so the removal half of an update is passed on too.
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
				&& intent.getData() != null) {
			listener.appsAction(intent.getData().getSchemeSpecificPart());
		}
	}

	public void onDestory() {
		// Must run exactly once; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		context.unregisterReceiver(this);
	}
}

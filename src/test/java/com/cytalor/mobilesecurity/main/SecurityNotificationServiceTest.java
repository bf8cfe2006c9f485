/*
 * Checks that a created SecurityNotificationService relays package broadcasts as the app's own
 * broadcasts. Installs and updates become "com.cytalor.newinstall" intents carrying a
 * TimeLineAppBean, and each is stored in the timeline table. Removals become
 * "com.cytalor.privacyinfoapplist" intents naming the package. The package is installed in the
 * shadow package manager before the broadcasts, which gives it the "Notes" label the relayed bean
 * carries.
 */
package com.cytalor.mobilesecurity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.cytalor.mobilesecurity.bean.TimeLineAppBean;
import com.cytalor.mobilesecurity.db.SQLTimeLineImpl;
import com.cytalor.mobilesecurity.receiver.SecurityNotificationService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityNotificationServiceTest {

	private Application app = RuntimeEnvironment.getApplication();

	/**
	 * Filters every broadcast the shadow application has recorded, the test's own package
	 * broadcasts included, down to one action.
	 */
	private List<Intent> sent(String action) {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				list.add(i);
		return list;
	}

	/**
	 * Sends a broadcast with a package: URI and idles the main looper, so the service reacts
	 * before the assertions run.
	 */
	private void packageChange(String action, String pkg) {
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void relaysInstallsUpdatesAndRemovals() {
		// Creating the service, without starting it, is enough for it to react to the broadcasts
		// below.
		Robolectric.buildService(SecurityNotificationService.class).create();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.notes";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = "Notes";
		shadowOf(app.getPackageManager()).installPackage(info);

		packageChange(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
		packageChange(Intent.ACTION_PACKAGE_REPLACED, "com.example.notes");
		List<Intent> news = sent("com.cytalor.newinstall");
		assertEquals(2, news.size());
		TimeLineAppBean added = (TimeLineAppBean) news.get(0).getSerializableExtra("info");
		assertEquals("Notes", added.getTitle());
		// ADDED yields type 2 and REPLACED yields type 3, and each leaves one timeline row, two in
		// all.
		assertEquals(2, added.getType());
		assertEquals(3, ((TimeLineAppBean) news.get(1).getSerializableExtra("info")).getType());
		assertEquals(2, new SQLTimeLineImpl(app).query().size());

		packageChange(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
		// The removal is relayed under a separate action and carries only the package name.
		List<Intent> removed = sent("com.cytalor.privacyinfoapplist");
		assertEquals(1, removed.size());
		assertEquals("com.example.notes", removed.get(0).getStringExtra("packagename"));
	}
}

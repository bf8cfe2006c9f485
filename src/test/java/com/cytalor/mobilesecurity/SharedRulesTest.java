/*
 * Checks three helpers that several screens share, using Robolectric's application context. The
 * two halves of a size text must join back into the full formatted size. presentContext must carry
 * a bundle's extras and add FLAG_ACTIVITY_NEW_TASK only for a non-Activity context. The package
 * helpers must answer for packages that the shadow package manager does and does not hold.
 */
package com.cytalor.mobilesecurity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void sizeNumberAndUnitAreTheTwoPartsOfOneSizeText() {
		assertEquals("KB", ToolUtils.formatFileSizeForUnit(1536));
		// 1536 bytes is 1.5 KB, and number, space and unit must equal what
		// FileToolUtils.formatFileSize prints, so both paths have to round alike.
		assertEquals(FileToolUtils.formatFileSize(1536),
				ToolUtils.formatFileSizeForNumber(1536) + " " + ToolUtils.formatFileSizeForUnit(1536));
		// Zero must split into "0" and "B".
		assertEquals("0B", ToolUtils.formatFileSizeForNumber(0) + ToolUtils.formatFileSizeForUnit(0));
	}

	@Test
	public void presentContextPassesExtrasAndNewTaskOnlyOutsideAnActivity() {
		Bundle bundle = new Bundle();
		bundle.putString("come_from", "test");
		ToolUtils.presentContext(app, StorageActivity.class, bundle);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("test", started.getExtras().getString("come_from"));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// An Activity taken only through onCreate is enough to count as an Activity context.
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		ToolUtils.presentContext(activity, StorageActivity.class);
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StorageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void appIconAndInstallStateForKnownAndUnknownPackages() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		shadowOf(app.getPackageManager()).installPackage(info);
		assertEquals(app.getString(R.string.tc_install), ToolUtils.isHadLoad(app, "com.example.game"));
		assertEquals(app.getString(R.string.tc_unnstall), ToolUtils.isHadLoad(app, "com.example.none"));
		// A missing package still yields a BitmapDrawable rather than null.
		assertTrue(ToolUtils.getAppIcon(app, "com.example.none") instanceof BitmapDrawable);
		assertTrue(ToolUtils.getAppIcon(app, "com.example.game") instanceof BitmapDrawable);
		assertEquals("", ToolUtils.getAppName(app, "com.example.none"));
	}
}

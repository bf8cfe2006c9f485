package com.cytalor.mobilesecurity;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.cytalor.mobilesecurity.utils.FileToolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	@Test
	public void startsWithDashboardAndClosesWhileUnpaid() {
		// 1000 blocks of 4096 bytes, 750 available: a quarter used.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 750, 750);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("25", ((TextView) activity.findViewById(R.id.tc_text_percent_size)).getText().toString());
		assertEquals(FileToolUtils.formatFileSize(250L * 4096) + "/" + FileToolUtils.formatFileSize(1000L * 4096),
				((TextView) activity.findViewById(R.id.tc_text_total_size)).getText().toString());
		assertTrue(activity.isFinishing());
	}
}

package com.cytalor.mobilesecurity;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.cytalor.mobilesecurity.utils.FileToolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	@Test
	public void startsWithDashboardAndClosesWhileUnpaid() {
		// 1000 blocks of 4096 bytes, 750 available: a quarter used.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 750, 750);

		// The main circle swings back and forth for as long as the screen is open: frames run only as
		// far as the clock is moved.
		ShadowChoreographer.setPaused(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One frame at a time: each text change waits for the next frame.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}

		assertEquals("25", ((TextView) activity.findViewById(R.id.tc_text_percent_size)).getText().toString());
		assertEquals(FileToolUtils.formatFileSize(250L * 4096) + "/" + FileToolUtils.formatFileSize(1000L * 4096),
				((TextView) activity.findViewById(R.id.tc_text_total_size)).getText().toString());
		assertTrue(activity.isFinishing());
	}
}

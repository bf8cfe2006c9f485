/*
 * Drives the storage screen and the feedback screen under Robolectric and checks what they show or
 * send. setUp registers block counts for the data and external directories before each test. The
 * storage tests build StorageActivity, read its labels through text(), and compare them with
 * figures derived from those counts. The scan test resets two cached singletons, seeds app and
 * media sizes, and waits for the background scans; the second test blocks the scans to see the
 * screen without them.
 */
package com.cytalor.mobilesecurity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalor.mobilesecurity.FeedbackActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.StorageActivity;
import com.cytalor.mobilesecurity.Wait;
import com.cytalor.mobilesecurity.junkfiles.Junk;
import com.cytalor.mobilesecurity.utils.MediaFactory;
import com.cytalor.mobilesecurity.utils.StandardToolUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.weight.ChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StorageAndFeedbackTest {

	/**
	 * Used only to read the next activity started by the feedback screen.
	 */
	private Application app = RuntimeEnvironment.getApplication();
	private StorageActivity a;

	@Before
	public void setUp() {
		// Internal: 8000 of 10000 blocks used; device: 4000 of 10000.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 2000, 2000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 6000, 6000);
	}

	/**
	 * Reads from a, so it must be called only after a test has built the activity.
	 */
	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void storageShowsBreakdownAndScanResults() throws Exception {
		// the scans' totals are kept from earlier screens
		ReflectionHelpers.setStaticField(StandardToolUtils.class, "instance", null);
		ReflectionHelpers.setStaticField(MediaFactory.class, "instance", null);
		// an app with 8,192,000 bytes, and 5 MB of images and video, no music
		Junk.app("com.example.big", 2000L * ShadowStatFs.BLOCK_SIZE);
		Junk.mediaStore();
		Junk.media(Junk.IMAGES, "DCIM/a.jpg", 3 * Junk.MB);
		Junk.media(Junk.VIDEO, "Movies/b.mp4", 2 * Junk.MB);
		a = Robolectric.buildActivity(StorageActivity.class).setup().get();
		// The expected labels come from the same formatter the screen uses, so only the figures
		// are under test, not the formatting.
		String apps = FileToolUtils.formatFileSize(2000L * ShadowStatFs.BLOCK_SIZE, "#.00");
		String media = FileToolUtils.formatFileSize(5 * Junk.MB, "#.00");
		// The app and media sizes arrive from background scans, and the percentage checks below
		// rely on them being in.
		Wait.waitFor(() -> text(R.id.tc_apps_size).equals(apps) && text(R.id.tc_media_size).equals(media));
		assertEquals("80%", text(R.id.tc_text_internal_percent));
		assertEquals("40%", text(R.id.tc_text_device_percent));
		assertEquals(FileToolUtils.formatFileSize(20000L * ShadowStatFs.BLOCK_SIZE), text(R.id.tc_total_size));
		// Available is (2,000 + 6,000) free blocks of 20,000, which is 40%.
		assertEquals("40%", text(R.id.tc_available_percent));
		// of 20,000 blocks: apps 2,000, media 1,280, and Other the rest of the 12,000 used
		assertEquals("10%", text(R.id.tc_apps_percent));
		// 1,280 / 20,000 is 6.4% and 8,720 / 20,000 is 43.6%, so the shares are truncated, not
		// rounded.
		assertEquals("6%", text(R.id.tc_media_percent));
		assertEquals("43%", text(R.id.tc_other_percent));
		ChartView chart = (ChartView) a.findViewById(R.id.tc_chart_view);
		// 216 degrees is 60% of 360, the 12,000 used blocks of 20,000, so the three slices
		// together cover exactly the used space.
		assertEquals(216f, chart.getApps_angle() + chart.getMedia_angle() + chart.getOther_angle(), 0.01f);
	}

	@Test
	public void otherShowsItsShareBeforeTheScansReport() {
		// Tasks handed to this executor are dropped, so no scan ever reports.
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		a = Robolectric.buildActivity(StorageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With apps and media still at zero, Other takes all 12,000 used blocks of 20,000.
		assertEquals("60%", text(R.id.tc_other_percent));
	}

	@Test
	public void feedbackHandsTheMessageToAMailApp() {
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) f.findViewById(R.id.tc_feedback_content)).setText("Works well");
		f.findViewById(R.id.tc_feedback_send).performClick();
		// The send goes through a chooser, whose EXTRA_INTENT carries the ACTION_SEND intent.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Works well", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(f.isFinishing());
	}
}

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

@RunWith(RobolectricTestRunner.class)
public class StorageAndFeedbackTest {

	private Application app = RuntimeEnvironment.getApplication();
	private StorageActivity a;

	@Before
	public void setUp() {
		// Internal: 800 of 1000 blocks used; device: 400 of 1000.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 200, 200);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 600);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void storageShowsBreakdownAndScanResults() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		a = Robolectric.buildActivity(StorageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("80%", text(R.id.tc_text_internal_percent));
		assertEquals("40%", text(R.id.tc_text_device_percent));
		assertEquals(FileToolUtils.formatFileSize(2000L * ShadowStatFs.BLOCK_SIZE), text(R.id.tc_total_size));
		assertEquals("40%", text(R.id.tc_available_percent));
		// With no apps or media measured, both show the 1% minimum and Other holds the rest.
		assertEquals("1%", text(R.id.tc_apps_percent));
		assertEquals("1%", text(R.id.tc_media_percent));
		assertEquals("60%", text(R.id.tc_other_percent));
		ChartView chart = (ChartView) a.findViewById(R.id.tc_chart_view);
		assertEquals(216f, chart.getApps_angle() + chart.getMedia_angle() + chart.getOther_angle(), 0.01f);
	}

	@Test
	public void otherShowsItsShareBeforeTheScansReport() {
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		a = Robolectric.buildActivity(StorageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("60%", text(R.id.tc_other_percent));
	}

	@Test
	public void feedbackHandsTheMessageToAMailApp() {
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) f.findViewById(R.id.tc_feedback_content)).setText("Works well");
		f.findViewById(R.id.tc_feedback_send).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Works well", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(f.isFinishing());
	}
}

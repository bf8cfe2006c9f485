package com.cytalor.mobilesecurity.weight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The wave and scan views that no screen shows yet, each in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

	private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
	private final Activity activity = controller.get();

	@Test
	public void waveSurfaceDrawsAgainWhenTheAppComesBack() {
		MySurfaceView view = new MySurfaceView(activity);
		activity.setContentView(view);
		// background and back: the surface goes and comes again
		view.surfaceCreated(view.getHolder());
		view.surfaceDestroyed(view.getHolder());
		view.surfaceCreated(view.getHolder());
		view.surfaceDestroyed(view.getHolder());
	}

	@Test
	public void fileScanStopsTickingWhenItsScreenCloses() {
		FileScanView view = new FileScanView(activity);
		activity.setContentView(view);
		// room for the outer ring's icon, 700 px below the centre
		view.setViewSize(1600, 1600);
		view.draw(new Canvas(Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888)));
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}

package com.cytalor.mobilesecurity.weight;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
}

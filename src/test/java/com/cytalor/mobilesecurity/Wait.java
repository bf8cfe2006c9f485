package com.cytalor.mobilesecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits in tests for work that runs on background threads and the main looper. */
public final class Wait {

	private Wait() {
	}

	/** Runs the main looper, with its clock, until the condition holds (background tasks too). */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(null, condition);
	}

	/** The same, drawing the activity's window on each turn, which moves its view animations on. */
	public static void waitFor(Activity activity, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (activity != null) {
				View decor = activity.getWindow().getDecorView();
				decor.draw(new Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888)));
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

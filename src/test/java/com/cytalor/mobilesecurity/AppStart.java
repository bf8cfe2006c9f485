package com.cytalor.mobilesecurity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric: the activity named by -Dactivity (MainActivity by
 * default, relative to the package) from its manifest entry. Prints the texts on screen and whether the
 * activity is finishing, and writes a screenshot to target/start-NAME.png. Run with
 * mvn -q test -Dtest=AppStart [-Dactivity=junkfiles.StandardActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "MainActivity");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(pkg, pkg + "." + name), PackageManager.GET_META_DATA);
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(pkg, info.name);
		// A launcher tells the activity where its icon is.
		intent.setSourceBounds(new Rect(40, 40, 136, 136));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
		// Some screens animate for as long as they are open: frames run only as far as the clock moves.
		ShadowChoreographer.setPaused(true);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		// One frame at a time: each text change waits for the next frame. Background tasks get the time
		// the clock moves.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			draw(root);
		}

		System.out.println("== " + info.name + " ==");
		printTexts(activity.findViewById(android.R.id.content));
		System.out.println("finishing: " + activity.isFinishing());

		Bitmap bitmap = draw(root);
		File out = new File("target/start-" + name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	/** Draws the window at the clock's time, as a device's frame does, which moves view animations on. */
	private static Bitmap draw(View root) {
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Drives the quick settings panel CleanUpWidgetActivity and the one-tap cleaner
 * OneKeyCleanActivity. Tests set the system settings, ringer, Wi-Fi and Bluetooth, open the panel,
 * click its tiles, then read back what changed. The ring test feeds free memory through
 * DeviceMemory before and after the clean. The one-tap tests find the cleaner's overlay through
 * the window manager shadow and check its text, placement and removal. They also check what
 * happens when the activity closes before the background clean ends, when the overlay is refused,
 * and when no icon bounds are given.
 */
package com.cytalor.mobilesecurity.speedup;

import static com.cytalor.mobilesecurity.Wait.waitFor;
import static com.cytalor.mobilesecurity.speedup.DeviceMemory.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalor.mobilesecurity.FeedbackActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * NullTextToast applies to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceMemory.class, SwitchPanelTest.NullTextToast.class })
public class SwitchPanelTest {

	/** Robolectric's toast fails on the null text that a device takes (the panel's toast has its own view). */
	@Implements(Toast.class)
	public static class NullTextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			// Null becomes an empty string before Robolectric's toast sees it.
			return ShadowToast.makeText(context, text == null ? "" : text, duration);
		}
	}

	// Total memory in MB, read once when the class loads.
	private static final long TOTAL_MB = ToolUtils.get_memory_total() / 1024 / 1024;

	private static CleanUpWidgetActivity openPanel() {
		// ACTION_MAIN, as a shortcut starts it.
		Intent shortcut = new Intent(context(), CleanUpWidgetActivity.class).setAction(Intent.ACTION_MAIN);
		return Robolectric.buildActivity(CleanUpWidgetActivity.class, shortcut).setup().get();
	}

	@Test
	public void tilesChangeTheirSettings() throws Exception {
		ContentResolver cr = context().getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 100);
		AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		BluetoothAdapter.getDefaultAdapter().disable();
		CleanUpWidgetActivity a = openPanel();

		// The ringer is normal and Wi-Fi is off, so the ringtone tile starts selected and the
		// Wi-Fi tile does not.
		assertTrue(a.findViewById(R.id.tc_ringtone_parent).isSelected());
		assertFalse(a.findViewById(R.id.tc_wifi_parent).isSelected());
		a.findViewById(R.id.tc_sleep_parent).performClick();
		// A tap moves the timeout from 15,000 to 30,000 ms.
		assertEquals(30000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT));
		a.findViewById(R.id.tc_rotate_parent).performClick();
		assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION));
		a.findViewById(R.id.tc_brightness_parent).performClick();
		// From manual brightness 100, the tile sets 192.
		assertEquals(192, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		a.findViewById(R.id.tc_vibration_parent).performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		a.findViewById(R.id.tc_wifi_parent).performClick();
		assertTrue(wifi.isWifiEnabled());
		a.findViewById(R.id.tc_bluetooth_parent).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		// only the system switches airplane mode now: the tile opens its screen
		a.findViewById(R.id.tc_air_parent).performClick();
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		a.findViewById(R.id.tc_feedback_parent).performClick();
		assertEquals(FeedbackActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bluetoothTileStaysOffWithoutBluetooth() {
		// The device has no Bluetooth, so the tap can enable nothing.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		CleanUpWidgetActivity a = openPanel();
		a.findViewById(R.id.tc_bluetooth_parent).performClick();
		assertFalse(a.findViewById(R.id.tc_bluetooth_parent).isSelected());
	}

	@Test
	public void ringShowsUsedRamAndCleanToastsTheFreedShare() {
		// With a TOTAL_MB of 4,096: 1,024 MB are free before the clean and 2,048 after.
		long before = TOTAL_MB / 4;
		long after = TOTAL_MB / 2;
		setAvailMem(before * 1024 * 1024);
		install("com.user.a", false);
		run(proc("com.user.a", 100), proc("com.android.phone", 60), proc("com.cytalor.mobilesecurity", 40));
		CleanUpWidgetActivity a = openPanel();
		TextView ring = a.findViewById(R.id.tc_round_text);
		// Used share: 100 * (4,096 - 1,024) / 4,096 = 75%.
		assertEquals(100 * (TOTAL_MB - before) / TOTAL_MB + "%", ring.getText().toString());

		a.findViewById(R.id.tc_roundBar_clean_up).performClick();
		// the device frees the memory of the killed processes
		setAvailMem(after * 1024 * 1024);
		waitFor(a::isFinishing);

		// com.android.phone and the app itself are not killed.
		assertEquals(List.of("com.user.a"), KILLED);
		// 100 * (4,096 - 2,048) / 4,096 = 50%.
		assertEquals((TOTAL_MB - after) * 100 / TOTAL_MB + "%", ring.getText().toString());
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tc_clean_toast);
		// Freed share: (2,048 - 1,024) * 100 / 4,096 = 25%.
		assertEquals(a.getString(R.string.tc_increase_speed) + " " + (after - before) * 100 / TOTAL_MB + "%",
				toast.getText().toString());
	}

	@Test
	public void oneTapCleanShowsTheFreedSizeBesideTheIcon() {
		install("com.user.a", false);
		install("com.user.b", false);
		// systemui is skipped, while a and b free 100 + 50 = 150 MB.
		run(proc("com.user.a", 100), proc("com.android.systemui", 60), proc("com.user.b", 50));
		OneKeyCleanActivity a = oneTapClean().get();
		ShadowWindowManagerImpl windows = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
		// A one-slot array lets the lambda hand out the view it finds.
		View[] overlay = new View[1];
		waitFor(() -> {
			for (View v : windows.getViews()) {
				TextView size = v.findViewById(R.id.tv_processsize);
				// Only an overlay whose size text is set counts, so the wait ends after the clean
				// has reported.
				if (size != null && size.length() > 0) {
					overlay[0] = v;
				}
			}
			return overlay[0] != null;
		});

		assertEquals(List.of("com.user.a", "com.user.b"), KILLED);
		// The number and the unit are formatted apart and joined without a space.
		String freed = ToolUtils.formatFileSizeForNumber(150L * MB) + ToolUtils.formatFileSizeForUnit(150L * MB);
		assertEquals(a.getString(R.string.tc_clean_feed) + " " + freed + " " + a.getString(R.string.tc_clean_ram),
				((TextView) overlay[0].findViewById(R.id.tv_processsize)).getText().toString());
		// the icon sits on the right half, so the overlay is the right-hand one
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((WindowManager.LayoutParams) overlay[0].getLayoutParams()).gravity);
		assertEquals(View.VISIBLE, overlay[0].findViewById(R.id.layout_content).getVisibility());

		// After its display time the overlay goes and the activity finishes.
		idle(2500);
		assertTrue(a.isFinishing());
		assertFalse(windows.getViews().contains(overlay[0]));
	}

	/** Started from its launcher icon, which sits on the right half of the screen. */
	private static ActivityController<OneKeyCleanActivity> oneTapClean() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(context(), OneKeyCleanActivity.class);
		// The icon's bounds on screen, from which the overlay is placed.
		launch.setSourceBounds(new Rect(250, 100, 300, 150));
		return Robolectric.buildActivity(OneKeyCleanActivity.class, launch).setup();
	}

	@Test
	public void oneTapCleanClosedEarlyLeavesNoOverlay() {
		install("com.user.a", false);
		run(proc("com.user.a", 100));
		// the cleans wait until the test runs them
		List<Runnable> cleans = new ArrayList<>();
		// Cleans are collected instead of run, so the activity can be closed first.
		ShadowPausedAsyncTask.overrideExecutor(cleans::add);
		// closed while it still cleans: its overlay goes with it
		ActivityController<OneKeyCleanActivity> c = oneTapClean();
		ShadowWindowManagerImpl windows = Shadow.extract(c.get().getSystemService(Context.WINDOW_SERVICE));
		// The overlay appears before its clean has run.
		idle(500);
		assertEquals(1, overlays(windows));
		c.destroy();
		assertEquals(0, overlays(windows));
		// closed before its overlay is added
		oneTapClean().destroy();

		for (Runnable clean : cleans) {
			// Running the held cleans after both activities are gone must add no overlay.
			clean.run();
		}
		idle(3000);
		assertEquals(0, overlays(windows));
	}

	// Counts the window views that are cleaner overlays, found by their size text.
	private static int overlays(ShadowWindowManagerImpl windows) {
		int n = 0;
		for (View v : windows.getViews()) {
			if (v.findViewById(R.id.tv_processsize) != null) {
				n++;
			}
		}
		return n;
	}

	/** The user has turned off drawing over other apps: the device refuses the overlay. */
	@Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
	public static class NoOverlays extends ShadowWindowManagerImpl {
		@Override
		@Implementation
		public void addView(View view, ViewGroup.LayoutParams params) {
			// Only TYPE_PHONE windows are refused; other windows are added as normal.
			if (((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_PHONE) {
				throw new WindowManager.BadTokenException("permission denied for window type 2002");
			}
			super.addView(view, params);
		}
	}

	@Test
	@Config(shadows = NoOverlays.class)
	public void oneTapCleanWithoutOverlayCleansAndCloses() {
		install("com.user.a", false);
		run(proc("com.user.a", 100));
		OneKeyCleanActivity a = oneTapClean().get();
		// With the overlay refused, the activity still cleans and closes.
		waitFor(a::isFinishing);
		assertEquals(List.of("com.user.a"), KILLED);
	}

	@Test
	public void oneTapCleanWithoutIconBoundsClosesAndCleansNothing() {
		install("com.user.a", false);
		run(proc("com.user.a", 100));
		OneKeyCleanActivity a = Robolectric.buildActivity(OneKeyCleanActivity.class).setup().get();
		// Without source bounds it closes at once and kills nothing.
		idle(500);
		assertTrue(a.isFinishing());
		assertTrue(KILLED.isEmpty());
	}
}

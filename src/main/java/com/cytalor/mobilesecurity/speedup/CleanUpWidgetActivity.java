/*
 * Shows a panel of quick-setting tiles (Wi-Fi, mobile data, ringer or vibrate, Bluetooth, airplane
 * mode, brightness, screen timeout, rotation) beside a memory gauge that has a one-tap cleanup.
 * initView looks up the views and system services, then showData reads each system state once to
 * set every tile's selected flag, its icon and the two cycle counters screen_type and time_type.
 * onClick turns each tap into a toggle or a step in a cycle: it writes the system setting and
 * updates the tile itself rather than reading the state back. A tap on the gauge starts an
 * animation and runs CleanMemory, which ends background processes on a worker thread and then,
 * through myHandler, redraws the gauge, shows a toast with the memory gained and closes the
 * activity. The activity also closes itself whenever it is paused, so every opening starts again
 * from the live settings.
 */
package com.cytalor.mobilesecurity.speedup;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalor.mobilesecurity.FeedbackActivity;
import com.cytalor.mobilesecurity.MainActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.mobilesecurity.weight.CircleProgress;

import java.lang.reflect.Method;
import java.util.List;

public class CleanUpWidgetActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Screen-off timeouts in milliseconds. showData compares SCREEN_OFF_TIMEOUT against them
	 * exactly, and the sleep tile writes them in the order 15 s, 30 s, 60 s, 2 min, 10 min, 30
	 * min.
	 */
	private static final int TIME_FIFTEEN = 15000;
	private static final int TIME_SIXTY = 60000;
	private static final int TIME_TEN_M = 600000;
	private static final int TIME_THIRTY = 30000;
	private static final int TIME_THIRTY_M = 1800000;
	private static final int TIME_TWO_M = 120000;
	private Context context;
	private ImageView icon;
	private View parent_finish;
	private LinearLayout wifi_parent;
	private LinearLayout data_parent;
	private LinearLayout ringtone_parent;
	private LinearLayout vibration_parent;
	private LinearLayout bluetooth_parent;
	private LinearLayout air_parent;
	private LinearLayout brightness_parent;
	private LinearLayout sleep_parent;
	private LinearLayout rotate_parent;
	private LinearLayout feedback_parent;
	private ImageView clean_up_wifi;
	private ImageView clean_up_data;
	private ImageView clean_up_ringtone;
	private ImageView clean_up_vibration;
	private ImageView clean_up_bluetooth;
	private ImageView clean_up_air;
	private ImageView clean_up_brightness;
	private ImageView clean_up_sleep;
	private ImageView clean_up_rotate;
	private ImageView clean_up_feedback;
	private ConnectivityManager mCM;
	private AudioManager mAudioManager;
	private WifiManager wifiManager;
	private BluetoothAdapter bluetoothAdapter;
	private CircleProgress roundBar_clean_up;
	/**
	 * Total and free memory as returned by ToolUtils, each divided by 1024 twice. Only their ratio
	 * is ever shown, so the unit cancels out. memory_available is the reading taken at creation,
	 * before any cleanup.
	 */
	private long memory_total;
	private long memory_available;
	private int state;
	private Animation sanimationRotate;
	private LinearLayout layout_normal;
	private LinearLayout layout_clean;
	private ImageView dialog_clean;
	private TextView tv_processnum;
	private TextView tv_processsize;
	private TextView tv_unit;
	/**
	 * Free memory read again after the cleanup task, scaled the same way as memory_available, so
	 * the toast can subtract the two.
	 */
	private long memory_available_new;
	private RelativeLayout layout;
	private ImageView pro;
	private TextView tc_round_text;
	private long bar;
	/**
	 * Filled by getProcess on the worker thread: one count per process it acts on, and that
	 * process's PSS converted to bytes.
	 */
	private int cleanNum;
	private long cleanSize;
	private ImageView iv;
	private ImageView tc_clean_up_gone_1;
	private ImageView tc_clean_up_gone_2;
	/**
	 * Static, so every instance of the class shares it; this class only ever resets it to false.
	 */
	public static boolean isSetText = false;

	private int coust = 0;
	public final int LEFT = 1;
	public final int RIGHT = 2;
	private int width;
	private int padding = 0;
	/**
	 * Brightness tile position: 0 to 3 are rising manual levels and 4 is automatic mode. time_type
	 * is the index of the current timeout, 0 to 5, in the order listed beside the TIME_ constants.
	 */
	private int screen_type = 0;
	private int time_type = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The layout must be set before initView, because every findViewById there searches it.
		setContentView(R.layout.tc_widget_clean);
		initView();
	}

	private void initView() {
		icon = (ImageView) findViewById(R.id.tc_dialog_title);
		icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
				((BitmapDrawable) getResources().getDrawable(
						R.drawable.tc_ic_launcher)).getBitmap(), 1));
		icon.setOnClickListener(this);

		parent_finish = findViewById(R.id.tc_parent_finish);
		parent_finish.setOnClickListener(this);

		tc_round_text = (TextView) findViewById(R.id.tc_round_text);
		wifi_parent = (LinearLayout) findViewById(R.id.tc_wifi_parent);
		data_parent = (LinearLayout) findViewById(R.id.tc_data_parent);
		ringtone_parent = (LinearLayout) findViewById(R.id.tc_ringtone_parent);
		vibration_parent = (LinearLayout) findViewById(R.id.tc_vibration_parent);
		bluetooth_parent = (LinearLayout) findViewById(R.id.tc_bluetooth_parent);
		air_parent = (LinearLayout) findViewById(R.id.tc_air_parent);
		brightness_parent = (LinearLayout) findViewById(R.id.tc_brightness_parent);
		sleep_parent = (LinearLayout) findViewById(R.id.tc_sleep_parent);
		rotate_parent = (LinearLayout) findViewById(R.id.tc_rotate_parent);
		feedback_parent = (LinearLayout) findViewById(R.id.tc_feedback_parent);
		wifi_parent.setOnClickListener(this);
		data_parent.setOnClickListener(this);
		ringtone_parent.setOnClickListener(this);
		vibration_parent.setOnClickListener(this);
		bluetooth_parent.setOnClickListener(this);
		air_parent.setOnClickListener(this);
		brightness_parent.setOnClickListener(this);
		sleep_parent.setOnClickListener(this);
		rotate_parent.setOnClickListener(this);
		feedback_parent.setOnClickListener(this);
		dialog_clean = (ImageView) findViewById(R.id.tc_dialog_clean);
		clean_up_wifi = (ImageView) findViewById(R.id.tc_clean_up_wifi);
		clean_up_data = (ImageView) findViewById(R.id.tc_clean_up_data);
		clean_up_ringtone = (ImageView) findViewById(R.id.tc_clean_up_ringtone);
		clean_up_vibration = (ImageView) findViewById(R.id.tc_clean_up_vibration);
		clean_up_bluetooth = (ImageView) findViewById(R.id.tc_clean_up_bluetooth);
		clean_up_air = (ImageView) findViewById(R.id.tc_clean_up_air);
		clean_up_brightness = (ImageView) findViewById(R.id.tc_clean_up_brightness);
		clean_up_sleep = (ImageView) findViewById(R.id.tc_clean_up_sleep);
		clean_up_rotate = (ImageView) findViewById(R.id.tc_clean_up_rotate);
		clean_up_feedback = (ImageView) findViewById(R.id.tc_clean_up_feedback);

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mCM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		roundBar_clean_up = (CircleProgress) findViewById(R.id.tc_roundBar_clean_up);
		roundBar_clean_up.setOnClickListener(this);
		tc_clean_up_gone_1 = (ImageView) findViewById(R.id.tc_clean_up_gone_1);
		tc_clean_up_gone_2 = (ImageView) findViewById(R.id.tc_clean_up_gone_2);

		// This snapshot is read only once. It gives the gauge its first percentage and is the
		// baseline for the gain the toast reports later.
		memory_available = ToolUtils.get_memory_available(this) / 1024 / 1024;
		memory_total = ToolUtils.get_memory_total() / 1024 / 1024;

		clean_up_feedback.setImageResource(R.drawable.tc_feed_on);
		tc_clean_up_gone_1.setImageResource(R.drawable.tc_feed_on);
		tc_clean_up_gone_2.setImageResource(R.drawable.tc_feed_on);
		// showData reads the services and fills the views assigned above, so it has to run last.
		showData();
	}

	private void showData() {
		// Each tile keeps its on/off state in the view's selected flag, and several click branches
		// test that flag instead of the system, so showData must seed it here.
		if (wifiManager.isWifiEnabled()) {
			wifi_parent.setSelected(true);
			clean_up_wifi.setImageResource(R.drawable.tc_wifi_on);
		} else {
			wifi_parent.setSelected(false);
			clean_up_wifi.setImageResource(R.drawable.tc_wifi_off);
		}

		// A failed reflective lookup returns false, so the data tile then shows as off.
		if (gprsIsOpenMethod("getMobileDataEnabled")) {
			data_parent.setSelected(true);
			clean_up_data.setImageResource(R.drawable.tc_data_on);
		} else {
			data_parent.setSelected(false);
			clean_up_data.setImageResource(R.drawable.tc_data_off);
		}

		// Silent counts as vibrate here, so exactly one of the two sound tiles is selected for
		// silent, vibrate or normal. Any other mode leaves both tiles as the layout set them.
		if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
				|| mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			vibration_parent.setSelected(true);
			clean_up_vibration.setImageResource(R.drawable.tc_vibration_on);

			ringtone_parent.setSelected(false);
			clean_up_ringtone.setImageResource(R.drawable.tc_ringtone_off);

		} else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			ringtone_parent.setSelected(true);
			clean_up_ringtone.setImageResource(R.drawable.tc_ringtone_on);

			vibration_parent.setSelected(false);
			clean_up_vibration.setImageResource(R.drawable.tc_vibration_off);
		}

		// BluetoothAdapter为null说明设备不支持bluetooth功能
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() == true) {
			bluetooth_parent.setSelected(true);
			clean_up_bluetooth.setImageResource(R.drawable.tc_bluetooth_on);
		} else {
			bluetooth_parent.setSelected(false);
			clean_up_bluetooth
					.setImageResource(R.drawable.tc_bluetooth_off);
		}

		if (getAirplaneMode(this) == true) {
			air_parent.setSelected(true);
			clean_up_air.setImageResource(R.drawable.tc_air_on);
		} else {
			air_parent.setSelected(false);
			clean_up_air.setImageResource(R.drawable.tc_air_off);
		}

		// Manual brightness falls into 64-wide buckets. For example, 100 lies in 64..127, which
		// gives screen_type 1 and the second icon. A value outside 0..255 matches no branch and
		// leaves screen_type and the icon unchanged. In automatic mode the level is ignored and
		// screen_type is 4.
		if (getScreenMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
			int type = getScreenBrightness(this);
			if (type >= 0 && type < 64) {
				screen_type = 0;
				clean_up_brightness.setImageResource(R.drawable.tc_brighness_1);
			} else if (type >= 64 && type < 128) {
				screen_type = 1;
				clean_up_brightness.setImageResource(R.drawable.tc_brighness_2);
			} else if (type >= 128 && type < 192) {
				screen_type = 2;
				clean_up_brightness.setImageResource(R.drawable.tc_brighness_3);
			} else if (type >= 192 && type <= 255) {
				screen_type = 3;
				clean_up_brightness.setImageResource(R.drawable.tc_brighness_4);
			}
		} else {
			screen_type = 4;
			clean_up_brightness.setImageResource(R.drawable.tc_brighness_5);
		}

		int time;
		try {
			time = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
			// Only exact matches count. Any other value, such as 300000, shows the tc_never icon
			// and leaves time_type at 0, so the next tap writes 30 s. If the setting is missing,
			// the exception is printed and the icon is left unset.
			if (time == TIME_FIFTEEN) {
				time_type = 0;
				clean_up_sleep.setImageResource(R.drawable.tc_sleep_1);
			} else if (time == TIME_THIRTY) {
				time_type = 1;
				clean_up_sleep.setImageResource(R.drawable.tc_sleep_2);
			} else if (time == TIME_SIXTY) {
				time_type = 2;
				clean_up_sleep.setImageResource(R.drawable.tc_sleep_3);
			} else if (time == TIME_TWO_M) {
				time_type = 3;
				clean_up_sleep.setImageResource(R.drawable.tc_sleep_4);
			} else if (time == TIME_TEN_M) {
				time_type = 4;
				clean_up_sleep.setImageResource(R.drawable.tc_sleep_6);
			} else if (time == TIME_THIRTY_M) {
				time_type = 5;
				clean_up_sleep.setImageResource(R.drawable.tc_sleep_7);
			} else {
				clean_up_sleep.setImageResource(R.drawable.tc_never);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		// 0 is the default when the setting is absent, and showFlag selects the rotate tile for 0.
		int flag = Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
		showFlag(flag);
		// Integer percentage of memory in use. For example, with a total of 2048 and 512 free, 100
		// * 1536 / 2048 = 75, so the gauge is set to 75 and the text reads "75%". Any fraction is
		// truncated.
		roundBar_clean_up
				.setMainProgress((int) (100 * (memory_total - memory_available) / memory_total));
		tc_round_text.setText((int) (100 * (memory_total - memory_available)
				/ memory_total)
				+ "%");
	}

	/**
	 * Runs on the AsyncTask worker thread. It skips this app, "system", and any process name
	 * containing "com.android." or "com.cytalor.", and kills the packages of every other running
	 * process. Any exception ends the whole loop silently.
	 */
	private void getProcess() {
		try {
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager
					.getRunningAppProcesses();

			// The list size is read once, and the loop indexes the list returned by the single
			// call above.
			final int N = runningProcesses.size();

			for (int i = 0; i < N; i++) {
				ActivityManager.RunningAppProcessInfo appProcess = runningProcesses.get(i);
				String processName = appProcess.processName;
				String[] pkgList = appProcess.pkgList;
				int pid = appProcess.pid;
				int[] pidArray = new int[] { pid };
				// Only one pid is passed, so only element 0 of the result is used. It is queried
				// even for processes that the next test skips.
				Debug.MemoryInfo[] memoryInfoArray = activityManager
						.getProcessMemoryInfo(pidArray);
				if (processName.equals(this.getPackageName())
						|| processName.equals("system")
						|| processName.contains("com.android.")
						|| processName.contains("com.cytalor.")) {
				} else {
					for (String pkg : pkgList) {
						// A process can host several packages, and each one is passed to
						// killBackgroundProcesses.
						activityManager.killBackgroundProcesses(pkg);
					}
					cleanNum++;
					// getTotalPss reports kilobytes, so multiplying by 1024 gives the bytes this
					// process held.
					cleanSize += memoryInfoArray[0].getTotalPss() * 1024; // 单位是byte
				}
			}
		} catch (Exception e) {

		}
	}

	protected void onDestroy() {
		isSetText = false;
		super.onDestroy();
	}

	public void onClick(View v) {
		int flag;
		switch (v.getId()) {
		case R.id.tc_dialog_title:
			// SINGLE_TOP reuses MainActivity if it is already on top. Leaving for it pauses this
			// activity, and onPause then finishes it.
			startActivity(new Intent(this, MainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			break;
		case R.id.tc_wifi_parent:
			// The tile flips before setWifiEnabled is called and its result is not checked, so the
			// icon shows the requested state, not the confirmed one.
			if (wifi_parent.isSelected()) {
				wifi_parent.setSelected(false);
				clean_up_wifi.setImageResource(R.drawable.tc_wifi_off);
				wifiManager.setWifiEnabled(false);
			} else {
				wifi_parent.setSelected(true);
				clean_up_wifi.setImageResource(R.drawable.tc_wifi_on);
				wifiManager.setWifiEnabled(true);

			}
			break;
		case R.id.tc_data_parent:
			// Passing true makes gprsEnabled act as a plain toggle of mobile data; see the trace
			// there.
			gprsEnabled(true);
			break;
		case R.id.tc_ringtone_parent:
			// Both sound tiles route to bound, so a tap on either one swaps which of the two is
			// selected.
			bound();
			break;
		case R.id.tc_vibration_parent:
			bound();
			break;
		case R.id.tc_bluetooth_parent:
			// The tile is only ever selected when an adapter exists, in both showData and the
			// branch below, so disable() is reached with a non-null adapter.
			if (bluetooth_parent.isSelected()) {
				bluetooth_parent.setSelected(false);
				clean_up_bluetooth.setImageResource(R.drawable.tc_bluetooth_off);
				bluetoothAdapter.disable();
			} else if (bluetoothAdapter != null) {
				// Without an adapter the device has no Bluetooth, and the tile stays off.
				bluetooth_parent.setSelected(true);
				clean_up_bluetooth.setImageResource(R.drawable.tc_bluetooth_on);
				bluetoothAdapter.enable();
			}
			break;
		case R.id.tc_air_parent:
			// This reads the live setting rather than the tile's flag. From Android 4.2
			// setAirplaneModeOn only opens the system screen, yet the tile still flips here.
			// Opening that screen pauses this activity and closes it, so the next opening shows
			// the real state.
			if (getAirplaneMode(this) == true) {
				setAirplaneModeOn(this, false);
				air_parent.setSelected(false);
				clean_up_air.setImageResource(R.drawable.tc_air_off);
			} else {
				setAirplaneModeOn(this, true);
				air_parent.setSelected(true);
				clean_up_air.setImageResource(R.drawable.tc_air_on);
			}
			break;
		case R.id.tc_brightness_parent:
			// Each tap moves one step: 0 → 128, 1 → 192, 2 → 255, 3 → automatic mode, 4 → 64 and
			// back to 0. Manual steps write the stored system value and also set this window's
			// brightness, so the change shows at once.
			if (screen_type == 0) {
				screen_type++;
				setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				saveScreenBrightness(128);
				setScreenBrightness(128);
				clean_up_brightness.setImageResource(R.drawable.tc_brighness_2);
			} else if (screen_type == 1) {
				screen_type++;
				setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				saveScreenBrightness(192);
				setScreenBrightness(192);
				clean_up_brightness.setImageResource(R.drawable.tc_brighness_3);
			} else if (screen_type == 2) {
				screen_type++;
				setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				saveScreenBrightness(255);
				setScreenBrightness(255);
				clean_up_brightness.setImageResource(R.drawable.tc_brighness_4);
			} else if (screen_type == 3) {
				screen_type++;
				setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				clean_up_brightness.setImageResource(R.drawable.tc_brighness_5);
			} else if (screen_type == 4) {
				screen_type = 0;
				setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				saveScreenBrightness(64);
				setScreenBrightness(64);
				clean_up_brightness.setImageResource(R.drawable.tc_brighness_1);
			}

			break;
		case R.id.tc_sleep_parent:
			// Writing SCREEN_OFF_TIMEOUT can throw, for example when the app may not change system
			// settings. Any exception is caught and dropped.
			try {
				if (time_type == 0) {
					time_type++;
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_OFF_TIMEOUT, TIME_THIRTY);
					clean_up_sleep.setImageResource(R.drawable.tc_sleep_2);
				} else if (time_type == 1) {
					time_type++;
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_OFF_TIMEOUT, TIME_SIXTY);
					clean_up_sleep.setImageResource(R.drawable.tc_sleep_3);
				} else if (time_type == 2) {
					time_type++;
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_OFF_TIMEOUT, TIME_TWO_M);
					clean_up_sleep.setImageResource(R.drawable.tc_sleep_4);
				} else if (time_type == 3) {
					time_type++;
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_OFF_TIMEOUT, TIME_TEN_M);
					clean_up_sleep.setImageResource(R.drawable.tc_sleep_6);
				} else if (time_type == 4) {
					time_type++;
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_OFF_TIMEOUT, TIME_THIRTY_M);
					clean_up_sleep.setImageResource(R.drawable.tc_sleep_7);
				} else if (time_type == 5) {
					time_type = 0;
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_OFF_TIMEOUT, TIME_FIFTEEN);
					clean_up_sleep.setImageResource(R.drawable.tc_sleep_1);
				}
			} catch (Exception e) {

			}

			break;
		case R.id.tc_rotate_parent:
			// Reads the live value and writes its inverse: 1 becomes 0, and 0 or any other value
			// becomes 1. The tile is redrawn for the new value before the write.
			flag = Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			showFlag(flag == 1 ? 0 : 1);
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, flag == 1 ? 0 : 1);
			break;
		case R.id.tc_feedback_parent:
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.tc_roundBar_clean_up:
			// Only dialog_clean is animated. star also resets the gauge and starts the cleanup
			// task.
			star(dialog_clean);
			break;
		case R.id.tc_parent_finish:
			// The close control ends the activity directly. The toast path in myHandler does the
			// same after a cleanup.
			finish();
			break;
		}
	}

	/**
	 * Flag 0 selects the rotate tile and shows tc_rotate_on. Every other value deselects it, so
	 * the tile is selected when ACCELEROMETER_ROTATION is 0.
	 */
	private void showFlag(int flag) {
		if (flag == 0) {
			rotate_parent.setSelected(true);
			clean_up_rotate.setImageResource(R.drawable.tc_rotate_on);
		} else {
			rotate_parent.setSelected(false);
			clean_up_rotate.setImageResource(R.drawable.tc_rotate_off);
		}
	}

	/**
	 * Closing on every pause means the panel never returns with stale tile states. This also
	 * happens when it opens another activity or the settings screen.
	 */
	protected void onPause() {
		super.onPause();
		finish();
	}

	/**
	 * The decision rests on the ringtone tile's selected flag, not on the live ringer mode. A
	 * selected ringtone tile moves to vibrate (type 2), and anything else moves to normal ringing
	 * (type 1).
	 */
	private void bound() {
		if (ringtone_parent.isSelected()) {
			ringtone_parent.setSelected(false);
			clean_up_ringtone.setImageResource(R.drawable.tc_ringtone_off);
			vibration_parent.setSelected(true);
			clean_up_vibration.setImageResource(R.drawable.tc_vibration_on);
			soundType(2);
		} else {
			ringtone_parent.setSelected(true);
			clean_up_ringtone.setImageResource(R.drawable.tc_ringtone_on);
			vibration_parent.setSelected(false);
			clean_up_vibration.setImageResource(R.drawable.tc_vibration_off);
			soundType(1);
		}
	}

	/**
	 * Type 1 sets normal ringing and turns vibration off for both ringer and notification. Every
	 * other value sets vibrate mode and turns vibration on for both.
	 */
	private void soundType(int type) {
		if (type == 1) {
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			mAudioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_OFF);

		} else {
			// 设置振动模式
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			mAudioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_ON);
		}
	}

	/**
	 * Toggles mobile data. With bEnable true, the data is turned on when it is off, and turned off
	 * when it is on. For example, if isOpen is false, false == !true holds, so true is written and
	 * the tile is selected. The tile follows the requested value, and the returned value is the
	 * state from before the call.
	 */
	private boolean gprsEnabled(boolean bEnable) {
		boolean isOpen = gprsIsOpenMethod("getMobileDataEnabled");
		if (isOpen == !bEnable) {
			setGprsEnabled("setMobileDataEnabled", bEnable);
			data_parent.setSelected(true);
			clean_up_data.setImageResource(R.drawable.tc_data_on);
		} else {
			setGprsEnabled("setMobileDataEnabled", !bEnable);
			data_parent.setSelected(false);
			clean_up_data.setImageResource(R.drawable.tc_data_off);
		}

		return isOpen;
	}

	// 获取ConnectivityManager中的gprsEnable值
	private boolean gprsIsOpenMethod(String methodName) {
		// Calls a no-argument ConnectivityManager method by name through reflection, because a
		// null parameter array means no parameters. Any failure, such as the method not existing,
		// is printed and the result stays false.
		Class cmClass = mCM.getClass();
		Class[] argClasses = null;
		Object[] argObject = null;

		Boolean isOpen = false;
		try {
			Method method = cmClass.getMethod(methodName, argClasses);

			isOpen = (Boolean) method.invoke(mCM, argObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOpen;
	}

	// 修改ConnectivityManager 的gprsEnable值
	private void setGprsEnabled(String methodName, boolean isEnable) {
		// Finds the method by name, taking a primitive boolean, and invokes it on mCM. Any failure
		// is printed and otherwise ignored, so callers cannot tell whether the change took effect.
		Class cmClass = mCM.getClass();
		Class[] argClasses = new Class[1];
		argClasses[0] = boolean.class;

		try {
			Method method = cmClass.getMethod(methodName, argClasses);
			method.invoke(mCM, isEnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查是否是飞行模式
	public static boolean getAirplaneMode(Context context) {
		// Reads through Settings.System using the Global key name. A missing value defaults to 0,
		// which counts as off.
		int isAirplaneMode = Settings.System.getInt(
				context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0);
		return (isAirplaneMode == 1) ? true : false;
	}

	// 设置是否为飞行模式
	public static void setAirplaneModeOn(Context context, boolean enabling) {
		// From Android 4.2 the setting is global and only the system may write it or send the
		// broadcast, so the user switches it on the system's own screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
			return;
		}
		// Before Android 4.2 the value is written directly. The broadcast carries the new value
		// under "state" so that listeners can react.
		Settings.System.putInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, enabling ? 1 : 0);

		// 广播飞行模式信号的改变，让相应的程序可以处理。
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", enabling);
		context.sendBroadcast(intent);
	}

	/**
	 * 获得当前屏幕亮度的模式 SCREEN_BRIGHTNESS_MODE_AUTOMATIC=1 为自动调节屏幕亮度
	 * SCREEN_BRIGHTNESS_MODE_MANUAL=0 为手动调节屏幕亮度
	 */
	private int getScreenMode() {
		// Starts from manual mode, so any failure reading the setting counts as manual, and
		// showData then buckets the brightness level.
		int screenMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		try {
			screenMode = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {

		}
		return screenMode;
	}

	/**
	 * 设置当前屏幕亮度的模式 SCREEN_BRIGHTNESS_MODE_AUTOMATIC=1 为自动调节屏幕亮度
	 * SCREEN_BRIGHTNESS_MODE_MANUAL=0 为手动调节屏幕亮度
	 */
	private void setScreenMode(int mode) {
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 设置屏幕亮度0-255
	 */
	private void saveScreenBrightness(int brightness) {
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 调节当前窗口的亮度
	 */
	private void setScreenBrightness(int brightness) {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		// Window brightness is a fraction from 0 to 1. For example, 128 / 255 ≈ 0.50 and 255 gives
		// 1.0. It affects only this window, and the system value is saved separately.
		layoutParams.screenBrightness = brightness / 255.0F;
		window.setAttributes(layoutParams);
	}

	/*
	 * 获取亮度
	 */
	public int getScreenBrightness(Activity activity) {
		// Returns 0 when the setting cannot be read, which showData places in the lowest bucket.
		ContentResolver resolver = activity
				.getContentResolver();
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
		}
		return brightness;
	}

	private void star(ImageView img) {
		// Loaded fresh on every tap. The linear interpolator gives an even rotation speed, and
		// myHandler stops it with clearAnimation.
		Animation operatingAnim = AnimationUtils.loadAnimation(
				CleanUpWidgetActivity.this, R.anim.tc_image_list);
		operatingAnim.setInterpolator(new LinearInterpolator());
		img.startAnimation(operatingAnim);

		roundBar_clean_up
				.setBackgroundResource(R.drawable.tc_clean_up_bar_bg);
		// While the task runs, the spinner replaces the percentage text and the gauge drops to 0.
		// Message 1 reverses all of this.
		dialog_clean.setVisibility(View.VISIBLE);
		tc_round_text.setVisibility(View.GONE);
		roundBar_clean_up.setMainProgress(0);
		new CleanMemory().execute();
	}

	/**
	 * Only doInBackground runs off the main thread. onPostExecute runs on the main thread, after
	 * getProcess has returned.
	 */
	class CleanMemory extends AsyncTask<Void, Void, Void> { // <传递给后台的参数类型，显示进度的参数类型，返回结果的参数类型>

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			getProcess();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both messages go to the main-thread queue in order. Message 1 runs first and stores
			// memory_available_new, then the posted runnable queues message 2, which reads that
			// value for the toast. Sending message 2 straight from here would keep the same order.
			Message msg_show_img = new Message();
			msg_show_img.what = 1;
			myHandler.sendMessage(msg_show_img);
			myHandler.post(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = 2;
					myHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Created during construction on the main thread, so the handler runs on the main looper and
	 * may touch views.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Reads free memory again after the kill pass and redraws the gauge with the same
				// formula as showData. It then stops the spinner, restores the percentage text and
				// swaps the gauge background.
				memory_available_new = ToolUtils.get_memory_available(
						CleanUpWidgetActivity.this) / 1024 / 1024;
				roundBar_clean_up
						.setMainProgress((int) ((memory_total - memory_available_new) * 100 / memory_total));
				dialog_clean.clearAnimation();
				dialog_clean.setVisibility(View.GONE);
				tc_round_text.setVisibility(View.VISIBLE);
				tc_round_text.setText((int) ((memory_total - memory_available_new) * 100 / memory_total )
						+ "%");
				roundBar_clean_up
						.setBackgroundResource(R.drawable.tc_clean_logo_press);
				break;
			case 2:
				// The toast starts with no text, and setView below replaces its content with the
				// inflated layout. Its position is bottom-centre, raised 160 pixels.
				Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
				View view = getLayoutInflater().inflate(
						R.layout.tc_clean_toast, null);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						160);
				toast.setDuration(Toast.LENGTH_LONG);
				TextView clean_toast = (TextView) view
						.findViewById(R.id.tc_clean_toast);
				// Gain as a share of total memory. For example, free memory going from 512 to 716
				// with a total of 2048 gives 204 * 100 / 2048 = 9, shown as "9%". If free memory
				// dropped, the figure is negative.
				clean_toast.setText(getString(R.string.tc_increase_speed) + " "
					+ (memory_available_new - memory_available) * 100
							/ memory_total + "%");
				toast.setView(view);
				toast.show();
				// The activity closes right after showing the toast, and the toast stays on screen
				// after the activity is gone.
				finish();
				break;
			}
		}
	};
}

/*
 * Runs a one-tap memory clean from a launching widget and shows its progress in a small overlay
 * window beside that widget. onCreate needs the intent's source bounds. It starts CleanMemory at
 * once, inflates a left or right layout, and after 500 ms posts message 1, which adds the overlay
 * and plays the intro and then the spin animation. The clean and that delay run independently.
 * When the clean ends, the spinner gives way to a stretch animation, the freed amount is shown,
 * and message 2 removes the overlay and finishes the activity 2 s later.
 */
package com.cytalor.mobilesecurity.speedup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalor.mobilesecurity.MainActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.utils.StretchAnimation;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.List;

public class OneKeyCleanActivity extends Activity implements View.OnClickListener {
	private TextView tv_more;
	private TextView tv_processsize;
	private Context context;
	private WindowManager windowManager;
	private View view;
	private WindowManager.LayoutParams layoutParams;
	private ImageView tc_circle_bg, tc_circle_pro;
	private Rect rect;
	private LinearLayout layout_bg, layout_content;
	/**
	 * Set from the half of the screen the widget sits in; it chooses the layout and the gravity
	 * and x formula in createWindow.
	 */
	private boolean isRight;
	private int width;
	/**
	 * Display density, used to turn dp sizes into overlay pixels.
	 */
	private float density;
	private RelativeLayout layout_circle;
	/**
	 * Bytes summed by getProcess on the worker thread and read for display in onPostExecute.
	 */
	private long cleanSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The launching widget's screen bounds choose the side; without them nothing starts.
		rect = getIntent().getSourceBounds();
		if (rect == null) {
			finish();
			return;
		}
		new CleanMemory().execute();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		density = metric.density;
		// Example: width 1080, left 600 ≥ 540 selects the right-hand layout.
		if (rect.left >= width / 2) {
			isRight = true;
			view = inflater.inflate(
					R.layout.tc_widget_clean_right, null);
		} else {
			isRight = false;
			view = inflater.inflate(
					R.layout.tc_widget_clean_left, null);
		}
		initView();
		// Only the overlay waits for this delay; the clean is already running.
		handler.postDelayed(run, 500);
	}

	private void initView() {
		layout_circle = (RelativeLayout) view.findViewById(R.id.layout_circle);
		tc_circle_bg = (ImageView) view.findViewById(R.id.tc_circle_bg);
		tc_circle_pro = (ImageView) view.findViewById(R.id.tc_circle_pro);
		tv_more = (TextView) view.findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);
		tv_processsize = (TextView) view.findViewById(R.id.tv_processsize);
		layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
		layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
	}

	/**
	 * Message 1 adds the overlay and runs tc_anim_start, then starts the rotation on tc_circle_pro
	 * when that ends. Message 2 tears the overlay down and finishes the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				createWindow();
				Animation sanimationStart = AnimationUtils.loadAnimation(
						context, R.anim.tc_anim_start);
				layout_circle.startAnimation(sanimationStart);
				sanimationStart
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								Animation sanimationRotate = AnimationUtils
										.loadAnimation(context,
												R.anim.tc_anim_widget_rotate);
								// A linear interpolator keeps the spin at a steady speed.
								sanimationRotate.setInterpolator(new LinearInterpolator());
								tc_circle_pro.startAnimation(sanimationRotate);
							}
						});
				break;
			case 2:
				if (view != null && windowManager != null) {
					// Guarded because createWindow clears windowManager when addView fails.
					windowManager.removeView(view);
				}
				// Clearing view makes onDestroy skip a second removeView.
				view = null;
				finish();
				break;
			default:
				break;
			}
		}
	};

	// Shows the overlay next to the widget that launched this activity
	private void createWindow() {
		try {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();
			// TYPE_PHONE is a system overlay and needs the system alert window permission. If
			// addView fails, no overlay shows and windowManager is cleared, so nothing removes it.
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// Example: at density 2.0 the overlay is 510 by 170 pixels.
			layoutParams.width = (int) (255 * density);
			layoutParams.height = (int) (85 * density);
			if (isRight) {
				layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
				// With RIGHT gravity, x counts from the right edge. Example: width 1080, centerX
				// 900, density 2.0 give 1080 − 900 − 85 + 3 = 98.
				layoutParams.x = width - rect.centerX() - layoutParams.height
						/ 2 + (int) (1.6 * density);
			} else {
				// Half the overlay height, not its width, is subtracted. Example: centerX 200 at
				// density 2.0 gives 200 − 85 + 3 = 118 from the left edge.
				layoutParams.x = rect.centerX() - layoutParams.height / 2
						+ (int) (1.6 * density);
				layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			}
			// Example: centerY 500 at density 2.0 gives 500 − 170 + 13 = 343, so the overlay's
			// bottom sits 13 px below the widget centre.
			layoutParams.y = rect.centerY() - layoutParams.height
					+ (int) (6.6 * density);
			view.setLayoutParams(layoutParams);
			windowManager.addView(view, layoutParams);
		} catch (Exception e) {
			windowManager = null;
		}
	}

	/**
	 * Posted 500 ms after onCreate; it only forwards to message 1 on the handler.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * Posted 2 s after the result text appears; it only forwards to message 2.
	 */
	private Runnable runDestory = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(2);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more:
			// Opens MainActivity while the overlay stays up until its own timer removes it.
			startActivity(new Intent(this, MainActivity.class));
			break;
		}
	}

	/**
	 * doInBackground kills processes through getProcess; onPostExecute runs on the main thread and
	 * reveals the result.
	 */
	class CleanMemory extends AsyncTask<Void, Void, Void> {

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
			// Hides the spinner and stops its rotation before the reveal.
			tc_circle_bg.setVisibility(View.INVISIBLE);
			tc_circle_pro.clearAnimation();
			tc_circle_pro.setVisibility(View.INVISIBLE);
			layout_bg.setVisibility(View.VISIBLE);

			// Stretches layout_bg horizontally between the overlay width in pixels and 0. The
			// freed-memory text appears and the 2 s close timer starts only when this animation
			// ends.
			StretchAnimation stretchanimation = new StretchAnimation(
					(int) (255 * density), 0,
					StretchAnimation.TYPE.horizontal, 100);
			stretchanimation.setInterpolator(new LinearInterpolator());
			stretchanimation.startAnimation(layout_bg);
			stretchanimation
					.setOnAnimationListener(new StretchAnimation.AnimListener() {
						@Override
						public void animationEnd(View v) {
							// The two ToolUtils calls supply the number and the unit of cleanSize,
							// placed between the two string resources.
							tv_processsize.setText(getResources().getString(R.string.tc_clean_feed)
									+ " "
									+ ToolUtils.formatFileSizeForNumber(cleanSize)
									+ ToolUtils.formatFileSizeForUnit(cleanSize)
									+ " "
									+ getResources().getString(R.string.tc_clean_ram));
							layout_content.setVisibility(View.VISIBLE);
							handler.postDelayed(runDestory, 2000);

						}

					});

		}
	}

	// Kills background processes outside this app, the system and own packages, summing their memory
	private void getProcess() {
		try {
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processList = activityManager
					.getRunningAppProcesses();
			int size = processList.size();
			for (int i = 0; i < size; i++) {
				ActivityManager.RunningAppProcessInfo appProcessInfo = processList
						.get(i);
				String processName = appProcessInfo.processName;
				String[] packageList = appProcessInfo.pkgList;
				int pid = appProcessInfo.pid;
				// getProcessMemoryInfo returns one MemoryInfo per pid given, so index 0 below
				// belongs to this process.
				int[] memPid = new int[] { pid };
				Debug.MemoryInfo[] memoryInfoArray = activityManager
						.getProcessMemoryInfo(memPid);
				// Skips this app, "system", and any process whose name contains com.android. or
				// com.cytalor.
				if (!(processName.equals(getPackageName())
						|| processName.equals("system")
						|| processName.contains("com.android.") || processName
							.contains("com.cytalor."))) {
					for (String packagename : packageList) {
						activityManager
								.killBackgroundProcesses(packagename);
					}
					// Memory is measured before the kill. getTotalPss is in kilobytes, so
					// multiplying by 1024 gives bytes. Example: a PSS of 20480 kB adds 20971520.
					cleanSize += memoryInfoArray[0].getTotalPss() * 1024;
					// Pauses 100 ms after each matching process, so ten matches take at least one
					// second.
					Thread.sleep(100);

				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a posted message 2; one that a running clean posts later finds view cleared.
		handler.removeCallbacks(runDestory);
		// windowManager is null until the overlay has been added.
		if (view != null && windowManager != null) {
			windowManager.removeView(view);
			view = null;
		}
	}
}

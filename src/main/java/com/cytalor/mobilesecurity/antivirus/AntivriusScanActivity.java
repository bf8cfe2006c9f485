/*
 * Runs an app scan and animates its progress, then shows the result. ScanUtil is built with this
 * activity as its ScanListener; progress callbacks post messages to handler, which moves a scan
 * line upward and reveals a clipped image behind it. Each callback also calls setRGB, which steps
 * the background colour toward red as the danger count grows. onTaskFinished posts to
 * stateHandler, which swaps the scan panel for a result panel; the rescan button reverses that and
 * starts a new ScanUtil. The list shows timeline entries loaded from SQLTimeLineImpl, with new
 * entries prepended from scan results and from a local broadcast.
 */
package com.cytalor.mobilesecurity.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.antivirus.adapter.AntivirusAdapter;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.DangerTotal;
import com.cytalor.mobilesecurity.bean.TimeLineAppBean;
import com.cytalor.mobilesecurity.db.SQLTimeLineImpl;
import com.cytalor.mobilesecurity.listener.ScanListener;
import com.cytalor.mobilesecurity.utils.ScanUtil;

import java.util.ArrayList;

public class AntivriusScanActivity extends BaseActivity implements ScanListener,
		View.OnClickListener {

	private TextView scan_appname_text;
	private ImageView antivrius_scan_img1;
	private ImageView antivrius_scan_img2;
	private TextView antivrius_text_percent;
	private LinearLayout antivrius_state_layout;
	private RelativeLayout antivrius_scan_layout;
	private ListView antivrius_list;
	/**
	 * Replaced in initView by the stored timeline query; the adapter and the receiver both work on
	 * this same list instance.
	 */
	private ArrayList<TimeLineAppBean> data = new ArrayList<TimeLineAppBean>();
	private AntivirusAdapter adapter;
	private ClipDrawable drawable2;
	private TextView tc_title_memu;
	private SQLTimeLineImpl impl;
	/**
	 * Ad and app findings added together; it picks the result panel text, the more-info target and
	 * the colour target in setRGB.
	 */
	private int dangerTotal=0;
	private ImageView antivrius_state_img;
	/**
	 * Pixel span the scan line travels; 0 means not yet measured, so handler measures it on the
	 * next progress message. It is reset to 0 after a scan ends and when a rescan starts.
	 */
	private int height = 0;
	private int lineY = 0;
	/**
	 * True while no scan-line animation is running; progress messages that arrive mid-animation do
	 * not start another one.
	 */
	private boolean isTran=true; 
	/**
	 * Turns true once the scan line has come within 20 px below the bottom of antivrius_scan_img2;
	 * only after that does the clip level of drawable2 follow the line.
	 */
	private boolean isCanScan=false;
	private NewInstallReceiver receiver;
	private ScanUtil scanUtil;
	private LinearLayout antivrius_parent;
	/**
	 * Starting background colour (148, 204, 35), a green; setRGB moves these values toward red and
	 * they are not reset on rescan.
	 */
	private int red = 148;
	private int green = 204;
	private int blue = 35;
	private boolean isEnd;
	private Button tc_antivrius_cancel;
	private Button antivrius_more_info;
	private ImageView antivrius_scan_line;
	private ArrayList<AppPackageInfo> dangerInfo;
	private ArrayList<AppPackageInfo> safeApps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.antivrius_scan);
		initTitle();
		initView();
		RegisterReceiver();
	}

	private void initView() {
		impl = new SQLTimeLineImpl(this);
		data = impl.query();
		antivrius_scan_img2 = (ImageView) this
				.findViewById(R.id.antivrius_scan_img2);
		antivrius_scan_img1 = (ImageView) this
				.findViewById(R.id.antivrius_scan_img1);
		antivrius_text_percent = (TextView) this
				.findViewById(R.id.antivrius_text_percent);
		antivrius_state_layout = (LinearLayout) this
				.findViewById(R.id.antivrius_state_layout);
		antivrius_scan_layout = (RelativeLayout) this
				.findViewById(R.id.antivrius_scan_layout);
		antivrius_list = (ListView) this.findViewById(R.id.antivrius_list);
		adapter = new AntivirusAdapter(this, data);
		antivrius_list.setAdapter(adapter);
		antivrius_state_img = (ImageView) findViewById(R.id.antivrius_state_img);
		antivrius_parent = (LinearLayout) findViewById(R.id.antivrius_parent);
		antivrius_parent.setBackgroundColor(Color.rgb(red, green, blue));
		TextView antivrius_recan_img = (TextView) findViewById(R.id.antivrius_recan_img);
		antivrius_recan_img.setOnClickListener(this);
		tc_antivrius_cancel = (Button) findViewById(R.id.tc_antivrius_cancel);
		antivrius_more_info = (Button) findViewById(R.id.antivrius_more_info);
		// The top image is fully shown at level 10000, while drawable2 starts at whatever level
		// its resource has and is raised as the line passes.
		drawable2 = (ClipDrawable) antivrius_scan_img2.getDrawable();
		ClipDrawable drawable1 = (ClipDrawable) antivrius_scan_img1.getDrawable();
		drawable1.setLevel(10000);
		antivrius_scan_line = (ImageView) findViewById(R.id.antivrius_scan_line);

		scan_appname_text=(TextView)findViewById(R.id.scan_appname_text);
		
		// The scan starts as soon as the views exist, so the callbacks can rely on every field
		// above being set.
		scanUtil = new ScanUtil(this, this);
		scanUtil.execute();
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setBackgroundResource(R.drawable.tc_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tc_antivrius_scan_title);
		title.setOnClickListener(this);
		tc_title_memu = (TextView) findViewById(R.id.tc_title_memu);
		tc_title_memu.setTextColor(Color.rgb(red, green, blue));
		tc_title_memu.setBackgroundResource(R.drawable.tc_title_menu_press);
		tc_title_memu.setOnClickListener(this);
		tc_title_memu.setText(R.string.tc_privacy);
		tc_title_memu.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTaskFinished(ArrayList<AppPackageInfo> flaggedApps,
			DangerTotal dangerTotals, ArrayList<AppPackageInfo> safeApps) {
		
		// When there are no findings, a "shelf check" entry counting the safe apps is saved to the
		// database and put first in the list; otherwise the flagged apps are kept for the
		// more-info screen.
		dangerTotal=dangerTotals.getAdScan()+dangerTotals.getAppScan();
		if (safeApps != null) {
			if (dangerTotal == 0) {
				this.safeApps=safeApps;
				TimeLineAppBean bean = new TimeLineAppBean();
				bean.setTitle(getString(R.string.tc_check_shelf));
				bean.setContent(String.format(
						getString(R.string.tc_check_content), safeApps.size()));
				bean.setDanger(0);
				bean.setTotle(0);
				bean.setType(1);
				bean.setTime(String.valueOf(System.currentTimeMillis()));
				impl.add(bean);
				data.add(0, bean);
			} else {
				
				dangerInfo=flaggedApps;

			}
			adapter.notifyDataSetChanged();
			Message msg = new Message();
			msg.what=1;
			stateHandler.sendMessage(msg);
		}
		// Runs even when safeApps is null, so the colour still takes one final step.
		setRGB(true);

	}
	/**
	 * Written by onProgressUpdate and read by handler when it handles message 1, so the handler
	 * uses the latest values.
	 */
	private int index,total;
	@Override
	public void onProgressUpdate(int scanIndex, int scanTotal, String appname,DangerTotal dangerTotals) {
		Message msg=new Message(); 
		msg.what=1;
		index=scanIndex;
		total=scanTotal;
		handler.sendMessage(msg);
		scan_appname_text.setText(getString(R.string.tc_privacy_scan_appname)+appname);
		dangerTotal=dangerTotals.getAdScan()+dangerTotals.getAppScan();
		setRGB(false);
	}

	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// First progress after a start: the travel span is the cancel button's top minus
				// its height, and the line begins at the bottom of that span.
				if (height == 0) {
					height = tc_antivrius_cancel.getTop()
							- tc_antivrius_cancel.getHeight();
					lineY = height;
				}
				// Target position of the scan line for the current progress
				int targetY = height - (height * index / total);
				// Only upward moves are animated; a target at or below the current line changes
				// nothing, not even the percent text.
				if (lineY>targetY) {
					antivrius_text_percent.setText(String.valueOf(index * 100 / total));
					// While an animation runs, the new target is dropped; lineY is updated only
					// when the animation ends, so a later message picks up from there.
					if (isTran) {
						isTran=false;
						final int img_height = antivrius_scan_img1.getHeight();
						final int img_bottom = antivrius_scan_img1.getBottom();
						final  Animation anim = new TranslateAnimation(0.0F,
								0.0F, lineY, targetY);
						antivrius_scan_line.setVisibility(View.VISIBLE);
						antivrius_scan_line.startAnimation(anim);
						anim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Keeps the line at its end position instead of jumping back to
								// its layout position.
								anim.setFillAfter(true);
								lineY=targetY;
								isTran=true;
								if (isCanScan) {
									// Reveal the clipped image down to the scan line
									if ((img_bottom
											+ getResources().getDimension(
													R.dimen.margin_15) - lineY)*
											10000 / img_height <= 10000) {
										drawable2.setLevel((int) ((img_bottom
												+ getResources().getDimension(
														R.dimen.margin_15) - lineY)*
												10000 / img_height));
									} else {
										drawable2
												.setLevel((img_bottom - lineY)* 10000
														/ img_height);
									}

								}
								
							}
						});
						
					}

					// Checked on every upward step, so the reveal starts only once the line has
					// passed the lower image's bottom by at most 20 px.
					if (lineY - antivrius_scan_img2.getBottom() <= 20
							&& lineY - antivrius_scan_img2.getBottom() >= 0
							&& !isCanScan) {
						isCanScan = true;
					}
				}


				break;
			// Applies the colour set by setRGB to both the background and the title menu text.
			case 2:
				antivrius_parent.setBackgroundColor(Color.rgb(red, green, blue));
				tc_title_memu.setTextColor(Color.rgb(red, green, blue));
				break;
			default:
				break;
			}
		}
	};

	Handler stateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The result text and icon depend only on the total, so a scan with findings shows
				// the count followed by the problem-found text.
				if (dangerTotal == 0) {
					antivrius_more_info.setText(R.string.tc_more_info);
					antivrius_state_img.setImageResource(R.drawable.tc_state_safe);
					((TextView) AntivriusScanActivity.this
							.findViewById(R.id.tc_antivrius_state)).setText(R.string.tc_safe);
				} else {
					antivrius_more_info.setText(dangerTotal+" "+AntivriusScanActivity.this.getString(R.string.tc_problem_found));
					antivrius_state_img
							.setImageResource(R.drawable.tc_state_danger);
					((TextView) AntivriusScanActivity.this
							.findViewById(R.id.tc_antivrius_state))
							.setText(R.string.tc_at_risk);
				}
				Animation anim = AnimationUtils.loadAnimation(
						AntivriusScanActivity.this, R.anim.tc_up_out);
				antivrius_scan_layout.startAnimation(anim);
				Animation animOut = AnimationUtils.loadAnimation(
						AntivriusScanActivity.this, R.anim.tc_down_up);
				antivrius_state_layout.startAnimation(animOut);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						antivrius_state_layout.setVisibility(View.VISIBLE);
						tc_antivrius_cancel.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						antivrius_scan_layout.setVisibility(View.GONE);
						tc_antivrius_cancel.setVisibility(View.VISIBLE);
						// Clearing the span makes the next scan measure the layout again.
						height = 0;
					}
				});
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan loop and cancels the task before the activity is gone; the receiver
		// registered in onCreate is removed here as well.
		if (scanUtil != null) {
			scanUtil.setKeepScanning(false);
			scanUtil.cancel(true);
			scanUtil=null;
		}
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tc_antivrius_cancel:
			try{
				FlurryAgent.logEvent("CancelScanButton");
			}catch(Exception e){
				
			}
			scanUtil.setKeepScanning(false);
			scanUtil.cancel(true);
			break;
		case R.id.antivrius_recan_img:
			// Clearing the count here means progress callbacks rebuild it from the new scan.
			dangerTotal=0;
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.tc_up_down);
			antivrius_scan_layout.startAnimation(anim);
			antivrius_scan_layout.setVisibility(View.VISIBLE);
			Animation animDown = AnimationUtils.loadAnimation(this, R.anim.tc_down_out);
			antivrius_state_layout.startAnimation(animDown);
			animDown.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// Resets the line span, the reveal level and the percent text as the result
					// panel starts to leave, so the scan panel comes back empty.
					height = 0;
					drawable2.setLevel(0);
					antivrius_text_percent.setText("0%");
					tc_antivrius_cancel.setVisibility(View.GONE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					antivrius_state_layout.setVisibility(View.GONE);
					tc_antivrius_cancel.setVisibility(View.VISIBLE);
					// A fresh ScanUtil replaces the old one instead of re-executing it; when
					// scanUtil is already null, no new scan starts.
					if (scanUtil!=null) {
						scanUtil=null;
						scanUtil = new ScanUtil(AntivriusScanActivity.this, AntivriusScanActivity.this);
						scanUtil.execute();
					}
				}
			});
			
			
			break;
		case R.id.antivrius_more_info:
			// Flagged apps and safe apps go to different screens; each screen reads the list under
			// its own extra key.
			if (dangerTotal>0) {
				Intent danger=new Intent();
				danger.setClass(AntivriusScanActivity.this, AntivriusDangerActivity.class);
				danger.putExtra("scan_danger_info", dangerInfo);
				startActivity(danger);
			}
			else{
				Intent it_safe = new Intent(AntivriusScanActivity.this,
						AntivirusSafeAppActivity.class);
				it_safe.putExtra("com.cytalor.safe.apps", safeApps);
				startActivity(it_safe);
			}
			break;
		case R.id.menu:
			Intent it = new Intent();
			it.setClass(AntivriusScanActivity.this,
					PrivacyCleanActivity.class);
			startActivity(it);
			break;
		case R.id.img_back:
		case R.id.title:
			finish();
			break;
		case R.id.tc_title_memu:
			try{
				FlurryAgent.logEvent("PrivacyTab");
			}catch(Exception e){
				
			}
			Intent itClean = new Intent();
			itClean.setClass(AntivriusScanActivity.this,
					PrivacyCleanActivity.class);
			startActivity(itClean);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Logs the cancel event only when the scan was already cancelled; the key is always
			// passed to the superclass, so back still closes the activity.
			if (scanUtil.isCancelled()) {
				try{
					FlurryAgent.logEvent("CancelScanButton");
				}catch(Exception e){
					
				}
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}
	private void RegisterReceiver() {
		receiver = new NewInstallReceiver();
		IntentFilter filter = new IntentFilter();
		// Listens for a custom action with high priority, carrying a timeline entry from elsewhere
		// in the app.
		filter.addAction("com.cytalor.newinstall");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(receiver, filter);
	}

	class NewInstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Object extra;
				try {
					// A "info" extra that cannot be read, or is not a TimeLineAppBean, is ignored
					// rather than added.
					extra = intent.getSerializableExtra("info");
				} catch (RuntimeException e) {
					return;
				}
				if (!(extra instanceof TimeLineAppBean)) {
					return;
				}
				TimeLineAppBean info = (TimeLineAppBean) extra;
				// Newest entries go first, the same order onTaskFinished uses.
				data.add(0, info);
				adapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Each call moves the colour one step toward a target set by dangerTotal: 1 gives (255, 204,
	 * 35), 2 gives (255, 100, 0), above 2 gives (255, 5, 0), and 0 leaves it unchanged. isScan
	 * only decides whether isEnd is set when the target is reached.
	 */
	private void setRGB(boolean isScan) {
		if (isScan) {
			// Red rises 5 per call and is clamped at 255: from 148 it takes 22 calls, 148 + 110 =
			// 258, clamped to 255.
			if (dangerTotal == 1) {
				if (red < 255) {
					red = red + 5;
				}
				if (red > 255) {
					red = 255;
				}
				// A count of exactly 1 snaps green and blue back to the start values, even after a
				// higher count had darkened them.
				green = 204;
				blue = 35;
			} else if (dangerTotal == 2) {
				if (red < 255) {
					red = red + 5;
				}
				if (red > 255) {
					red = 255;
				}
				// Green falls 4 per call to 100 and blue falls 2 per call to 0: from 204 and 35
				// that takes 26 and 18 calls.
				if (green > 100) {
					green = green - 4;
				}
				if (green < 100) {
					green = 100;
				}
				if (blue > 0) {
					blue = blue - 2;
				}
				if (blue < 0) {
					blue = 0;
				}
			} else if (dangerTotal > 2) {
				if (red < 255) {
					red = red + 5;
				}
				if (red > 255) {
					red = 255;
				}
				if (green > 5) {
					green = green - 3;
				}
				if (green < 5) {
					green = 5;
				}
				if (blue > 0) {
					blue = blue - 2;
				}
				if (blue < 0) {
					blue = 0;
				}
			}
		} else {
			// Same steps as above; in addition, isEnd is set once all three channels reach this
			// count's target.
			if (dangerTotal == 1) {
				if (red < 255) {
					red = red + 5;
				}
				if (red > 255) {
					red = 255;
				}
				green = 204;
				blue = 35;
				if (red == 255 && green == 204 && blue == 35) {
					isEnd = true;
				}
			} else if (dangerTotal == 2) {
				if (red < 255) {
					red = red + 5;
				}
				if (red > 255) {
					red = 255;
				}
				if (green > 100) {
					green = green - 4;
				}
				if (green < 100) {
					green = 100;
				}
				if (blue > 0) {
					blue = blue - 2;
				}
				if (blue < 0) {
					blue = 0;
				}
				if (red == 255 && green == 100 && blue == 0) {
					isEnd = true;
				}
			} else if (dangerTotal > 2) {
				if (red < 255) {
					red = red + 5;
				}
				if (red > 255) {
					red = 255;
				}
				if (green > 5) {
					green = green - 3;
				}
				if (green < 5) {
					green = 5;
				}
				if (blue > 0) {
					blue = blue - 2;
				}
				if (blue < 0) {
					blue = 0;
				}
				if (red == 255 && green == 5 && blue == 0) {
					isEnd = true;
				}
			}
		}

		// The new colour is applied through handler message 2 rather than directly.
		handler.sendEmptyMessage(2);
	}
}

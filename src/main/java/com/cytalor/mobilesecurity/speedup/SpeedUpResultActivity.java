/*
 * Shows the result of a memory boost and chains entry animations that end in an endless background
 * loop. onCreate fills the title bar, then initView sets the result text from the launching intent
 * and starts the first animations. When the icon's slide ends, the button row and small icon
 * animate in; when the small icon finishes, bgBottomToTop and bgTopToBottom hand off to each other
 * indefinitely, both using duration and the height of bg_bottom. A click either closes the screen
 * or logs an event, opens another feature and closes this one.
 */
package com.cytalor.mobilesecurity.speedup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.antivirus.AntivriusScanActivity;
import com.cytalor.mobilesecurity.junkfiles.AdvancedActivity;

public class SpeedUpResultActivity extends BaseActivity implements
		OnClickListener {
	private RelativeLayout tc_goto_privacy;
	private RelativeLayout layout_gotofile;
	private RelativeLayout speed_result_relayout;
	private ImageView speed_result_img;
	private ImageView speed_result_img_bg;
	private ImageView bg_bottom;
	private ImageView bg_top;
	private LinearLayout speed_result_btnlayout;
	/**
	 * Length in milliseconds of each half of the background loop; at 2000 a full up-and-back cycle
	 * takes 4 seconds.
	 */
	long duration = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_speedup_result);
		initTitle();
		initView();
     
	}
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tc_memory_boost_title);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setImageResource(R.drawable.tc_back);
		img_back.setVisibility(View.VISIBLE);
		title.setOnClickListener(this);
		img_back.setOnClickListener(this);
		bg_bottom = (ImageView) findViewById(R.id.bg_bottom);
		bg_top = (ImageView) findViewById(R.id.bg_top);
	}
	private void initView() {
		TextView result_text = (TextView) findViewById(R.id.result_text);
	    // The launching intent must carry extras, because getExtras() returns null otherwise; the
	    // shown text is the passed size, a tab, then the fixed result string.
	    result_text.setText(getIntent().getExtras().getString("speed_result_size")
	    		+"\t"+getString(R.string.tc_boost_result));
      
		speed_result_btnlayout=(LinearLayout) findViewById(R.id.speed_result_btnlayout);
		tc_goto_privacy = (RelativeLayout) findViewById(R.id.tc_goto_privacy);
		tc_goto_privacy.setOnClickListener(this);
		layout_gotofile = (RelativeLayout) findViewById(R.id.layout_gotofile);
		layout_gotofile.setOnClickListener(this);
		
		speed_result_relayout = (RelativeLayout) findViewById(R.id.speed_result_relayout);
		speed_result_img_bg = (ImageView) findViewById(R.id.speed_result_img_bg);
		Animation scale = AnimationUtils.loadAnimation(this, R.anim.tc_scale);
		speed_result_img_bg.startAnimation(scale);
		speed_result_img = (ImageView) findViewById(R.id.speed_result_img);
		Animation tran = AnimationUtils.loadAnimation(this, R.anim.tc_down_up);
		speed_result_img.startAnimation(tran);
		// Everything after the first slide hangs off this listener, so the button row and
		// background loop start only once the result icon has landed.
		tran.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {		
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				Animation anim = AnimationUtils.loadAnimation(SpeedUpResultActivity.this, R.anim.tc_down_up);
				speed_result_btnlayout.startAnimation(anim);
				speed_result_btnlayout.setVisibility(View.VISIBLE);
				//小icon动画;
				final Animation animlittle = AnimationUtils.loadAnimation(SpeedUpResultActivity.this,
						R.anim.tc_down_result);
				speed_result_relayout.startAnimation(animlittle);
				animlittle.setAnimationListener(new AnimationListener() {
							public void onAnimationStart(Animation animation) {
							}
							public void onAnimationRepeat(Animation animation) {
							}
							public void onAnimationEnd(Animation animation) {
								// Fill-after keeps the small icon where the animation left it
								// instead of snapping back to its layout position.
								animlittle.setFillAfter(true);
								// Starts the background loop once the small icon has settled, by
								// which point the views have been laid out and bg_bottom reports a
								// measured height.
								bgBottomToTop();
							}
						});
				animlittle.setFillAfter(true);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_back:
		case R.id.title:
		case R.id.speed_result_btn:
			finish();
			break;
		case R.id.layout_gotofile:
		//Flurry统计
			try {
				FlurryAgent.logEvent("FeatureXpromotionEntry_AdvClean");
			}catch (Exception e) {
				
			}
			Intent itfiel = new  Intent();
			itfiel.setClass(this, AdvancedActivity.class);
			startActivity(itfiel);
			// Finishing after the launch means pressing back from the next feature does not return
			// to this result.
			finish();
			break;
		case R.id.tc_goto_privacy:
		//Flurry统计
		try {
			FlurryAgent.logEvent("FeatureXpromotionEntry_Security");
		}catch (Exception e) {
			
		}
		Intent it_privacy = new  Intent();
		it_privacy.setClass(this, AntivriusScanActivity.class);
		startActivity(it_privacy);
		finish();
			break;
		}

	}
	
	
	/**
	 * With bg_bottom 300 px tall, bg_top moves from 0 to -300 while bg_bottom rises from +300 to 0
	 * over 2000 ms, and fill-after holds both there.
	 */
	private void bgBottomToTop() {
		TranslateAnimation translate1 = new TranslateAnimation(0, 0, 0,
				-bg_bottom.getHeight());
		translate1.setDuration(duration);
		translate1.setFillAfter(true);
		bg_top.startAnimation(translate1);

		TranslateAnimation translate2 = new TranslateAnimation(0, 0,
				bg_bottom.getHeight(), 0);
		translate2.setDuration(duration);
		translate2.setFillAfter(true);
		// bg_bottom becomes visible on the first pass and stays visible for the rest of the loop.
		bg_bottom.setVisibility(View.VISIBLE);
		bg_bottom.startAnimation(translate2);
		translate2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each half starts the other when it ends, so the two methods alternate as long as
				// the views keep animating.
				bgTopToBottom();
			}
		});
	}

	/**
	 * Mirror of bgBottomToTop: with the same 300 px, bg_top returns from -300 to 0 and bg_bottom
	 * drops from 0 to +300; the height is read again on each pass.
	 */
	private void bgTopToBottom() {
		TranslateAnimation translate1 = new TranslateAnimation(0, 0,
				-bg_bottom.getHeight(), 0);
		translate1.setDuration(duration);
		translate1.setFillAfter(true);
		bg_top.startAnimation(translate1);

		TranslateAnimation translate2 = new TranslateAnimation(0, 0, 0,
				bg_bottom.getHeight());
		translate2.setDuration(duration);
		translate2.setFillAfter(true);
		bg_bottom.startAnimation(translate2);
		translate2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bgBottomToTop();
			}
		});
	}
}

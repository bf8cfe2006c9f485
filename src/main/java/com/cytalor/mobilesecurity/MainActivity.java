/*
 * Runs the home screen: it starts an analytics session, creates a shortcut once, starts the
 * notification service if it is missing, builds the drop-down menu and the storage and RAM
 * dashboard, and then starts a subscription flow whose handler logs the outcome and can close the
 * activity. UI work goes through one Handler by message code: 1 and 2 count the percentage labels
 * up, 3 and 4 show or hide the menu, and 5 to 8 chain the intro animations. The circle's scale-in
 * leads to the text fade (5), which leads to the buttons (6); the arc rotation bounces between 7
 * and 8, and the background strips loop through bgBottomToTop and bgTopToBottom. The menu button,
 * the menu list and the back key all share the isShow flag.
 */
package com.cytalor.mobilesecurity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cytalor.mobilesecurity.antivirus.AntivriusScanActivity;
import com.cytalor.mobilesecurity.appmanager.AppManagerActivity;
import com.cytalor.mobilesecurity.bean.MalwareDataBase;
import com.cytalor.mobilesecurity.http.HttpUtil;
import com.cytalor.mobilesecurity.junkfiles.StandardActivity;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.receiver.SecurityNotificationService;
import com.cytalor.mobilesecurity.speedup.SpeedUpActivity1;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.TimeUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.mobilesecurity.weight.ArcView;
import com.cytalor.sdk.subscription.SubscriptionEntry;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONObject;

/**
 * The activity handles its own menu icon and overlay clicks (onClick) and menu list taps
 * (onItemClick); the feature buttons use btnOnClickListener instead.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Handler message codes for showing and hiding the menu; they sit between the count-up codes 1
	 * and 2 and the animation codes 5 to 8.
	 */
	private final static int MENU_SHOW_WHAT = 3;
	private final static int MENU_HIDE_WHAT = 4;
	
	private AdView adView;
	
	/**是否显示菜单*/
	private boolean isShow;
	/**退出时间*/
	private long EXIT_TIME = 2 * 1000; 
	/**第一次退出时间*/
	private long firstExitTime;
	/**上下文*/
	private Context context;
	/**进度条对话框*/
	private Dialog dialog;
	/**菜单adapter*/
	private MainMenuAdapter adapter;
	
	private LinearLayout adlayout;
	
	/**
	 * Lets onResume skip restarting animations on the first resume, because the circle animation
	 * started in initView already begins the chain.
	 */
	private boolean isFirst = true;
	
	private SubscriptionEntry seMain;
	
	private ListView listview;
	
	/**
	 * Display density read in onCreate, used to turn the arc stroke into pixels: at density 2.0
	 * the stroke is 9 * 2 = 18 px.
	 */
	private float density;
	
	private View btn_junkfile,btn_memory,tc_menu,tc_view_div_line,	tc_main_circle_anim;
	
	private View layout_bottom;
	
	private View bg_top,bg_bottom;
	
	private TextView text_storage,text_total_size,tc_text_ram,tc_text_ram_total;
	
	/**
	 * Target percentages computed in initView; the matching step fields count up toward them.
	 */
	private int sdcard_percent,ram_percent;
	
	private View tc_layout_percent,tc_layout_ram_percent;
	
	/**
	 * The step fields start at 0 and grow by one per handler message, so a target of 37 takes 38
	 * messages (showing 0 to 37) before the chain stops.
	 */
	private int sdcard_step,ram_step;
	private int index;
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(9);
		}
	};
	/**
	 * 点击监听
	 */
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			
			switch (v.getId()) {
			case R.id.btn_storage:
			case R.id.tc_main_circle:
				ToolUtils.presentContext(MainActivity.this, StorageActivity.class);
				break;
			case R.id.tc_btn_junk_files:
				FlurryAgent.logEvent("JunkFilesEntry");
				ToolUtils.presentContext(MainActivity.this, StandardActivity.class);
				
				break;
			case R.id.tc_btn_memory:
				FlurryAgent.logEvent("MemoryBoostEntry");
				ToolUtils.presentContext(MainActivity.this,SpeedUpActivity1.class);
				
				break;
			case R.id.tc_btn_secure:
				FlurryAgent.logEvent("SecurityEntry");
				ToolUtils.presentContext(MainActivity.this,AntivriusScanActivity.class);
				
				break;
			case R.id.tc_btn_manager:
				FlurryAgent.logEvent("AppManagerEntry");
				ToolUtils.presentContext(MainActivity.this, AppManagerActivity.class);
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 处理消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Shows the current step, then reposts itself until the step reaches the target.
			// initView sets the full percent before sending the first message, so the label
			// briefly drops to 0 and counts back up.
			case 1:
				TextView text = (TextView) findViewById(R.id.tc_text_percent_size);
				text.setText(sdcard_step + "");
				if (sdcard_step >= sdcard_percent) {
					sdcard_step = sdcard_percent;
				} else {
					sdcard_step++;
					handler.sendEmptyMessage(1);
				}
				break;
			// The same count-up as case 1, but for the RAM label against ram_percent.
			case 2:
				TextView ram_text = (TextView) findViewById(R.id.tc_text_ram_percent_size);
				ram_text.setText(ram_step + "");
				if (ram_step >= ram_percent) {
					ram_step = ram_percent;
				} else {
					ram_step++;
					handler.sendEmptyMessage(2);
				}
				break;
			// Made visible before the scale animation starts, so the scale-in can be drawn.
			case MENU_SHOW_WHAT:
				Animation menuAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tc_menu_scale);
				tc_menu.setVisibility(View.VISIBLE);
				tc_menu.startAnimation(menuAnimation);
				break;
			case MENU_HIDE_WHAT:
				Animation menuAnimationSmall = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tc_menu_scale_small);
				tc_menu.setVisibility(View.GONE);
				tc_menu.startAnimation(menuAnimationSmall);
				break;
			case 5:
				//主文本渐变动画
				textAnimation();
				break;
			case 6:
				//按钮动画
				buttonAnimation();
				break;
			case 7:
				//扇形图旋转动画
				toRotate();
				break;
			case 8:
				//扇形图回正的动画
				backRotate();
				break;
			default:
				break;
			}
		};
	};
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Analytics setup errors are swallowed so that startup carries on without a session.
		try {
			FlurryAgent.setReportLocation(false);
			FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
 		} catch (Exception e) {
		}
	
		setContentView(R.layout.tc_layout_main);

		// Kept in a field so the anonymous subscription handler can reach EasyTracker.
		context = this;
		// Density must be read before initView, whose arc listener uses it for the stroke width.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		
		// Shortcut creation and the service check run before any layout setup, once per onCreate.
		initCreateCut();
		findPushService();

		
		/**标题*/
		initTitle();

		/** 初始化界面*/
		initView();

		if(seMain==null){
			seMain = new SubscriptionEntry(this, 0, 1, true);
		}
		seMain.start("main", new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				// Subscription result codes: 0 logs success; 2 logs failure and closes this
				// screen; 3 carries a referrer deep link that is sent as a screen-view hit with
				// campaign fields.
				switch (msg.what) {
				case 0:
					EasyTracker easyTracker = EasyTracker.getInstance(context);
					easyTracker.send(MapBuilder.createEvent("CytalorCleaner", ToolUtils.getNowDate(), "Subscription Success", null).build());
					break;
				case 2:
					EasyTracker easyTracker1 = EasyTracker.getInstance(context);
					easyTracker1.send(MapBuilder.createEvent("CytalorCleaner", ToolUtils.getNowDate(), "Subscription fail", null).build());
					finish();
					break;
				case 3:
					String deepLink = SubscriptionEntry.getReferrer(msg);
					// A null or empty referrer sends nothing; otherwise getReferrerMapFromUri
					// turns the parsed link into tracker fields.
					if (!TextUtils.isEmpty(deepLink)) {
						Uri uri = Uri.parse(deepLink);
						EasyTracker.getInstance(context).send(MapBuilder
							    .createAppView()
							    .setAll(getReferrerMapFromUri(uri)).build());
					}
					break;
				default:
					break;
				}
				
			}
		});
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Ends the analytics session opened in onCreate; errors are ignored, as they are at
			// start.
			FlurryAgent.onEndSession(this);
		} catch (Exception e) {
		}
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// The first resume follows onCreate, whose circle animation already drives the chain.
		// Later resumes clear and restart the rotation (code 7) and the background loop.
		if(isFirst){
			isFirst = false;
		}else{
			//再次回到主界面时重新开始动画
			tc_main_circle_anim.clearAnimation();
			handler.sendEmptyMessage(7);
			bg_top.clearAnimation();
			bg_bottom.clearAnimation();
			// Hidden before bgBottomToTop makes it visible again and slides it in from its own
			// height below.
			bg_bottom.setVisibility(View.INVISIBLE);
			bgBottomToTop();
		}
		
		/**主界面显示已经清理的文本*/
		SharedPreferences share = getSharedPreferences("cleaned_size", MODE_PRIVATE);
		long ram_total = ToolUtils.get_memory_total();
		long ram_available = ToolUtils.get_memory_available(this);
		// RAM is measured again on each resume, so the figures reflect memory freed on other
		// screens.
		long used = ram_total - ram_available;
		/**今日已清理数据*/
		long cleaned_today_sum_size = share.getLong("today_cleaned_sum_size", 0);
		/**总已清理文件*/
		long cleaned_sum_size = share.getLong("cleaned_sum_size", 0);

		String ram_used_text = FileToolUtils.formatFileSize(used, "#.00");
		String ram_total_text = FileToolUtils.formatFileSize(ram_total, "#.00");
		tc_text_ram_total.setText(ram_used_text+"/"+ram_total_text);
		

         String 	cleaned_today_text =FileToolUtils.formatFileSize(cleaned_today_sum_size,"#.00");

         String 	cleaned_total_text =FileToolUtils.formatFileSize(cleaned_sum_size,"#.00");

			// This writes to the same view as the RAM line above, so the cleaned-size text is what
			// stays on screen.
			tc_text_ram_total.setText("Today cleaned: "+cleaned_today_text+" Total: "+cleaned_total_text);
		
	}
	

	/**
	 * 首次启动时创建快捷方式
	 */
	private void initCreateCut() {
		// The flag is written before the shortcut is created, so creation is tried only while the
		// stored flag is false.
		if (!PreferenceHelper.IsCreateShortCut(this)) {
			PreferenceHelper.setCreateShortCut(this, true);
			ToolUtils.createSystemSwitcherShortCut(MainActivity.this);
		}
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.tc_app_name));

		ImageView menu = (ImageView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setImageResource(R.drawable.tc_menu_icon);
		menu.setPadding(12, 0, 12, 0);


		// The icon and the overlay both route to this activity's onClick: the icon toggles the
		// menu and the overlay hides it.
		menu.setOnClickListener(this);
		tc_menu = findViewById(R.id.tc_menu);
		tc_menu.setVisibility(View.GONE);
		tc_menu.setOnClickListener(this);
		// Matches the GONE visibility just set, so the first icon tap shows the menu.
		isShow = false;
		
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MainMenuAdapter(this);

		listview.setOnItemClickListener(this);
		listview.setSelector(R.drawable.tc_menu_list_selector);
		listview.setAdapter(adapter);
		listview.setVerticalScrollBarEnabled(true);

	}
	/**
	 * 初始化界面布局
	 */
	private void initView() {
		
		// The banner is built in code and added to adlayout before its request is loaded.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		
		adlayout=(LinearLayout)findViewById(R.id.adlayout);
		adlayout.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		text_storage = (TextView) findViewById(R.id.tc_text_storage);
		text_storage.setText("STORAGE");
		text_storage.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));

		long sdcard_totalSize = ToolUtils.getSDCardTotalSize();
		long sdcard_availaSize = ToolUtils.getSDCardAvailaSize();
		long sdcard_useSize = sdcard_totalSize - sdcard_availaSize;
		tc_layout_percent = findViewById(R.id.tc_layout_percent);
		TextView text = (TextView) findViewById(R.id.tc_text_percent_size);
		// Used share of storage as a float, truncated to an int: 12.4 GB used of 32 GB is 38.75,
		// shown as 38.
		sdcard_percent = (int) ((float) sdcard_useSize / sdcard_totalSize * 100);
		text.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));
		text.setText(sdcard_percent + "");
		// Starts the count-up chain in handler case 1.
		handler.sendEmptyMessage(1);

		TextView text_unit = (TextView) findViewById(R.id.tc_text_percent_unit);
		text_unit.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));
		text_unit.setText("%");

		text_total_size = (TextView) findViewById(R.id.tc_text_total_size);
		text_total_size.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_THIN_ITALIC));
		text_total_size.setText(FileToolUtils.formatFileSize(sdcard_useSize)
				+ "/" + FileToolUtils.formatFileSize(sdcard_totalSize));

		tc_layout_ram_percent = findViewById(R.id.tc_layout_ram_percent);
		tc_text_ram = (TextView) findViewById(R.id.tc_text_ram);
		tc_text_ram.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));
		tc_text_ram.setText("RAM");

		long ram_total = ToolUtils.get_memory_total();
		long ram_available = ToolUtils.get_memory_available(this);
		long used = ram_total - ram_available;
		// Same calculation for RAM: 1.5 GB used of 3 GB gives 50.
		ram_percent = (int) ((float) used / ram_total * 100);

		TextView ram_text = (TextView) findViewById(R.id.tc_text_ram_percent_size);
		ram_text.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));
		ram_text.setText(ram_percent + "");
		handler.sendEmptyMessage(2);

		TextView ram_unit = (TextView) findViewById(R.id.tc_text_ram_percent_unit);
		ram_unit.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));
		ram_unit.setText("%");

		SharedPreferences share = getSharedPreferences(
				"cleaned_size", MODE_PRIVATE);
		share.getLong("cleaned_size", 0);
		
		share.getLong("today_cleaned_sum_size", 0);
		
		share.getLong("cleaned_sum_size", 0);
		String timer = share.getString("cleaned_time", null);
		String current_time = TimeUtils.formatDate("yy-MM-dd",System.currentTimeMillis());
		// On first run, only today's stamp is stored and the sums are left untouched.
		if (timer == null) {
			SharedPreferences.Editor editor = share.edit();
			editor.putString("cleaned_time", current_time);
			editor.commit();
		} else if (timer.compareToIgnoreCase(current_time) < 0){
			// 日期已变,清零今日清理数据
			SharedPreferences.Editor editor = share.edit();
			editor.putString("cleaned_time", current_time);
			editor.putLong("today_cleaned_sum_size", 0);
			editor.commit();
		}
		tc_text_ram_total = (TextView) findViewById(R.id.tc_text_ram_total);
		tc_text_ram_total.setTypeface(CreateFontUtils.createFromAsset(this,
				CreateFontUtils.FONT_LIGHT));

		layout_bottom = findViewById(R.id.layout_bottom);
		
		tc_view_div_line = findViewById(R.id.tc_view_div_line);
		
		btn_junkfile = findViewById(R.id.tc_btn_junk_files);
		btn_junkfile.setOnClickListener(btnOnClickListener);
		

		btn_memory = findViewById(R.id.tc_btn_memory);
		btn_memory.setOnClickListener(btnOnClickListener);

		tc_main_circle_anim = findViewById(R.id.tc_main_circle_anim);
		
		View secure = findViewById(R.id.tc_btn_secure);
		secure.setOnClickListener(btnOnClickListener);
		findViewById(R.id.tc_btn_secure_icon);

		View manager = findViewById(R.id.tc_btn_manager);
		manager.setOnClickListener(btnOnClickListener);
		findViewById(R.id.tc_btn_manager_icon);

		View circle = findViewById(R.id.tc_main_circle);
		circle.setOnClickListener(btnOnClickListener);

		// The circle's scale-in is the start of the intro chain; when it ends, the arc is shown
		// and codes 5 and 7 are sent.
		Animation circle_animat = AnimationUtils.loadAnimation(this, R.anim.tc_main_scale);
		circle.startAnimation(circle_animat);
		
		// Attached right after startAnimation; the animation only runs on later frames, so its end
		// still reaches this listener.
		circle_animat.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			//显示扇形区域
				ArcView arcview = (ArcView) findViewById(R.id.arcview);
				arcview.setVisibility(View.VISIBLE);
				arcview.setStrokeWidth((int) (9 * density));
				arcview.setPointRadius(8);
				// Arc angle is the used share times 360, taken from the byte counts rather than
				// the truncated percent: 38.75% gives 139.5, drawn as 139 degrees.
				arcview.setAngle((int) ((float) sdcard_useSize / sdcard_totalSize * 360));

				handler.sendEmptyMessage(5);
				handler.sendEmptyMessage(7);
			
			}
		});

		bg_top = findViewById(R.id.bg_top);
		bg_bottom = findViewById(R.id.bg_bottom);
		
	}

	/**
	 * 扇形图旋转动画
	 */
	private void toRotate() {
		// Rotation ends with code 8 (backRotate), whose end sends 7 again, so the arc swings back
		// and forth as long as the activity keeps running the chain.
		Animation rotate = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.tc_anim_main_torotate);
		tc_main_circle_anim.startAnimation(rotate);
		rotate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(8);
			}
		});
	}

	/**
	 * 扇形图回正动画
	 */
	private void backRotate() {
		Animation torotate = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.tc_anim_main_backrotate);
		tc_main_circle_anim.startAnimation(torotate);
		torotate.setAnimationListener(new Animation.AnimationListener() {
			@Override

			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(7);
			}
		});
	}

	/**
	 * 动画一：文字渐变平移
	 */
	private void textAnimation() {
		// One animation object is shared by both labels; its listener sends code 6 once the fade
		// ends, which starts the button animation.
		Animation textAnimation = AnimationUtils.loadAnimation(
				MainActivity.this, R.anim.tc_main_alpha_and_translate01);
		text_storage.setVisibility(View.VISIBLE);
		tc_text_ram.setVisibility(View.VISIBLE);
		text_storage.startAnimation(textAnimation);
		tc_text_ram.startAnimation(textAnimation);

		Animation percent = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.tc_main_alpha_and_translate02);
		// Each percent layout is made visible just before its animation starts, so it appears as
		// the motion begins.
		tc_layout_percent.setVisibility(View.VISIBLE);
		tc_layout_ram_percent.setVisibility(View.VISIBLE);
		tc_layout_percent.startAnimation(percent);
		tc_layout_ram_percent.startAnimation(percent);

		Animation total_size = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.tc_main_alpha_and_translate03);
		text_total_size.setVisibility(View.VISIBLE);
		tc_text_ram_total.setVisibility(View.VISIBLE);
		text_total_size.startAnimation(total_size);
		tc_text_ram_total.startAnimation(total_size);

		textAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(6);
			}
		});
	}

	
	/** 
	 * 动画二：按钮左右移动
	 */
	private void buttonAnimation() {
		// 左边
		Animation translateAnimationLeft = AnimationUtils
				.loadAnimation(MainActivity.this, R.anim.tc_main_translate_left);
		// The buttons are made visible as their slide starts, so they appear with the motion.
		btn_junkfile.setVisibility(View.VISIBLE);
		btn_junkfile.startAnimation(translateAnimationLeft);

		// 右边
		Animation translateAnimationRight = AnimationUtils
				.loadAnimation(MainActivity.this, R.anim.tc_main_translate_right);
		btn_memory.setVisibility(View.VISIBLE);
		btn_memory.startAnimation(translateAnimationRight);
		// 底部布局
		Animation translateAnimationBottom = AnimationUtils.loadAnimation(MainActivity.this, R.anim.tc_main_translate_bottom);
		layout_bottom.setVisibility(View.VISIBLE);
		tc_view_div_line.setVisibility(View.VISIBLE);
		layout_bottom.startAnimation(translateAnimationBottom);
		tc_view_div_line.startAnimation(translateAnimationBottom);
		
		// The background loop starts together with the button slides.
		bgBottomToTop();
	}
	/**
	 * Length in milliseconds of each background leg, shared by both directions.
	 */
	long duration = 2000;
	private void bgBottomToTop(){
		// Both strips move by bg_bottom's height. Before layout that height is 0, and the strips
		// then do not move.
		TranslateAnimation top_animation = new TranslateAnimation(0, 0, 0, -bg_bottom.getHeight());
		top_animation.setDuration(duration);
		// Fill-after keeps each strip at its end position, so the reverse leg in bgTopToBottom
		// starts where this one stopped.
		top_animation.setFillAfter(true);
		bg_top.startAnimation(top_animation);
		TranslateAnimation bottom_animation = new TranslateAnimation(0, 0,bg_bottom.getHeight(), 0);
		bottom_animation.setDuration(duration);
		bottom_animation.setFillAfter(true);
		bg_bottom.setVisibility(View.VISIBLE);
		bg_bottom.startAnimation(bottom_animation);
		bottom_animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each leg starts the other when it ends, so the strips keep alternating.
				bgTopToBottom();
			}
		});
	}
	
	private void bgTopToBottom(){
		// The mirror of bgBottomToTop: bg_top returns from one height up and bg_bottom slides back
		// down by the same distance.
		TranslateAnimation top_animation = new TranslateAnimation(0, 0, -bg_bottom.getHeight(), 0);
		top_animation.setDuration(duration);
		top_animation.setFillAfter(true);
		bg_top.startAnimation(top_animation);
		TranslateAnimation bottom_animation = new TranslateAnimation(0, 0, 0,bg_bottom.getHeight());
		bottom_animation.setDuration(duration);
		bottom_animation.setFillAfter(true);
		bg_bottom.startAnimation(bottom_animation);
		bottom_animation.setAnimationListener(new Animation.AnimationListener() {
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

	/**
	 * 菜单按钮点击事件,显示或隐藏菜单
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tc_menu:
			// Tapping the overlay always hides the menu and clears the flag.
			isShow = false;
			handler.sendEmptyMessage(MENU_HIDE_WHAT);
			break;
		case R.id.menu:
			// The icon toggles the flag, and the new value decides whether to show or hide.
			isShow = !isShow;
			if (isShow) {
				handler.sendEmptyMessage(MENU_SHOW_WHAT);
			} else {
				handler.sendEmptyMessage(MENU_HIDE_WHAT);
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * 菜单列表点击事件: 设置,更新,反馈及外部链接
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The menu is hidden at once, without the shrink animation, before the chosen item runs.
		// Positions 0 to 4 must match the row order of MainMenuAdapter.
		tc_menu.setVisibility(View.GONE);
		isShow = false;
		switch (position) {
		case 0:
			FlurryAgent.logEvent("SettingsEntry");
			ToolUtils.presentContext(MainActivity.this, SetUpActivity.class);
			break;
		case 1:
			// A new task is created for each tap, because an AsyncTask instance can run only once.
			new updateData().execute();
			break;
		case 2:
			ToolUtils.presentContext(MainActivity.this, FeedbackActivity.class);
			break;
		case 3:
			// Opens the link in whatever app handles ACTION_VIEW for it; item 4 does the same.
			Intent i = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://www.googld.com"));
			startActivity(i);
			break;		
		case 4:
			Intent i2 = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://www.googld.com"));
			startActivity(i2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 后台线程更新数据,出现异常则返回null
	 */
	
	class updateData extends AsyncTask<Void, Void, JSONObject>{
		@Override
		protected void onPreExecute() {
			// The dialog is kept in a field so that onPostExecute can dismiss it.
			dialog = ToolUtils.LoadingDialog(MainActivity.this);
			super.onPreExecute();
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
				// Parse and IO errors are logged and turned into null, which onPostExecute reports
				// as a failed update; other runtime exceptions are not caught here.
				try {
					return HttpUtil.getDatabase();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			return null;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			if(dialog!= null){
				dialog.dismiss();
			}
			// The returned JSON is only checked for null; saveUpdateList is called without it.
			if(result != null){
				// kept for the scans of later processes too
				new MalwareDataBase(MainActivity.this).saveUpdateList();
				Toast.makeText(MainActivity.this, R.string.tc_update_success,Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(MainActivity.this, R.string.tc_update_fail, Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}
	}
	

	
	/**
	 * 列表检索运行的Service是否已开启
	 */
	
	private void findPushService() {
		// Only the first 30 running services are checked; if the service is not among them, it is
		// started. For a service that is already running, startService delivers another start
		// command.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mServiceList = manager
				.getRunningServices(30);

		if (!ServiceIsStart(mServiceList,
				"com.cytalor.mobilesecurity.receiver.SecurityNotificationService")) {
			
			// 开启service
			Intent i = new Intent("android.intent.action.RUN");
			i.setClass(MainActivity.this, SecurityNotificationService.class );
			startService(i);
		}
	}

	
	/**
	 * 判断Service是否已运行，遍历mServiceList需启动运行的Service的类名,与list中进行对比,包含在则返回true
	 * @param mServiceList,className
	 * @return boolean
	 */
	private boolean ServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList,
			String className) {
		// A match needs both the class name and the app's own process name; the same class running
		// under another process name counts as not running.
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName()) ) {
				if ( mServiceList.get(i).process.equals("com.cytalor.mobilesecurity")) {
					return true;
				}
			}
		}
		return false;
	}
	


	private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";

	  /**
	   * With utm_source present, all campaign fields are parsed from the full link. Otherwise the
	   * link's authority becomes the campaign source, with medium referral. With neither, the map
	   * is empty.
	   */
	  Map<String, String> getReferrerMapFromUri(Uri uri) {
		  MapBuilder paramMap = new MapBuilder();

	    // If no URI, return an empty Map.
	    if (uri == null) {
	      return paramMap.build();
	    }

	    String campaignSource = uri.getQueryParameter(CAMPAIGN_SOURCE_PARAM);
	    if (campaignSource != null) {
	    	paramMap.setCampaignParamsFromUrl(uri.toString());
	    } else if (uri.getAuthority() != null) {
	      // Set the source to be the host, and campaign medium to be referral.
	    	paramMap.set("&cm", "referral");
	    	paramMap.set("&cs", uri.getAuthority());
	    }

	    return paramMap.build();
	  }
	/**
	 * 按两次返回键退出程序
	 */
	public void onBackPressed() {
		// While the menu is open, a back press only closes it and does not start the exit timer.
		if(isShow){
			handler.sendEmptyMessage(MENU_HIDE_WHAT);
			isShow = false;
		}else{
			long curTime = System.currentTimeMillis();
			// A press 1500 ms after the last recorded one finishes the activity. A press after
			// 2500 ms shows the toast again and starts a new window.
			if(curTime - firstExitTime < EXIT_TIME){
				finish();
			}else{
				Toast.makeText(this, R.string.tc_exit_toast,Toast.LENGTH_SHORT).show();
				firstExitTime = curTime;
			}
		}
		
	}
}

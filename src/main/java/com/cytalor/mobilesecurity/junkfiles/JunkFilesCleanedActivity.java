/*
 * Shows the result screen after a junk clean: the last and total cleaned sizes from shared
 * preferences, and two follow-up buttons that open further cleaning, app management or an
 * antivirus scan. onCreate builds the data and views, then posts START_ANIMATION to handler after
 * 100 ms. startAnim then starts a worker thread that bounces the size circle by posting MOVE_IMAGE
 * every 60 ms. It also slides the bottom layout in, and when that slide ends it starts two
 * background images moving up and down by turns. The shared isMove flag keeps the thread running,
 * and any click or onDestroy clears it.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.antivirus.AntivriusScanActivity;
import com.cytalor.mobilesecurity.appmanager.AppManagerActivity;
import com.cytalor.mobilesecurity.bean.GroupInfo;
import com.cytalor.mobilesecurity.utils.AnimUtils;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class JunkFilesCleanedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for handler: START_ANIMATION is posted once from onCreate, and MOVE_IMAGE is
     * posted by the circle thread on each step.
     */
    public static final int START_ANIMATION = 1;
    public static final int MOVE_IMAGE = 3;

    private View small_circle;
    private View small_circle_layout;
    /**
     * Loop flag for the circle thread. It is written on the main thread by startAnim and stop and
     * read by the worker, so volatile makes a cleared flag visible to the loop.
     */
    private volatile boolean isMove;
    /**
     * Current left and top margin of the circle inside its layout, in pixels. It starts at 0,0 and
     * only the worker thread changes it.
     */
    private int moveX;
    private int moveY;
    /**
     * Step per tick on each axis, +1 or -1. The sign flips at an edge, so the circle moves one
     * pixel per 60 ms tick on each axis.
     */
    private int decX = 1;
    private int decY = 1;
    private ImageView bg_bottom;
    private ImageView bg_top;
    /**
     * Read by initTitle for the title menu label and by onClick to choose which scan screen to
     * reopen.
     */
    public static boolean fromAdvanced;
    /**
     * Holds the two entries built in initDatas: the advanced-clean item and the uninstall item.
     * Both are sized 0 unless the extras give depth_file_size.
     */
    private List<GroupInfo> datas;
    /**
     * Name of the screen that opened this one. StandardActivity sends item 01 to advanced
     * cleaning, and any other value sends it to the app manager.
     */
    private String come_from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_layout_junkfiles_cleaned);
        initDatas();
        initTitle();
        initView();
        // startAnim reads view heights, which are zero until layout has run. Posting it 100 ms
        // later makes it run after onCreate returns, not during it.
        handler.sendEmptyMessageDelayed(START_ANIMATION, 100);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        datas = new ArrayList<GroupInfo>();
        // getExtras returns null when the intent carries no extras, and the advanced-clean size
        // then stays 0.
        Bundle bundle = getIntent().getExtras();
        GroupInfo cleanInfo = new GroupInfo();
        cleanInfo.setName("Go to advanced cleaning andsave more");
        cleanInfo.setSize(0);
        // The entry is added before its size is set. The list holds the same object, so the later
        // setSize still shows in datas.
        datas.add(cleanInfo);
        if (bundle != null) {
            cleanInfo.setSize(bundle.getLong("depth_file_size")); // 设置信息
            come_from = bundle.getString("come_from");
        } else {
            // Reached only when there are no extras. getStringExtra reads those same extras, so
            // come_from is null here.
            come_from = this.getIntent().getStringExtra("come_from");
        }
        GroupInfo uninstallInfo = new GroupInfo();
        uninstallInfo.setName("Uninstall rarely used apps and save more");
        uninstallInfo.setSize(0);
        datas.add(uninstallInfo);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 按钮返回
        View view = findViewById(R.id.tc_btn_junkfiles);
        view.setOnClickListener(this);
        // 读取共享preference中的清理垃圾的信息

        SharedPreferences pre = getSharedPreferences("cleaned_size", MODE_PRIVATE);
        // Both sizes default to 0 when the preference file or key is missing. cleaned_size fills
        // the circle, and today_cleaned_sum_size fills the Total Cleaned line.
        long cleaned_size = pre.getLong("cleaned_size", 0);
        long total_cleaned_size = pre.getLong("today_cleaned_sum_size", 0);

        // 圆圈中的size
        TextView circle_size_text = (TextView) findViewById(R.id.tc_small_circle);
        circle_size_text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        // This is the same view that small_circle points to below, so the bouncing circle is this
        // size text. It is formatted with one decimal place, while the total uses two.
        circle_size_text.setText(FileToolUtils.formatFileSize(cleaned_size, "#.0"));

        // "Total Cleaned" 字符串
        TextView totalText = (TextView) findViewById(R.id.tc_text_total_clean);
        totalText.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        totalText.setText("Total Cleaned");

        // 显示共清理的size
        TextView cleaned_text = (TextView) findViewById(R.id.tc_text_cleaned_size);
        cleaned_text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        cleaned_text.setText(FileToolUtils.formatFileSize(total_cleaned_size, "#.00"));

        // 字符串"Optimize Further"
        TextView optimize_further_text = (TextView) findViewById(R.id.tc_text_cleaned_optimize);
        optimize_further_text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        optimize_further_text.setText("Optimize Further");

        // 圆圈
        small_circle = findViewById(R.id.tc_small_circle);
        small_circle_layout = findViewById(R.id.tc_small_circle_layout);

        // 深度按钮
        TextView depth_text_01 = (TextView) findViewById(R.id.tc_text_cleaned_item_01);
        depth_text_01.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));

        // come_from must be non-null here, because equals is called on it.
        if (come_from.equals("StandardActivity"))
            depth_text_01.setText(R.string.tc_goto_file);
        else
            depth_text_01.setText(R.string.tc_goto_app);
        View menu_01 = findViewById(R.id.tc_btn_cleaned_item_01);
        menu_01.setOnClickListener(this);
        // 隐私按钮
        TextView privacy_text = (TextView) findViewById(R.id.tc_text_cleaned_item_02);
        privacy_text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        privacy_text.setText(R.string.tc_goto_privacy);
        View menu_02 = findViewById(R.id.tc_btn_cleaned_item_02);
        menu_02.setOnClickListener(this);

        // The two background images that bgBottomToTop and bgTopToBottom move by turns once the
        // bottom layout has slid in.
        bg_bottom = (ImageView) findViewById(R.id.bg_bottom);
        bg_top = (ImageView) findViewById(R.id.bg_top);

    }

    /**
     * Sets isMove before start so the new thread's loop runs. It then slides the bottom layout in
     * over 600 ms, and only when that ends does it rotate the thumb and begin the background
     * cycle.
     */
    private void startAnim() {
        isMove = true;
        start();
        // 底部布局进入屏幕的动作
        View view = findViewById(R.id.tc_bottom_layout);
        // Made visible before the slide so that it is drawn while it moves in.
        view.setVisibility(View.VISIBLE);
        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束添加thumb翻转动作
                View view_thumb = findViewById(R.id.tc_btn_circle);
                RotateAnimation anim = new RotateAnimation(view_thumb.getWidth() / 2, view_thumb.getHeight() / 2, false);
                anim.setFillAfter(true);
                anim.setDuration(600);
                view_thumb.startAnimation(anim);
                bgBottomToTop();
            }
        };
        AnimUtils.startTranslateAnimation(view, listener, 600, 0, 0, view.getHeight(), 0);

    }

    /**
     * 标题
     */
    private void initTitle() {
        TextView textview = (TextView) findViewById(R.id.title);
        textview.setText(getResources().getString(R.string.tc_junk_files_title));
        textview.setOnClickListener(this);
        textview = (TextView) findViewById(R.id.tc_title_memu);
        textview.setVisibility(View.VISIBLE);
        // fromAdvanced is static and shared by every instance. The label reflects its value when the
        // screen is created.
        if (fromAdvanced)
            textview.setText("Advanced");
        else
            textview.setText("Standard");
        textview.setTextColor(getResources().getColor(R.color.tc_lgnore_list_blue));
        textview.setBackgroundResource(R.drawable.tc_title_menu_press);
        textview.setOnClickListener(this);
        ImageView image = (ImageView) findViewById(R.id.img_back);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.tc_back);
        image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each branch opens a screen or finishes the activity. Whichever branch runs, stop() then
        // ends the circle thread, even when this activity stays open behind the new screen.
        switch (view.getId()) {
            case 0:
                if (!fromAdvanced)
                    ToolUtils.presentContext(this, StandardActivity.class);
                else
                    ToolUtils.presentContext(this, AdvancedActivity.class);
                break;
            // 返回按钮,直接finish
            case R.id.tc_btn_junkfiles:
                this.finish();
                break;
            // The item's text and its button route the same way, so a tap on either opens the same
            // screen.
            case R.id.tc_text_cleaned_item_01:
            case R.id.tc_btn_cleaned_item_01:
                if (come_from.equals("StandardActivity"))
                    ToolUtils.presentContext(this, AdvancedActivity.class);
                else
                    ToolUtils.presentContext(this, AppManagerActivity.class);
                break;
            case R.id.tc_text_cleaned_item_02:
            case R.id.tc_btn_cleaned_item_02:
                ToolUtils.presentContext(this, AntivriusScanActivity.class);
                break;
            case R.id.img_back:
                this.finish();
                break;
            // The title menu reopens the scan screen named by its label, Standard or Advanced,
            // following fromAdvanced.
            case R.id.tc_title_memu:
                if (!fromAdvanced)
                    ToolUtils.presentContext(this, StandardActivity.class);
                else
                    ToolUtils.presentContext(this, AdvancedActivity.class);
                break;
        }
        stop();
    }

    private void stop() {
        isMove = false;
    }

    // Leaving without a click, by the back key for one, stops the circle thread as well.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop();
    }

    /**
     * Each tick of the worker loop steps the margins, flips a step at an edge, posts the pair as
     * MOVE_IMAGE and sleeps 60 ms. The loop ends once isMove is false at the loop test. Example
     * with layout width 100 and circle width 40: moveX climbs from 1 to 60, where 60 + 40 reaches
     * 100 and decX becomes -1. It then falls to -1, where moveX < 0 flips decX back to +1.
     */
    private void start() {
        new Thread() {
            public void run() {
                while (isMove) {
                    moveX = moveX + decX;
                    moveY = moveY + decY;
                    if (moveX + small_circle.getWidth() >= small_circle_layout.getWidth() || moveX < 0) {
                        decX = -decX;
                    }
                    if (moveY + small_circle.getHeight() >= small_circle_layout.getHeight() || moveY < 0) {
                        decY = -decY;
                    }

                    Message message = handler.obtainMessage();
                    message.what = MOVE_IMAGE;
                    // The values travel in a fresh Bundle, so the main thread applies the pair
                    // taken at this tick even though the worker keeps changing the fields.
                    Bundle data = new Bundle();
                    data.putInt("moveX", moveX);
                    data.putInt("moveY", moveY);
                    message.setData(data);
                    handler.sendMessage(message);

                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        // An interrupt only ends this sleep early, and the loop keeps running
                        // while isMove is true.
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }

    /**
     * Built with the looper of the thread that creates the activity, the main thread, so every
     * view change here runs on the UI thread. START_ANIMATION begins startAnim, and MOVE_IMAGE
     * places the circle.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_ANIMATION:
                    startAnim();
                    break;
                case MOVE_IMAGE: {
                    // A new WRAP_CONTENT params object is made on each tick with only left and top
                    // margins, so the circle's place in the RelativeLayout comes wholly from moveX
                    // and moveY.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    Bundle data = msg.getData();
                    params.setMargins(data.getInt("moveX"), data.getInt("moveY"), 0, 0);
                    small_circle = findViewById(R.id.tc_small_circle);
                    small_circle.setLayoutParams(params);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Length in ms of each background leg, shared by bgBottomToTop and bgTopToBottom.
     */
    long duration = 2000;

    /**
     * Moves bg_top up by bg_bottom's height while bg_bottom slides up from one height below into
     * place. fillAfter keeps both at their end positions, and the end of bg_bottom's animation
     * starts bgTopToBottom.
     */
    private void bgBottomToTop() {

        TranslateAnimation topAnimation = new TranslateAnimation(0, 0, 0, -bg_bottom.getHeight());
        topAnimation.setDuration(duration);
        topAnimation.setFillAfter(true);
        bg_top.startAnimation(topAnimation);

        TranslateAnimation anim = new TranslateAnimation(0, 0, bg_bottom.getHeight(), 0);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        bg_bottom.setVisibility(View.VISIBLE);
        bg_bottom.startAnimation(anim);

        // The listener is attached right after start, well before the 2000 ms run can end.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bgTopToBottom();
            }
        });
    }

    /**
     * Reverses bgBottomToTop: bg_top returns from one bg_bottom height above to 0, and bg_bottom
     * drops away by its height. Its end calls bgBottomToTop, so the two alternate in a 4000 ms
     * cycle.
     */
    private void bgTopToBottom() {

        TranslateAnimation topAnimation = new TranslateAnimation(0, 0, -bg_bottom.getHeight(), 0);
        topAnimation.setDuration(duration);
        topAnimation.setFillAfter(true);
        bg_top.startAnimation(topAnimation);

        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, bg_bottom.getHeight());
        anim.setDuration(duration);
        anim.setFillAfter(true);
        bg_bottom.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {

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

/*
 * Scans running app processes on a background AsyncTask and lists, one row per package, those not
 * in the stored ignore list, with their memory use. The user can uncheck, swipe away, ignore,
 * uninstall or clean rows, and the boost button kills the checked ones. getData fills list, total
 * and checkedCount from the worker thread and posts message 2 after each process. The main-thread
 * handler then updates the texts and, once isScanEnd is set, flips to the result view or opens
 * SpeedUpResultActivity when nothing was found. Beside the scan, runScan bounces the scanning box
 * through message 3, and a colour thread steps red/green/blue through setRGB and message 4.
 */
package com.cytalor.mobilesecurity.speedup;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.db.SQLImpl;
import com.cytalor.mobilesecurity.listener.OnCheckedChangeCallBack;
import com.cytalor.mobilesecurity.listener.SpeedCheckChange;
import com.cytalor.mobilesecurity.preference.PreferenceHelper;
import com.cytalor.mobilesecurity.receiver.AppsReceiver;
import com.cytalor.mobilesecurity.speedup.adapter.BackgroundAppAdpter;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.mobilesecurity.weight.EnhancedListView;
import com.cytalor.mobilesecurity.weight.TextCanvas;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 内存加速界面
 */
public class SpeedUpActivity1 extends BaseActivity implements
        EnhancedListView.OnDismissCallback, View.OnClickListener,
        OnCheckedChangeCallBack, SpeedCheckChange, AdapterView.OnItemClickListener,
        AppsReceiver.AppsListener {

    /**
     * Set to this activity in onCreate; getData and the dialog use it for system services, the
     * package manager and inflation.
     */
    private Context context;
    /**
     * Built over the same list object, so it sees every add and remove, but only redraws after
     * notifyDataSetChanged or message 1.
     */
    private BackgroundAppAdpter adapter;
    /**
     * Processes found by the scan, one entry per package; every entry starts checked. total and
     * checkedCount are kept as the byte sum and count of the checked entries, so any removal must
     * subtract before the entry leaves the list.
     */
    public ArrayList<CleanUpInfo> list = new ArrayList<CleanUpInfo>();
    private EnhancedListView speedup_list;
    private RelativeLayout speed_scan_layout;
    private RelativeLayout speed_result_layout;
    private Button speed_boost;
    private TextView speed_running_size_text;
    private TextView speed_size;
    private LinearLayout speed_water_layout;
    private LinearLayout speed_up_parent_layout;
    private TextCanvas speed_water;
    /**
     * Runs getData off the main thread; the stop button cancels it and the back key checks whether
     * it was cancelled.
     */
    private GetAppInfoTask task;
    /**
     * Package name of the last process added by getData; showTotleSize passes it to
     * ToolUtils.getAppName for the "scanning" line.
     */
    private String appName = "";
    /**
     * Sum in bytes of the used size of every checked row. setRGB picks its colour band from this
     * value, and the boost button turns it into a percentage of memory_total_size.
     */
    private long total;
    private TextView speed_water_size;
    /**
     * Stays in step with total. startAnimation resets it to list.size() because every scanned row
     * starts checked.
     */
    private int checkedCount;
    /**
     * 背景颜色渐变到目标颜色后变为true
     */
    private boolean isEnd;
    /**
     * Created at most once by message 5 and added or removed as the list grows past or shrinks
     * below the free height.
     */
    private View footerView;
    private LayoutInflater inflater;
    private ActivityManager activityManager;
    /**
     * Package names already added in this scan, used as a set so a package with several processes
     * gives a single row.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    boolean isRun;
    private RelativeLayout tc_speed_scan_parent_layout;
    private RelativeLayout tc_speed_scan_layout;
    private TextView speed_used_name;
    /**
     * Device memory size from ToolUtils, the denominator for the used-size text and the result
     * percentage.
     */
    private long memory_total_size;
    private TextView speed_used_text;
    private TextView speed_used_unit_text;
    private ImageView tc_speed_scan_scan_img;
    /**
     * Keeps the runScan loop going; showTotleSize clears it when the scan ends with results, and
     * onDestroy clears it otherwise.
     */
    private boolean isMove = true;
    /**
     * Current top-left margin of the bouncing box; decX and decY are its per-step change, +1 or
     * -1.
     */
    private int moveX;
    private int moveY;
    private int decX = 1;
    private int decY = 1;
    /**
     * 扫描未被停止时为true
     */
    private boolean unCancle = true;
    /**
     * Moves the scan box one pixel on each axis every 5 ms. It runs on its own thread, so it only
     * reads view sizes and hands the new margins to the handler as message 3 instead of touching
     * the layout itself.
     */
    Runnable runScan = new Runnable() {

        @Override
        public void run() {
            while (isMove) {
                moveX += decX;
                moveY += decY;
                // Example: with a 1000 px parent and a 300 px box, moveX climbs to 700, the check
                // holds and the box heads back left. Before layout both widths are 0, so the box
                // flips between 0 and 1 until real sizes arrive.
                if (moveX + tc_speed_scan_layout.getWidth() >= tc_speed_scan_parent_layout
                        .getWidth() || moveX < 0) {
                    // 碰到左右边缘时反向
                    decX = -decX;
                }
                if (moveY + tc_speed_scan_layout.getHeight() >= tc_speed_scan_parent_layout
                        .getHeight() || moveY < 0) {
                    // 碰到上下边缘时反向
                    decY = -decY;
                }
                // A new Message per step is sent to the main thread, where case 3 applies the
                // margins.
                Message message = new Message();
                message.what = 3;
                Bundle bundle = new Bundle();
                bundle.putInt("moveX", moveX);
                bundle.putInt("moveY", moveY);
                message.setData(bundle);
                handler.sendMessage(message);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Written by the worker thread when the last process is reached or the loop ends, and by the
     * stop button; read by showTotleSize on the main thread.
     */
    boolean isScanEnd;
    /**
     * Package of the row whose dialog was last opened; appsAction compares incoming package names
     * against it.
     */
    private String indexPackageName;
    /**
     * Position of that row; the dialog buttons and appsAction remove list.get(index), so it must
     * still point at the same row.
     */
    private int index;
    private Dialog dialog;
    private SQLImpl sqlImpl;
    /**
     * Set by startAnimation so repeated message 2 calls after the scan ends start the flip only
     * once.
     */
    private boolean isShowResultAnim;
    /**
     * Set in onDestroy so showTotleSize does not launch the result screen for a finished activity.
     */
    private boolean isDestroy;
    /**
     * Created with this activity as listener, so appsAction is called with a package name;
     * released in onDestroy.
     */
    private AppsReceiver appsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_speedup1);
        context = this;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Order matters: the handler and startAnimation rely on the views found here, and the scan
        // task is started before the remaining text views are looked up.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        initTitle();
        tc_speed_scan_layout = (RelativeLayout) findViewById(R.id.tc_speed_scan_layout);
        tc_speed_scan_parent_layout = (RelativeLayout) findViewById(R.id.tc_speed_scan_parent_layout);
        speed_up_parent_layout = (LinearLayout) findViewById(R.id.speed_up_parent_layout);
        // red/green/blue start at 148, 204 and 35 from their field initializers; setRGB later
        // moves them.
        speed_up_parent_layout.setBackgroundColor(Color.rgb(red, green, blue));
        speed_scan_layout = (RelativeLayout) findViewById(R.id.speed_scan_layout);
        speed_scan_layout.setVisibility(View.VISIBLE);
        speed_result_layout = (RelativeLayout) findViewById(R.id.speed_result_layout);
        speedup_list = (EnhancedListView) findViewById(R.id.speedup_list);
        speed_boost = (Button) findViewById(R.id.speed_boost);
        speedup_list = (EnhancedListView) findViewById(R.id.speedup_list);
        speedup_list.setOnItemClickListener(this);
        speed_running_size_text = (TextView) findViewById(R.id.speed_running_size_text);
        speed_water = (TextCanvas) findViewById(R.id.speed_water);
        speed_size = (TextView) findViewById(R.id.speed_size);
        speed_water_layout = (LinearLayout) findViewById(R.id.speed_water_layout);

        adapter = new BackgroundAppAdpter(list, SpeedUpActivity1.this, this);
        speedup_list.setAdapter(adapter);
        speed_water_size = (TextView) findViewById(R.id.speed_water_size);
        speedup_list.setOnCheckedChangeListener(this);
        speedup_list.setIsShowDimissAnim(true);
        speedup_list.setSwipeMode(EnhancedListView.SWIPE_LEFT | EnhancedListView.SWIPE_RIGHT);
        speedup_list.setDismissCallback(this);
        speedup_list.enableSwipeToDismiss();
        speed_used_name = (TextView) findViewById(R.id.speed_used_name);
        // Read once before the scan starts, so message 1 and the result percentage share the same
        // denominator.
        memory_total_size = ToolUtils.get_memory_total();
        task = new GetAppInfoTask();
        // The task builds its own SQLImpl in getData, so it does not depend on sqlImpl assigned
        // just below.
        task.execute();
        sqlImpl = new SQLImpl(this);
        appsReceiver = new AppsReceiver(this, this);
        speed_used_text = (TextView) findViewById(R.id.speed_used_text);
        speed_used_unit_text = (TextView) findViewById(R.id.speed_used_unit_text);
        tc_speed_scan_scan_img = (ImageView) findViewById(R.id.tc_speed_scan_scan_img);
        // The scan image is expected to hold an AnimationDrawable; the cast fails otherwise.
        AnimationDrawable animationDrawable = (AnimationDrawable) tc_speed_scan_scan_img
                .getDrawable();
        animationDrawable.start();
        // Starts the bounce loop; it stops only when isMove becomes false.
        new Thread(runScan).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The stop button cancels the task, so this event is logged only when the back key follows
        // a stopped scan; the key is then handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && task.isCancelled()) {
            try {
                FlurryAgent.logEvent("StopMemoryScanButton");
            } catch (Exception e) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 头设置
     */
    private void initTitle() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.tc_back);
        img_back.setOnClickListener(this);
        img_back.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.tc_memory_boost_title);
        title.setOnClickListener(this);
        // The last text colour set below follows the red/green/blue fields, and message 4 keeps
        // updating it as the background changes.
        tc_title_memu = (TextView) findViewById(R.id.tc_title_memu);
        tc_title_memu.setBackgroundColor(Color.rgb(red, green, blue));
        tc_title_memu.setOnClickListener(this);
        tc_title_memu.setBackgroundResource(R.drawable.tc_title_menu_press);
        tc_title_memu.setTextColor(getResources().getColor(R.color.tc_green));
        tc_title_memu.setText(R.string.tc_lgnore_list);
        tc_title_memu.setVisibility(View.VISIBLE);
        tc_title_memu.setTextColor(Color.rgb(red, green, blue));
    }

    private void startAnimation() {
        // Only called from showTotleSize once isScanEnd is true, so this applies one step of the
        // scan colour rule before the flip.
        setRGB(isScanEnd);
        isShowResultAnim = true;
        // A card flip: the scan view turns from 0 to -90 degrees in 200 ms with an accelerating
        // curve, then the result view turns from 90 to 0 in 500 ms with a decelerating curve.
        final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(
                speed_result_layout, "rotationY", 90f, 0f);
        ObjectAnimator visToInvis = ObjectAnimator.ofFloat(speed_scan_layout,
                "rotationY", 0f, -90f);
        visToInvis.setDuration(200);
        visToInvis.setInterpolator(accelerator);
        invisToVis.setDuration(500);
        invisToVis.setInterpolator(decelerator);
        visToInvis.start();
        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                invisToVis.start();
                speed_scan_layout.setVisibility(View.GONE);
                speed_result_layout.setVisibility(View.VISIBLE);
                // Clearing the field does not stop a thread already running it; that thread ends
                // through isMove, which showTotleSize has already cleared.
                runScan = null;

                speed_scan_layout.setVisibility(View.GONE);
                // Every row was added checked, so the checked count equals the list size at this
                // point.
                checkedCount = list.size();
                speed_running_size_text.setText(String.valueOf(checkedCount));
                speed_boost.setVisibility(View.VISIBLE);
                // The button slides up from one button height below its place to its place over
                // one second.
                Animation boostAnim = new TranslateAnimation(0, 0, speed_boost
                        .getHeight(), 0);
                boostAnim.setDuration(1000);
                speed_boost.startAnimation(boostAnim);
                speed_water.setSpeed(1);
                // Passes a negative third of the water layout height, for example -200 for a 600
                // px layout.
                speed_water.setHeight(-speed_water_layout.getHeight() / 3);
                // 背景颜色逐步渐变到目标颜色
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps the colour every 100 ms until setRGB(false) reaches the target for
                        // the current total. For example, under 104857600 bytes (100 MiB) red goes
                        // from 148 up by 5 and is clamped to 255 after 22 steps, about 2.2
                        // seconds.
                        while (!isEnd) {
                            setRGB(false);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                // Waits a second so the list has been laid out before message 5 compares its
                // height.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(5);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Created with the default constructor while the activity is constructed on the main thread,
     * so every case below runs there even when the message comes from the scan, bounce or colour
     * threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Refreshes every total-based text and the list after the scan ends or a row
                // changes, then sends 2 so colour and used size follow.
                case 1:
                    speed_running_size_text.setText(String.valueOf(checkedCount));
                    speed_water.setText(ToolUtils.formatFileSizeForNumber(total));
                    speed_water_size.setText(ToolUtils.formatFileSizeForUnit(total));
                    // Shows memory_total_size minus total, a slash, then memory_total_size, each
                    // formatted by Formatter.
                    speed_size.setText(Formatter
                            .formatFileSize(SpeedUpActivity1.this, memory_total_size
                                    - total)
                            + "/"
                            + Formatter.formatFileSize(SpeedUpActivity1.this,
                            memory_total_size));
                    adapter.notifyDataSetChanged();
                    setButtonSize(getString(R.string.tc_boost) + "\t\t"
                            + Formatter.formatFileSize(SpeedUpActivity1.this,
                            total));
                    handler.sendEmptyMessage(2);
                    break;
                // Sent by getData after each process and by case 1; showTotleSize may end the scan
                // view from here.
                case 2:
                    setRGB(true);
                    showTotleSize();
                    break;
                // Applies the margins computed by runScan; a new LayoutParams is built each time,
                // keeping only the left and top margins.
                case 3:
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(msg.getData().getInt("moveX"), msg.getData()
                            .getInt("moveY"), 0, 0);
                    tc_speed_scan_layout.setLayoutParams(lp);
                    break;
                // Applies the colour that setRGB just computed to the background and the title
                // menu text.
                case 4:
                    speed_up_parent_layout.setBackgroundColor(Color.rgb(red,
                            green, blue));
                    tc_title_memu.setTextColor(Color
                            .rgb(red, green, blue));
                    break;
                // Compares the list height with the free space. Example: content 1200 px, running
                // row 100 px, button 150 px leaves 950 px, so an 800 px list gets no footer and a
                // 1000 px list gets one.
                case 5:
                    if (speedup_list.getHeight() < findViewById(
                            R.id.layout_content).getHeight()
                            - findViewById(R.id.speed_running_layout)
                            .getHeight() - speed_boost.getHeight()) {
                        if (footerView != null) {
                            speedup_list.removeFooterView(footerView);
                        }
                    } else {
                        if (footerView == null) {
                            footerView = inflater.inflate(
                                    R.layout.tc_footer_view, null);
                            // Only space under the last row: not a row that can be tapped.
                            speedup_list.addFooterView(footerView, null, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 显示扫描到的内存总量和当前扫描的应用
     */
    private void showTotleSize() {
        // total is above 0 while checked rows remain; once isScanEnd is set, the bounce stops and
        // the flip starts once.
        if (total > 0) {
            speed_used_name.setText(getString(R.string.tc_scan)
                    + ToolUtils.getAppName(this, appName));

            setUsedSize(Formatter.formatFileSize(this, total).toString());
            if (isScanEnd) {
                isMove = false;
                if (!isShowResultAnim) {
                    startAnimation();
                }
            }
        } else {
            // With nothing found, the result screen opens directly. isScanEnd is cleared first so
            // later messages 1 or 2 do not open it again. Once the result page shows, a total of 0
            // only means every row was unchecked or removed, and the page stays.
            if (isScanEnd && !isShowResultAnim) {
                isScanEnd = false;
                if (!isDestroy) {
                    Intent it = new Intent();
                    it.setClass(SpeedUpActivity1.this,
                            SpeedUpResultActivity.class);
                    // total is 0 on this path, so the extra is "0%".
                    it.putExtra("speed_result_size", ((100 * total)
                            / memory_total_size)
                            + "%");
                    startActivity(it);
                    finish();
                }
            }
        }
    }

    /**
     * Splits formatted text into number and a two-character unit; for "45.6 MB" the number part is
     * "45.6 " and the unit "MB". The text must be at least two characters long.
     */
    private void setUsedSize(String text) {
        speed_used_text.setText(text.substring(0, text.length() - 2));
        speed_used_unit_text.setText(text.substring(text.length() - 2));
    }

    /**
     * @Description: 扫描正在运行的进程，收集符合要求的应用
     */
    public void getData() {
        try {
            // Runs on the worker thread. total is reset, but rows and map entries from before are
            // not cleared.
            total = 0;
            SQLImpl impl = new SQLImpl(this);
            // Packages already stored through SQLImpl are skipped below.
            ArrayList<String> listString = impl.queryString();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            PackageManager pm = context.getPackageManager();
            List<ActivityManager.RunningAppProcessInfo> processList = activityManager
                    .getRunningAppProcesses();
            int size = processList.size();

            // After the stop button clears unCancle, the remaining items are passed over without
            // work, so the loop ends quickly.
            for (int i = 0; i < size; i++) {
                if (unCancle) {
                    ActivityManager.RunningAppProcessInfo appProcessInfo = processList
                            .get(i);
                    String processName = appProcessInfo.processName;
                    // Only the first package of the process is used, both for the ignore check and
                    // as the row key.
                    String packageName = appProcessInfo.pkgList[0];
                    int pid = appProcessInfo.pid;
                    int[] memPid = new int[]{pid};
                    // Asks for one pid, so the array has at most one entry; index 0 is read below.
                    Debug.MemoryInfo[] memoryInfoArray = activityManager
                            .getProcessMemoryInfo(memPid);
                    // 跳过本应用、system进程和本公司的应用
                    if (!processName.equals(getPackageName())
                            && !processName.equals("system")
                            && !processName.contains("com.cytalor.")) {
                        if (!listString.contains(packageName)) {
                            // On the path where this preference is 0, apps for which filterApp
                            // returns false are stored through SQLImpl with type 1 and their APK
                            // file size, and are not listed. The other apps are listed as on the
                            // later path.
                            if (PreferenceHelper
                                    .getIsFirstWhiteList(SpeedUpActivity1.this) == 0) {
                                ApplicationInfo infoapp = pm.getApplicationInfo(
                                        packageName, 0);
                                // 检测是否是系统应用，或者是系统更新的应用
                                if (!filterApp(infoapp)) {
                                    CleanUpInfo info = new CleanUpInfo();
                                    info.setPackagename(packageName);
                                    info.setType(1);
                                    info.setUsed(new File(infoapp.sourceDir)
                                            .length());
                                    impl.add(info);
                                    // 这个包实在白名单保存着呢。。。
                                } else {
                                    // 同一包名只添加一次
                                    if (map.get(packageName) == null) {
                                        CleanUpInfo info = new CleanUpInfo();
                                        info.setPackagename(packageName);
                                        info.setProcessname(processName);
                                        // getTotalPss is in kilobytes, so 1024 turns it into
                                        // bytes; for example 20480 kB becomes 20971520 bytes.
                                        info.setUsed(memoryInfoArray != null ? memoryInfoArray[0]
                                                .getTotalPss() * 1024 : 0);
                                        // Rows start checked, so their size is added to total at
                                        // once.
                                        info.setIscheck(true);
                                        total += info.getUsed();
                                        appName = info.getPackagename();
                                        list.add(info);
                                        map.put(packageName, packageName);
                                    }
                                }
                            } else {
                                // Same row building as above, used on the path where the
                                // preference is not 0.
                                if (map.get(packageName) == null) {
                                    CleanUpInfo info = new CleanUpInfo();
                                    info.setPackagename(packageName);
                                    info.setProcessname(processName);
                                    info.setUsed(memoryInfoArray != null ? memoryInfoArray[0]
                                            .getTotalPss() * 1024 : 0);
                                    info.setIscheck(true);
                                    total += info.getUsed();
                                    appName = info.getPackagename();
                                    list.add(info);
                                    map.put(packageName, packageName);
                                }
                            }
                        }
                    }
                    // The flag is set before message 2 is sent, so the last message already sees
                    // the end of the scan.
                    if (i == size - 1) {
                        isScanEnd = true;
                    }
                    // 获取数据时sleep一点时间，以保证界面流畅，防止抢占ui的主线程资源
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    // Each process costs at least 200 ms, so fifty processes take at least ten
                    // seconds.
                    Thread.sleep(200);
                }

            }
        } catch (Exception e) {
        }

        // Also reached when the loop threw: any exception, such as an unknown package name, ends
        // the whole scan, which then shows what it found so far.
        isScanEnd = true;
        // Called at the end of every scan, including stopped or failed ones.
        PreferenceHelper.setIsFirstWhiteList(SpeedUpActivity1.this);
    }

    /**
     * @param info
     * @return 非系统应用或已更新的系统应用时返回true
     */
    public boolean filterApp(ApplicationInfo info) {
        // Example: an updated system app has both flags and returns true here; a system app with
        // only FLAG_SYSTEM returns false; an app without FLAG_SYSTEM returns true.
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Keeps total and checkedCount equal to the checked entries; message 1 then refreshes the texts.
     */
    @Override
    public void setCheckChanger(int position, boolean isCheck, CheckBox box) {
        // Unlike onCheckedChanged, this leaves the entry's own check flag and the CheckBox as they
        // are.
        if (isCheck) {
            total += list.get(position).getUsed();
            checkedCount++;
        } else {
            checkedCount--;
            total -= list.get(position).getUsed();
        }
        speed_running_size_text.setText(String.valueOf(checkedCount));
        setButtonSize(getString(R.string.tc_boost) + "\t\t"
                + Formatter.formatFileSize(SpeedUpActivity1.this, total));
        handler.sendEmptyMessage(1);
    }

    /**
     * doInBackground runs getData off the main thread. onPostExecute runs on the main thread only
     * if the task was not cancelled, so the stop button sends message 1 itself.
     */
    class GetAppInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            getData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image and the title both close the screen.
            case R.id.img_back:
            case R.id.title:
                finish();
                break;
            case R.id.tc_title_memu:
                Intent it_white_list = new Intent();
                it_white_list.setClass(SpeedUpActivity1.this,
                        AppWhiteListActivity.class);
                // Passes the current rows to the ignore-list screen.
                it_white_list.putExtra("white_list", list);
                startActivity(it_white_list);
                break;
            case R.id.speed_boost:
                try {
                    FlurryAgent.logEvent("BoostButton");
                } catch (Exception e) {
                }

                // Only checked rows are killed; unchecked ones are left running. The result
                // percentage uses integer division: 314572800 bytes of 2147483648 gives
                // 31457280000 / 2147483648 = 14, shown as "14%".
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (list.get(i).isIscheck()) {
                        activityManager
                                .killBackgroundProcesses(list.get(i)
                                        .getPackagename());
                    }
                }
                Intent it = new Intent();
                it.setClass(SpeedUpActivity1.this,
                        SpeedUpResultActivity.class);
                it.putExtra("speed_result_size", ((100 * total)
                        / memory_total_size)
                        + "%");
                startActivity(it);
                finish();
                break;
            case R.id.speed_getdata_stop:
                // Clearing unCancle ends the loop in getData, and cancel(true) interrupts its
                // sleep. isScanEnd and message 1 then let showTotleSize show what was found so
                // far.
                unCancle = false;
                task.cancel(true);
                isScanEnd = true;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                break;
        }
    }

    @Override
    public void onCheckedChanged(boolean isChecked, int position,
                                 CheckBox checkBox) {
        // Keeps the box, the entry's flag and the running totals in step.
        checkBox.setChecked(isChecked);
        if (isChecked) {
            total += list.get(position).getUsed();
            checkedCount++;
        } else {
            checkedCount--;
            total -= list.get(position).getUsed();
        }
        list.get(position).setIscheck(isChecked);
        speed_running_size_text.setText(String.valueOf(checkedCount));
        setButtonSize(getString(R.string.tc_boost) + "\t\t"
                + Formatter.formatFileSize(SpeedUpActivity1.this, total));
        handler.sendEmptyMessage(1);
    }

    /**
     * Makes the first five characters bold and 1.2 times larger; the text must have at least five
     * characters, which is the case when the tc_boost string has at least three characters before
     * the tabs and size.
     */
    private void setButtonSize(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        // An inclusive span grows with text inserted at its edges; the size span below does not.
        sb.setSpan(bss, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(1.2f), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        speed_boost.setText(sb);
    }

    @Override
    public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {
        // Only a checked row's size is in total, so only then is it subtracted, before the row
        // leaves the list.
        if (list.get(position).isIscheck()) {
            checkedCount--;
            total -= list.get(position).getUsed();
        }
        // Queued now but handled after this main-thread callback returns, so the refresh already
        // sees the row removed.
        handler.sendEmptyMessage(1);
        list.remove(position);
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessage(5);
        // Returns no Undoable object to the list view.
        return null;
    }

    private void messageDialog() {
        // Reads the row at index; onItemClick sets index just before calling this.
        indexPackageName = list.get(index).getPackagename();
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.tc_memory_boost_dialog);
        // 设置位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        ImageView dialog_icon = (ImageView) dialog
                .findViewById(R.id.dialog_icon);
        // The app icon must be a BitmapDrawable for this cast; it is drawn with rounded corners.
        dialog_icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
                ((BitmapDrawable) (ToolUtils.getAppIcon(this, indexPackageName)))
                        .getBitmap(), 2));
        ImageView dialog_uninstall = (ImageView) dialog
                .findViewById(R.id.dialog_uninstall);
        dialog_uninstall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToolUtils.uninstall(SpeedUpActivity1.this, indexPackageName);
            }
        });
        dialog_uninstall.setImageResource(R.drawable.tc_delet);
        TextView dialog_title_text = (TextView) dialog
                .findViewById(R.id.dialog_title_text);
        dialog_title_text.setText(ToolUtils.getAppName(this, indexPackageName));
        TextView dialog_title_size_content = (TextView) dialog
                .findViewById(R.id.dialog_title_size_content);
        dialog_title_size_content.setText(ToolUtils.formatSize(this, list.get(
                index).getUsed()));
        dialog.findViewById(R.id.dialog_uninstall).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        ToolUtils.uninstall(context, indexPackageName);
                    }
                });
        dialog.findViewById(R.id.dialog_lgnore_list).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The app is stored in the ignore list either way; only a checked
                        // row's bytes are in total, so only then are they subtracted.
                        CleanUpInfo info = new CleanUpInfo();
                        info.setPackagename(indexPackageName);
                        info.setUsed(list.get(index).getUsed());
                        sqlImpl.add(info);
                        if (list.get(index).isIscheck()) {
                            checkedCount--;
                            total -= list.get(index).getUsed();
                            speed_running_size_text.setText(String
                                    .valueOf(checkedCount));
                            setButtonSize(getString(R.string.tc_boost)
                                    + "\t\t"
                                    + Formatter.formatFileSize(
                                    SpeedUpActivity1.this, total));
                            handler.sendEmptyMessage(1);
                        }
                        list.remove(index);
                        adapter.notifyDataSetChanged();
                        handler.sendEmptyMessage(5);
                        dialog.dismiss();
                    }
                });
        // Passes the package to ToolUtils.intentToSetting and closes the dialog; the row stays in
        // the list.
        dialog.findViewById(R.id.dialog_force_stop).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ToolUtils.intentToSetting(context, indexPackageName);
                        dialog.dismiss();
                    }
                });


        dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.dialog_btn_clean).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Only a checked row is killed and subtracted; an unchecked row is just
                        // removed from the list.
                        if (list.get(index).isIscheck()) {
                            activityManager
                                    .killBackgroundProcesses(indexPackageName);
                            checkedCount--;
                            total -= list.get(index).getUsed();
                            speed_running_size_text.setText(String
                                    .valueOf(checkedCount));
                            setButtonSize(getString(R.string.tc_boost)
                                    + "\t\t"
                                    + Formatter.formatFileSize(
                                    SpeedUpActivity1.this, total));
                            handler.sendEmptyMessage(1);
                        }
                        handler.sendEmptyMessage(1);
                        list.remove(index);
                        adapter.notifyDataSetChanged();
                        handler.sendEmptyMessage(5);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Remembers the tapped position for the dialog and for appsAction.
        index = position;
        messageDialog();
    }

    @Override
    public void appsAction(String packagename) {
        // Acts only when the reported package is the one whose dialog was last opened, for example
        // after its uninstall button was used; the row at index is then removed.
        if (TextUtils.equals(indexPackageName, packagename)) {
            // A checked row's size is taken out of total before removal so the totals keep
            // matching the checked rows.
            if (list.get(index).isIscheck()) {
                checkedCount--;
                total -= list.get(index).getUsed();
                speed_running_size_text.setText(String.valueOf(checkedCount));
                setButtonSize(getString(R.string.tc_boost) + "\t\t"
                        + Formatter.formatFileSize(SpeedUpActivity1.this, total));
            } else {
                handler.sendEmptyMessage(1);
            }
            list.remove(index);
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the receiver helper release what it holds for this activity.
        appsReceiver.onDestory();
        if (runScan != null) {
            runScan = null;
        }
        // Ends the bounce thread, which otherwise runs on when nothing was found.
        isMove = false;
        isDestroy = true;
    }

    private TextView tc_title_memu;

    /**
     * Start colour of the background and title text; setRGB moves these toward a target set by the
     * total.
     */
    private int red = 148;
    private int green = 204;
    private int blue = 35;

    /**
     * Used by the card flip in startAnimation: the scan view speeds up as it turns away and the
     * result view slows down as it turns in.
     */
    private Interpolator accelerator = new AccelerateInterpolator();
    private Interpolator decelerator = new DecelerateInterpolator();
    int fromY = 0;
    int toY = 0;

    /**
     * One colour step, chosen by total: under 104857600 bytes only red rises; from there up to
     * 314572800 bytes green falls by 4 to 100 and blue by 2 to 0; above that green falls by 3 to
     * 5. With isScan false, reaching the band's target sets isEnd, which ends the colour thread.
     */
    private void setRGB(boolean isScan) {
        if (isScan) {
            // With total under 104857600 bytes, green and blue go back to 204 and 35 each step, so
            // only red changes.
            if (total < 104857600) {
                if (red < 255) {
                    red = red + 5;
                }
                if (red > 255) {
                    red = 255;
                }
                green = 204;
                blue = 35;
            } else if (total >= 104857600 && total < 314572800) {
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
            } else {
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
            // The same step as above, but it also sets isEnd once red is 255, since green and blue
            // are fixed at 204 and 35.
            if (total < 104857600) {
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
            } else if (total >= 104857600 && total < 314572800) {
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
            } else {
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
        // The colour is only computed here, often on a background thread; message 4 applies it on
        // the main thread.
        handler.sendEmptyMessage(4);
    }

}

/*
 * Displays a storage usage screen with two arcs showing the used share of internal and external
 * storage, a combined total size, and a chart with a legend that splits the combined space into
 * apps, media, other and available. onCreate first fills every view from the synchronous size
 * queries in initView, then starts two scans whose result callbacks overwrite the app, media and
 * other rows and push their angles into the chart. Those callbacks read fields set in initView
 * (total_size, used_size, used_angle, chartview), so both scans must start only after initView
 * returns. The chart's intro animation and both callbacks write into the same angle fields, and
 * the app scan posts message 1 to slide the bottom panel in.
 */
package com.cytalor.mobilesecurity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.junkfiles.ScanTask;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.MediaFactory;
import com.cytalor.mobilesecurity.utils.StandardToolUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.mobilesecurity.weight.ArcView;
import com.cytalor.mobilesecurity.weight.ChartView;

/**
 * The logger method used below is not declared here, so it comes from BaseActivity or its
 * ancestors.
 */
public class StorageActivity extends BaseActivity {

    /**
     * Sizes are in whatever unit the ToolUtils getters return and are passed unchanged to
     * FileToolUtils.formatFileSize; each used size is derived as total minus available rather than
     * queried.
     */
    private long memory_total_size, memory_used_size, memory_available_size;
    private long sdcard_total_size, sdcard_used_size, sdcard_available_size;
    private long total_size, used_size, available_size;
    /**
     * These start at 0, so the legend shows zero sizes until each scan's callback replaces them;
     * other_size is written only by the media callback.
     */
    private long app_size = 0, media_size = 0, other_size = 0;
    private ChartView chartview;
    /**
     * Angles are degrees of a full 360 circle; available_angle and used_angle are set once in
     * initView, the app and media angles by the scan callbacks, and other_angle as the remainder
     * of used_angle.
     */
    private float app_angle, media_angle, other_angle, available_angle, used_angle;

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * activity; only the app scan's result callback sends message 1, and any other code is
     * ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showBottomAnima();
                    break;
            }
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_layout_storage);

        // initView must finish before the scans start, because their callbacks divide by
        // total_size and call chartview, both of which are set there.
        initTitle();
        initView();
        // The two scans are started back to back and nothing here orders their completion, so
        // either result callback may run first.
        mAppScanTask.execute();
        mMediaScanTask.execute();
    }

    /**
     * Slides the bottom layout up.
     */
    private void showBottomAnima() {
        View bottom_layout = findViewById(R.id.bottom_layout);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tc_translate_up);
        // Attaching the animation and calling startNow plays it immediately on the bottom layout.
        bottom_layout.setAnimation(animation);
        animation.startNow();
    }

    private void initView() {
        // set text
        TextView tc_storage_text = (TextView) this.findViewById(R.id.tc_storage_text);
        tc_storage_text.setText("Total storage breakdown");
        tc_storage_text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
        // internal storage
        memory_total_size = ToolUtils.getTotalInternalMemorySize();
        memory_available_size = ToolUtils.getAvailableInternalMemorySize();
        // Used space is total minus free, so anything the free-space query leaves out counts as
        // used.
        memory_used_size = memory_total_size - memory_available_size;
        // The float cast avoids long integer division, which would give 0 for any partial usage;
        // e.g. 24 GB used of 32 GB gives 0.75, so 75% here and an angle of 270 on the next line.
        // If the total is 0, the division gives NaN and Math.round(NaN) returns 0.
        int memory_percent_size = Math.round(memory_used_size / (float) memory_total_size * 100);
        int memory_angle = Math.round(memory_used_size / (float) memory_total_size * 360);
        TextView tc_text_internal_percent = (TextView) this.findViewById(R.id.tc_text_internal_percent);
        tc_text_internal_percent.setText(memory_percent_size + "%");
        tc_text_internal_percent.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
        ArcView tc_internal_arcview = (ArcView) this.findViewById(R.id.tc_internal_arcview);
        tc_internal_arcview.setShowCircle(false);
        tc_internal_arcview.setArcColor(getResources().getColor(R.color.tc_blue_number));
        tc_internal_arcview.setAngle(memory_angle);
        tc_internal_arcview.setDrawBGCircle(true);
        tc_internal_arcview.setBg_color(0xAFF4F4F4);
        TextView tc_text_internal = (TextView) this.findViewById(R.id.tc_text_internal);
        tc_text_internal.setText("Internal");
        tc_text_internal.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
        // device
        sdcard_total_size = ToolUtils.getSDCardTotalSize();
        sdcard_available_size = ToolUtils.getSDCardAvailaSize();
        // Uses the same derivation as internal storage; the log line below records the total and
        // available sizes in formatted form.
        sdcard_used_size = sdcard_total_size - sdcard_available_size;
        int sdcard_percent_size = Math.round(sdcard_used_size / (float) sdcard_total_size * 100);
        int sdcard_angle = Math.round(sdcard_used_size / (float) sdcard_total_size * 360);
        logger("sdcard:total=" + FileToolUtils.formatFileSize(sdcard_total_size) + ",available="
                + FileToolUtils.formatFileSize(sdcard_available_size));
        TextView tc_text_device_percent = (TextView) this.findViewById(R.id.tc_text_device_percent);
        tc_text_device_percent.setText(sdcard_percent_size + "%");
        tc_text_device_percent.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
        TextView tc_text_device = (TextView) this.findViewById(R.id.tc_text_device);
        tc_text_device.setText("Device");
        tc_text_device.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
        ArcView tc_device_arcview = (ArcView) this.findViewById(R.id.tc_device_arcview);
        tc_device_arcview.setShowCircle(false);
        tc_device_arcview.setArcColor(getResources().getColor(R.color.tc_blue_number));
        tc_device_arcview.setAngle(sdcard_angle);
        tc_device_arcview.setDrawBGCircle(true);
        tc_device_arcview.setBg_color(0xAFF4F4F4);
        // storage info
        TextView tc_text_storage = (TextView) this.findViewById(R.id.tc_text_storage);
        tc_text_storage.setText("Storage info");
        tc_text_storage.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
        // total
        total_size = memory_total_size + sdcard_total_size;
        available_size = memory_available_size + sdcard_available_size;
        used_size = total_size - available_size;
        // Available space is rounded to whole degrees and used takes the rest, so the two always
        // sum to exactly 360; e.g. 16 GB free of 64 GB gives 90 and 270.
        available_angle = Math.round(available_size / (float) total_size * 360);
        used_angle = 360 - available_angle;
        TextView tc_total_text = (TextView) this.findViewById(R.id.tc_total_text);
        tc_total_text.setText("Total");
        tc_total_text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
        TextView tc_total_size = (TextView) this.findViewById(R.id.tc_total_size);
        tc_total_size.setText(FileToolUtils.formatFileSize(total_size));
        tc_total_size.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
        // chartview
        chartview = (ChartView) this.findViewById(R.id.tc_chart_view);
        Animation main_chart_anim = AnimationUtils.loadAnimation(this, R.anim.tc_main_scale);
        chartview.startAnimation(main_chart_anim);
        main_chart_anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            };

            public void onAnimationRepeat(Animation animation) {
            };

            // The scan callbacks also set and redraw their own angles, so the chart ends up with
            // each returned scan's value whether it arrives before or after this point; used_angle
            // itself is never passed, only its parts.
            public void onAnimationEnd(Animation animation) {
                chartview.setApps_angle(app_angle);
                chartview.setMedia_angle(media_angle);
                chartview.setOther_angle(other_angle);
                chartview.setAvailable_angle(available_angle);
                chartview.update();
            }
        });
        // apps
        ImageView tc_apps_icon = (ImageView) this.findViewById(R.id.tc_apps_icon);
        tc_apps_icon.setImageResource(R.drawable.tc_color_blue);
        TextView tc_apps_text = (TextView) this.findViewById(R.id.tc_apps_text);
        tc_apps_text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BLACK));
        tc_apps_text.setTextColor(getResources().getColor(R.color.tc_blue_number));
        tc_apps_text.setText("Apps");
        TextView tc_apps_size = (TextView) this.findViewById(R.id.tc_apps_size);
        tc_apps_size.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        // app_size is still 0 here, so this row shows a zero size and a fixed 0% until the app
        // scan's callback rewrites it.
        tc_apps_size.setText(FileToolUtils.formatFileSize(app_size, "#.00"));
        TextView tc_apps_percent = (TextView) this.findViewById(R.id.tc_apps_percent);
        tc_apps_percent.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        tc_apps_percent.setText("0%");
        // media
        ImageView tc_media_icon = (ImageView) this.findViewById(R.id.tc_media_icon);
        tc_media_icon.setImageResource(R.drawable.tc_color_orange);
        TextView tc_media_text = (TextView) this.findViewById(R.id.tc_media_text);
        tc_media_text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BLACK));
        tc_media_text.setTextColor(getResources().getColor(R.color.tc_orange));
        tc_media_text.setText("Media");
        TextView tc_media_size = (TextView) this.findViewById(R.id.tc_media_size);
        tc_media_size.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        tc_media_size.setText(FileToolUtils.formatFileSize(media_size, "#.00"));
        TextView tc_media_percent = (TextView) this.findViewById(R.id.tc_media_percent);
        tc_media_percent.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        tc_media_percent.setText("0%");
        // other
        ImageView tc_other_icon = (ImageView) this.findViewById(R.id.tc_other_icon);
        tc_other_icon.setImageResource(R.drawable.tc_color_red);
        TextView tc_other_text = (TextView) this.findViewById(R.id.tc_other_text);
        tc_other_text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BLACK));
        tc_other_text.setTextColor(getResources().getColor(R.color.tc_red_number_cancle));
        tc_other_text.setText("Other");
        TextView tc_other_size = (TextView) this.findViewById(R.id.tc_other_size);
        tc_other_size.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        // Until the media scan returns, the other row shows all used space and its rounded share;
        // the media callback later replaces both with used minus apps minus media.
        tc_other_size.setText(FileToolUtils.formatFileSize(used_size, "#.00"));
        TextView tc_other_percent = (TextView) this.findViewById(R.id.tc_other_percent);
        tc_other_percent.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        tc_other_percent.setText(Math.round(used_size / (float) total_size * 100) + "%");
        // available
        ImageView tc_available_icon = (ImageView) this.findViewById(R.id.tc_available_icon);
        tc_available_icon.setImageResource(R.drawable.tc_color_green);
        TextView tc_available_text = (TextView) this.findViewById(R.id.tc_available_text);
        tc_available_text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BLACK));
        tc_available_text.setTextColor(getResources().getColor(R.color.tc_green_number));
        tc_available_text.setText("Available");
        TextView tc_available_size = (TextView) this.findViewById(R.id.tc_available_size);
        tc_available_size.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        tc_available_size.setText(FileToolUtils.formatFileSize(available_size, "#.00"));
        TextView tc_available_percent = (TextView) this.findViewById(R.id.tc_available_percent);
        tc_available_percent.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));
        tc_available_percent.setText(Math.round(available_size / (float) total_size * 100) + "%");
    }

    /**
     * The back arrow and the title text share one listener, so tapping either one closes the
     * screen.
     */
    private void initTitle() {
        View layout_title = this.findViewById(R.id.layout_title);
        layout_title.setBackgroundColor(getResources().getColor(R.color.tc_lgnore_list_blue));
        ImageView img_back = (ImageView) this.findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setImageResource(R.drawable.tc_back);
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("Storage");
        img_back.setOnClickListener(topOnClickListener);
        title.setOnClickListener(topOnClickListener);
    }

    private View.OnClickListener topOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                case R.id.title:
                    finish();
                    break;
            }
        }
    };

    /**
     * onStart collects app sizes into the StandardToolUtils singleton and returns null; onResult
     * reads the total back from that singleton instead of from its result argument, and onProgress
     * does nothing.
     */
    private ScanTask mAppScanTask = new ScanTask(new ScanTask.OnScanListener() {

        @Override
        public Object onStart() {
            StandardToolUtils.getInstance().getAllAppSize(getApplicationContext());
            return null;
        }

        @Override
        public void onProgress(Object... values) {
        }

        @Override
        public void onResult(Object result) {
            app_size = StandardToolUtils.getInstance().getTotalAppSize();
            logger("______________app_size" + app_size);
            TextView tc_apps_size = (TextView) findViewById(R.id.tc_apps_size);
            tc_apps_size.setText(FileToolUtils.formatFileSize(app_size, "#.00"));
            TextView tc_apps_percent = (TextView) findViewById(R.id.tc_apps_percent);
            // This cast truncates, unlike the rounding in initView, so a share below 1% becomes 0
            // and the next line shows it as 1%; e.g. 300 MB of 64 GB is about 0.46%, which
            // displays as 1%. An app_size of 0 also displays as 1%.
            int app_percent = (int) ((float) app_size / total_size * 100);
            tc_apps_percent.setText((app_percent == 0 ? 1 : app_percent) + "%");

            // The angle is kept as an unrounded float; e.g. 8 GB of 64 GB gives 45 degrees.
            app_angle = (float) app_size / total_size * 360;
            chartview.setApps_angle(app_angle);
            chartview.update();
            logger("app_percent:" + app_percent + "%,angle=" + app_angle);
            // Triggers the bottom-panel slide in handleMessage.
            handler.sendEmptyMessage(1);
        }
    });

    /**
     * Follows the same pattern as the app scan, with the MediaFactory singleton both filling and
     * holding the media total.
     */
    private ScanTask mMediaScanTask = new ScanTask(new ScanTask.OnScanListener() {

        @Override
        public Object onStart() {
            MediaFactory.getInstance().getMediaTotalSize(getApplicationContext());
            return null;
        }

        @Override
        public void onProgress(Object... values) {
        }

        @Override
        public void onResult(Object result) {
            media_size = MediaFactory.getInstance().getTotalMediaSize();
            TextView tc_media_size = (TextView) findViewById(R.id.tc_media_size);
            tc_media_size.setText(FileToolUtils.formatFileSize(media_size, "#.00"));
            TextView tc_media_percent = (TextView) findViewById(R.id.tc_media_percent);
            // The share is truncated and clamped to at least 1% in the same way as for apps.
            int media_percent = (int) ((float) media_size / total_size * 100);
            tc_media_percent.setText((media_percent == 0 ? 1 : media_percent) + "%");

            media_angle = (float) media_size / total_size * 360;
            chartview.setMedia_angle(media_angle);
            chartview.update();

            // Other is the used space not counted as apps or media, and it is computed only here,
            // with app_size as it stands when the media scan returns. If the app scan has not
            // finished yet, app_size is still 0, so the app share is counted inside other and is
            // not split out later.
            other_size = used_size - app_size - media_size;
            TextView tc_other_size = (TextView) findViewById(R.id.tc_other_size);
            tc_other_size.setText(FileToolUtils.formatFileSize(other_size, "#.00"));
            TextView tc_other_percent = (TextView) findViewById(R.id.tc_other_percent);
            int other_percent = (int) ((float) other_size / total_size * 100);
            tc_other_percent.setText((other_percent == 0 ? 1 : other_percent) + "%");

            // The other slice is whatever remains of used_angle after media and apps, so the three
            // used slices sum to used_angle and, with available_angle, to 360; e.g. used 270,
            // media 60 and apps 45 leave 165.
            other_angle = used_angle - media_angle - app_angle;
            chartview.setOther_angle(other_angle);
            chartview.update();
        }
    });
}

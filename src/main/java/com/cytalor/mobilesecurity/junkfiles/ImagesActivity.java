/*
 * Shows a three-column grid of the images from MediaFactory. Each item's state icon toggles a
 * check mark, and labels show how many images are checked and their total formatted size. A toggle
 * updates count and total_size in place, then posts message 0 with the tapped icon and its
 * MediaInfo; the handler swaps the icon and rewrites both labels. The clean button asks
 * MediaFactory to delete the checked images and refreshes the grid. Tapping an item opens
 * GalleryActivity at that index through the "position" extra.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.bean.MediaInfo;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.MediaFactory;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.List;

public class ImagesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FileInfo info;
    private List<MediaInfo> datas;
    private long total_size;
    private int count;
    private ImagesAdapter adapter;
    /**
     * MediaFactory picks which images go by their checked flag. This listener only refreshes the
     * grid after the call.
     */
    private View.OnClickListener cleanBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MediaFactory factory = MediaFactory.getInstance();
            factory.deleteCheckedImage(ImagesActivity.this);

            adapter.notifyDataSetChanged();
        }
    };
    private View.OnClickListener stateOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Expects each state icon to carry its Integer index into datas as its tag; a null tag
            // fails the unboxing.
            int position = (Integer) v.getTag();
            MediaInfo info = datas.get(position);
            info.setCheck(!info.isCheck());

            // Example: checking images of 1 MB and 500 KB gives count 2 and a total of 1.5 MB.
            // Unchecking the 500 KB one leaves count 1 and 1 MB.
            if (info.isCheck()) {
                count++;
                total_size += info.getSize();
            } else {
                count--;
                total_size -= info.getSize();
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);

            // The icon travels in msg.obj and the MediaInfo in the Bundle. The handler reads the
            // check flag from the bundled info to pick the icon.
            Message msg = handler.obtainMessage();
            msg.obj = v;
            msg.what = 0;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 is the only code handled, and msg.obj must be the clicked
                    // ImageView.
                    ImageView state = (ImageView) msg.obj;
                    Bundle bundle = msg.getData();
                    MediaInfo info = (MediaInfo) bundle.getSerializable("info");
                    if (info.isCheck()) {
                        state.setImageResource(R.drawable.tc_junkfile_item_state_click);
                    } else {
                        state.setImageResource(R.drawable.tc_junkfile_item_state);
                    }

                    showSelectedCountAndSize();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_layout_junkfiles_image);

        // initData runs first because initTitle needs info for the title text.
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Optional FileInfo under "file_info"; without it the title is left empty.
            info = (FileInfo) bundle.get("file_info");
        }

        datas = MediaFactory.getInstance().getImageData();
    }

    private void initView() {
        TextView text = (TextView) findViewById(R.id.tc_text_clean_junkfiles);
        text.setText(R.string.tc_clean);
        text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));

        View btn = findViewById(R.id.tc_btn_image_junkfiles);
        btn.setOnClickListener(cleanBtnOnClickListener);

        TextView countText = (TextView) findViewById(R.id.tc_select_count);
        countText.setText("Selected:0");
        countText.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));

        TextView sizeText = (TextView) findViewById(R.id.tc_total_size);
        sizeText.setText("0K");
        sizeText.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_LIGHT));

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setNumColumns(3);
        gridview.setCacheColorHint(0);

        gridview.setLayoutAnimation(JunkFilesUtils.getListAnim());
        adapter = new ImagesAdapter(this, datas, gridview);
        gridview.setAdapter(adapter);

        // Hands the adapter the check toggle it uses for each item's state icon.
        adapter.setStateOnClickListener(stateOnClickListener);
        gridview.setOnItemClickListener(this);

    }

    private void initTitle() {
        View view = findViewById(R.id.layout_title);
        view.setBackgroundColor(getResources().getColor(R.color.tc_lgnore_list_blue));

        TextView title = (TextView) findViewById(R.id.title);
        if (info != null) {
            title.setText(info.getName());
        } else {
            title.setText("");
        }
        title.setOnClickListener(this);

        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.tc_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.title:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // GalleryActivity reads this index back from its "position" extra. Both screens load their
        // list from MediaFactory.getImageData.
        bundle.putInt("position", position);
        ToolUtils.presentContext(this, GalleryActivity.class, bundle);
    }

    /**
     * 显示选中的个数和总大小
     */
    private void showSelectedCountAndSize() {
        // Rebuilds both labels from the running count and total_size, not from datas.
        TextView countText = (TextView) findViewById(R.id.tc_select_count);
        countText.setText("Selected:" + count);

        TextView sizeText = (TextView) findViewById(R.id.tc_total_size);
        sizeText.setText(FileToolUtils.formatFileSize(total_size));
    }
}

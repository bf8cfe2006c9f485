/*
 * Browses one directory level at a time, starting from the FileInfo passed in the intent under
 * "file_info", and lists its entries through FileManagerAdapter over the shared datas list. A
 * horizontal strip of buttons in layout_add acts as a path trail. Opening a type-0 entry appends a
 * button for it through the handler, and tapping a button drops every later button and reloads the
 * list from that button's path. Each reload clears datas, refills it with
 * FileToolUtils.getFileFromDirectory and calls notifyDataSetChanged. Row check images toggle each
 * entry's check flag, and the clean button hands datas to FileToolUtils.deleteListFile.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagerActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private HorizontalScrollView scrollview;
    private LinearLayout layout_add;
    /**
     * Starting directory from the intent, and the root of the path trail.
     */
    private FileInfo info;
    private FileManagerAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; it is changed in place and never
     * replaced, so the adapter always sees the current contents.
     */
    private List<FileInfo> datas = new ArrayList<FileInfo>();

    private View.OnClickListener cleanBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // This handler's switch acts only on codes 0 and 1, so messages with any other code
            // that reach it are ignored.
            FileToolUtils.deleteListFile(datas, handler, 3, 4);
            adapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener selectedOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The adapter stores the row position as the state image's tag on each bind, so this
            // indexes the entry currently shown in that row.
            int position = (Integer) v.getTag();
            FileInfo info = datas.get(position);
            info.setCheck(!info.isCheck());
            adapter.notifyDataSetChanged();
        }
    };

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both 0 and DIRECTORY_BUTTON append a trail button for the FileInfo in obj.
            switch (msg.what) {
                case 0:
                case FileManagerActivity.DIRECTORY_BUTTON:
                    addButton((FileInfo) msg.obj);
                    break;
            }
        }

    };

    private static final int DIRECTORY_BUTTON = 1;


    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = (String) v.getTag();
            boolean afterClicked = false;
            int count = layout_add.getChildCount();
            // Nothing happens when the root button is tapped while it is the only one; any other
            // tap trims the trail and reloads.
            if (!path.equals(info.getPath()) || count != 1) {
                // drop every path button after the one that was clicked
                for (int i = 0; i < count; i++) {
                    View view = layout_add.getChildAt(i);
                    String tag = (String) view.getTag();
                    Log.i("TAG", tag);
                    if (afterClicked) {
                        // Removing a view shifts later views left, so count and i both step back
                        // to examine the view now at i. With buttons A, B, C, D and B tapped, A
                        // and B are kept. C is removed at i=2, then D, now at index 2, is removed
                        // too, and the loop ends with count 2.
                        layout_add.removeViewAt(i);
                        count--;
                        i--;
                        continue;
                    }
                    if (path.equals(tag)) {
                        afterClicked = true;
                    }
                }
                Log.i("TAG", "============>" + path);
                datas.clear();
                FileToolUtils.getFileFromDirectory(path, datas);
                adapter.notifyDataSetChanged();
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_layout_junkfiles_file_manager);
        // Order matters: initData sets info and fills datas, initTitle reads info for the title,
        // and initView builds the adapter over datas and adds the first trail button from info.
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, info stays null and datas stays empty; initTitle falls back to an empty
        // title, while addButton in initView reads info's path.
        if (bundle != null) {
            info = (FileInfo) bundle.get("file_info");
            FileToolUtils.getFileFromDirectory(info.getPath(), datas);
        }
    }

    private void initView() {
        TextView text = (TextView) findViewById(R.id.tc_text_clean_junkfiles);
        text.setText(R.string.tc_clean);
        text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
        View btn = findViewById(R.id.tc_btn_image_junkfiles);
        btn.setOnClickListener(cleanBtnOnClickListener);
        ListView listview = (ListView) findViewById(R.id.listview);
        listview.setVerticalScrollBarEnabled(true);
        ImageView footer = new ImageView(this);
        footer.setImageResource(R.drawable.tc_junk_finish);
        footer.setVisibility(View.INVISIBLE);
        // The footer image is added invisible and not selectable, so it only adds space at the end
        // of the list.
        listview.addFooterView(footer, null, false);
        listview.setLayoutAnimation(JunkFilesUtils.getListAnim());
        listview.setOnItemClickListener(this);
        adapter = new FileManagerAdapter(this, datas);
        listview.setAdapter(adapter);
        // getView wires each row's state image only while this listener is non-null, and rows
        // bound before this call get it on their next bind.
        adapter.setSelectedOnClickListener(selectedOnClickListener);
        scrollview = (HorizontalScrollView) findViewById(R.id.scroll_view);
        scrollview.setHorizontalScrollBarEnabled(true);
        layout_add = (LinearLayout) findViewById(R.id.layout_add);
        layout_add.setOrientation(LinearLayout.HORIZONTAL);
        addButton(info);
    }

    private void initTitle() {
        View view = findViewById(R.id.layout_title);
        view.setBackgroundColor(getResources().getColor(R.color.tc_lgnore_list_blue));
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        if (info != null) {
            title.setText(info.getName());
        } else {
            title.setText("");
        }
        // Tapping the title closes the activity through onClick.
        title.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.tc_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_btn:
                Log.i("TAG","___________");
                View btn = findViewById(R.id.tc_btn_image_junkfiles);
                Animation anim = AnimationUtils.loadAnimation(this,
                        R.anim.tc_translate_down);
                btn.startAnimation(anim);
                anim.startNow();
                break;
            case R.id.img_back:
            case R.id.title:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        FileInfo info = datas.get(position);
        // Type 0 entries are opened like folders and added to the trail; clicks on other types do
        // nothing.
        switch (info.getType()) {
            case 0:
                Message msg = handler.obtainMessage();
                msg.what = FileManagerActivity.DIRECTORY_BUTTON;
                msg.obj = info;
                // The trail button is added later, when the handler processes this message, while
                // the list reload below runs at once.
                handler.sendMessage(msg);
                datas.clear();
                FileToolUtils.getFileFromDirectory(info.getPath(), datas);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void addButton(FileInfo f_info) {
        // Scans the folder once for any child directory. listFiles returns null for a path that is
        // not a readable directory, which leaves hasSubfolder false.
        boolean hasSubfolder = false;
        File file = new File(f_info.getPath());
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    hasSubfolder = true;
                }
            }
        }
        Button button = new Button(this);
        button.setBackgroundResource(0);
        button.setGravity(Gravity.CENTER_VERTICAL);
        // Only buttons whose folder has subfolders get the drawable on their right side.
        if (hasSubfolder) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.tc_img_download),
                    null);
        }
        button.setText(f_info.getName());
        button.setOnClickListener(btnOnClickListener);
        button.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BLACK));
        // btnOnClickListener compares this path tag to find the tapped button and reloads from it.
        button.setTag(f_info.getPath());
        layout_add.addView(button);
    }


}

/*
 * Lists music files offered for cleaning, lets the user tick them and delete the ticked ones, and
 * opens a file in an external audio player on tap. The list comes from the MediaFactory singleton,
 * and the activity and MusicAdapter share that same List object. So a tick made through
 * selectedOnClickListener changes the entry the adapter draws, and notifyDataSetChanged is enough
 * to redraw it. The optional file_info extra only supplies the title.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.FileInfo;
import com.cytalor.mobilesecurity.bean.MediaInfo;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.MediaFactory;

import java.util.List;

public class MusicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MusicAdapter adapter;
    private List<MediaInfo> datas;

    private FileInfo info;
    /**
     * Each row's state icon carries its row position as its tag, set in MusicAdapter.getView. A
     * tap flips that entry's check flag in the shared list and redraws the rows.
     */
    private View.OnClickListener selectedOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) { // 设置是否选中的时候
            int position = (Integer) v.getTag();
            MediaInfo info = datas.get(position);
            info.setCheck(!info.isCheck());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_layout_junkfiles_music);
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {

            // Without extras or this key, info stays null and the title is left empty.
            info = (FileInfo) bundle.get("file_info");
        }
        // 获取音乐数据
        datas = MediaFactory.getInstance().getMusicData();
    }

    private void initView() {
        View view = this.findViewById(R.id.tc_btn_clean_junkfiles);
        view.setOnClickListener(cleanBtnOnClickListener);
        TextView text = (TextView) findViewById(R.id.tc_text_clean_junkfiles);
        text.setText("Clean Junk");
        text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
        ListView listview = (ListView) findViewById(R.id.listview);
        listview.setVerticalScrollBarEnabled(true);
        ImageView footer = new ImageView(this);
        footer.setImageResource(R.drawable.tc_junk_finish);

        // The footer is invisible and added as not selectable, so it takes space at the end of the
        // list but gives no item clicks. It is added before setAdapter, which older ListView
        // versions require.
        footer.setVisibility(View.INVISIBLE);
        listview.addFooterView(footer, null, false);
        // Rows enter with the staggered fade-and-slide from JunkFilesUtils.getListAnim.
        listview.setLayoutAnimation(JunkFilesUtils.getListAnim());
        adapter = new MusicAdapter(this, datas);
        listview.setAdapter(adapter);
        // getView attaches the icon listener only when one has been set.
        adapter.setSelectedOnClickListener(selectedOnClickListener);
        listview.setOnItemClickListener(this);
    }

    private View.OnClickListener cleanBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) { // 删除选定的文件
            // MediaFactory decides what to delete from each entry's check flag, and the adapter is
            // then redrawn from the shared list.
            MediaFactory.getInstance().deleteCheckedMusic(getApplicationContext());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * title
     */
    private void initTitle() {
        View view = findViewById(R.id.layout_title);
        view.setBackgroundColor(getResources().getColor(R.color.tc_bule_03));
        TextView title = (TextView) findViewById(R.id.title);
        if (info != null)
            title.setText(info.getName());
        else
            title.setText("");
        // A tap on the title reaches onClick, which finishes the activity.
        title.setOnClickListener(this);
        ImageView button = (ImageView) findViewById(R.id.img_back);
        button.setVisibility(View.VISIBLE);
        button.setImageResource(R.drawable.tc_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
            case R.id.title:
                this.finish();
                break;
        }
    }

    /**
     * Messages 1 and 2 both hide the clean button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    View view = findViewById(R.id.tc_btn_clean_junkfiles);
                    view.setVisibility(View.GONE);
                    break;
                case 2:
                    view = findViewById(R.id.tc_btn_clean_junkfiles);
                    view.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes datas directly. This holds because the list has no header and its only
        // footer is not selectable.
        MediaInfo info = datas.get(position);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("file://" + info.getPath());
        intent.setDataAndType(uri, "audio/*");
        startActivity(intent);
    }
}

/*
 * Shows the video list from MediaFactory in a ListView with a clean button. Tapping a row's state
 * button toggles that video's check flag; the clean button deletes the checked videos through
 * MediaFactory and redraws the list; tapping a row opens the video in an external viewer.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class VideoActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private FileInfo info;
	private List<MediaInfo> datas;
	private VideoAdapter adapter;
	/**
	 * After the delete, the adapter is told to redraw from the list it was given in initView.
	 */
	private OnClickListener cleanBtnOnClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			MediaFactory.getInstance().deleteCheckedVideo(VideoActivity.this);
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Messages with what 1 or 2 both hide the clean button.
	 */
	private Handler handler=new Handler(){

		@Override   
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case 1:{
				View btn=findViewById(R.id.tc_btn_clean_junkfiles);
				btn.setVisibility(View.GONE); 
			} break;
			case 2:{
				View btn=findViewById(R.id.tc_btn_clean_junkfiles);
				btn.setVisibility(View.GONE);
			} break;
			}
			
		}
		
	};
	private OnClickListener selectedOnClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the row position written by VideoAdapter.getView, used as an index into
			// datas.
			int position=(Integer)v.getTag();
			MediaInfo info=datas.get(position);
			info.setCheck(!info.isCheck());
			adapter.notifyDataSetChanged();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_layout_junkfiles_music); 
		// initData must run first: initTitle reads info and initView hands datas to the adapter.
		initData();
		initTitle();
		initView();
	}


	private void initData() {
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null)
			this.info=(FileInfo)bundle.get("file_info");
		datas=MediaFactory.getInstance().getVideoData();
	}
	
	private void initView(){
		View btn=findViewById(R.id.tc_btn_clean_junkfiles);
		btn.setOnClickListener(cleanBtnOnClickListener);
		TextView btnText=(TextView) findViewById(R.id.tc_text_clean_junkfiles);
		btnText.setText("Clean Junk");
		btnText.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
		ListView listview=(ListView) findViewById(R.id.listview);
		listview.setVerticalScrollBarEnabled(true);
		ImageView footer=new ImageView(this);
		footer.setImageResource(R.drawable.tc_junk_finish);
		footer.setVisibility(View.INVISIBLE);
		// The footer is invisible and not selectable; since it comes after all rows, list
		// positions still equal indexes into datas in onItemClick.
		listview.addFooterView(footer,null,false);
		listview.setLayoutAnimation(JunkFilesUtils.getListAnim());
		adapter=new VideoAdapter(this,datas);
		listview.setAdapter(adapter);
		adapter.setSelectedOnClickListener(selectedOnClickListener);
		listview.setOnItemClickListener(this);
	}

	private void initTitle() {
		View titleLayout=findViewById(R.id.layout_title);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.tc_bule_03));
		TextView titleText=(TextView) findViewById(R.id.title);
		if(info!=null)
			titleText.setText(info.getName());
		else 
			titleText.setText("");
		titleText.setOnClickListener(this);
		ImageView backBtn=(ImageView) findViewById(R.id.img_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.tc_back);
		backBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon and the title both close the screen.
		case R.id.img_back:
		case R.id.title:{
			finish();
			}break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MediaInfo info=datas.get(position);
		Intent intent=new Intent(Intent.ACTION_VIEW);
		Uri uri=Uri.parse("file://"+info.getPath());
		intent.setDataAndType(uri, "video/*");
		startActivity(intent);
		
	}
	
}

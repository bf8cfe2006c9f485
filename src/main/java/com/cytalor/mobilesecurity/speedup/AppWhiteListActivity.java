/*
 * Shows the whitelist rows stored through SQLImpl in a pinned-header list split into two sections
 * by type. It also keeps a separate list, info, taken from the starting intent. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy edits info for two custom actions.
 * Each onResume calls initData, which builds the sections on the first load and later rebuilds
 * them only when the query returns more rows than that first load did. The TextViewChange callback
 * invalidates the adapter so the list redraws.
 */
package com.cytalor.mobilesecurity.speedup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.db.SQLImpl;
import com.cytalor.mobilesecurity.listener.TextViewChangeListener;
import com.cytalor.mobilesecurity.speedup.adapter.RunningRemoveAdapter;
import com.cytalor.mobilesecurity.weight.MySectionIndexer;
import com.cytalor.mobilesecurity.weight.PinnedHeaderListView;

import java.util.ArrayList;

public class AppWhiteListActivity extends BaseActivity implements
		View.OnClickListener, TextViewChangeListener {

	private PinnedHeaderListView white_list;
	private RunningRemoveAdapter adapter;
	private SQLImpl impl;
	/**
	 * Section titles: index 0 holds rows of type 0 and index 1 rows of every other type, matching
	 * the counts array.
	 */
	private String[] sections = { "My list", "Default list" };
	private MySectionIndexer mIndexer;
	/**
	 * Row count per section, the same length as sections, handed to MySectionIndexer.
	 */
	private int[] counts;
	/**
	 * info is the list from the starting intent that broadcasts edit; data is the first database
	 * query shown in the list.
	 */
	private ArrayList<CleanUpInfo> info,data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_white_list);
		initTitle();
		initView();
		initBroast();
	}
	
	private void initBroast(){
		broast = new ListChangeBroast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cytalor.speedwhitelistchange");
		filter.addAction("com.cytalor.speedwhitelistchange_add");
		registerReceiver(broast, filter);
	}

	private ListChangeBroast broast;
	/**
	 * Keeps info in step with whitelist changes. The remove action deletes the first entry whose
	 * package name matches the extra, and the add action inserts the extra at the front. Only info
	 * changes here; the visible list is rebuilt from the database in initData.
	 */
	class ListChangeBroast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.cytalor.speedwhitelistchange")){
				CleanUpInfo clean = (CleanUpInfo)intent.getExtras().get("com.cytalor.speedwhitelistchange.name");
				int size = info.size();
				// The break right after the removal keeps the loop from reading past the shortened
				// list.
				for(int i=0;i<size;i++){
					if(clean.getPackagename().equals(info.get(i).getPackagename())){
						info.remove(i);
						break;
					}
				}
			}else if(intent.getAction().equals("com.cytalor.speedwhitelistchange_add")){
				CleanUpInfo clean = (CleanUpInfo)intent.getExtras().get("com.cytalor.speedwhitelistchange.name");
				info.add(0, clean);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initBroast.
		unregisterReceiver(broast);
	}

	private void initTitle() {
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setImageResource(R.drawable.tc_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tc_lgnore_list);
		title.setOnClickListener(this);
		((ImageView)findViewById(R.id.menu)).setImageResource(R.drawable.tc_white_list_add_img_press);
		findViewById(R.id.title_relalayout).setBackgroundResource(R.drawable.tc_white_bg_);
	}

	private void initView() {
		impl = new SQLImpl(this);
		white_list = (PinnedHeaderListView) findViewById(R.id.white_list);
		info = (ArrayList<CleanUpInfo>)getIntent().getExtras().get("white_list");
		// Allocated here for the first load; later reloads replace it with a fresh array.
		counts = new int[sections.length];
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		// First load: tally rows by type, then attach the adapter, the scroll listener and the
		// pinned header. A null or empty query leaves no adapter set.
		if(data==null){
			data = impl.query();
			if (data != null && data.size() > 0) {
				int size = data.size();
				// Example: rows of types 0, 0 and 2 give counts {2, 1}.
				for (int i = 0; i < size; i++) {
					if (data.get(i).getType() == 0) {
						counts[0]++;
					} else {
						counts[1]++;
					}
				}
				mIndexer = new MySectionIndexer(sections, counts);
				adapter = new RunningRemoveAdapter(this, mIndexer, data, this);
				white_list.setAdapter(adapter);
				white_list.setOnScrollListener(adapter);
				white_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(
						R.layout.tc_white_list_title_layout, white_list, false));
			}
		}else{
			// Rebuild the list only when entries were added since the first load
			ArrayList<CleanUpInfo> datas = impl.query();
			// data is never reassigned, so each later query is measured against the first load's
			// row count. A fresh counts array keeps the new tally from adding to the old one.
			if (datas != null && datas.size() > data.size()) {
				counts = new int[sections.length];
				int size = datas.size();
				for (int i = 0; i < size; i++) {
					if (datas.get(i).getType() == 0) {
						counts[0]++;
					} else {
						counts[1]++;
					}
				}
				mIndexer = new MySectionIndexer(sections, counts);
				adapter = new RunningRemoveAdapter(this, mIndexer, datas, this);
				white_list.setAdapter(adapter);
				white_list.setOnScrollListener(adapter);
				white_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(
						R.layout.tc_white_list_title_layout, white_list, false));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
		case R.id.title:
			finish();
			break;
		case R.id.menu:
			// A failure to start the activity is printed and otherwise ignored.
			try{
				Intent it = new Intent();
				it.setClass(this, AddWhiteActivity.class);
				// Passes info under "white_list", the key AddWhiteActivity reads.
				it.putExtra("white_list", info);
				startActivity(it);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void TextViewChange(Integer size) {
		// Uses the adapter built in initData.
		adapter.notifyDataSetInvalidated();
	}

}

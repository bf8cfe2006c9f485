/*
 * Shows the CleanUpInfo entries passed in the starting intent under "white_list", bound through a
 * RunningAdapter. onCreate styles the title bar and then builds the list. Both the back image and
 * the title text finish the activity.
 */
package com.cytalor.mobilesecurity.speedup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.CleanUpInfo;
import com.cytalor.mobilesecurity.speedup.adapter.RunningAdapter;

import java.util.ArrayList;

public class AddWhiteActivity extends BaseActivity implements View.OnClickListener {

	private RunningAdapter adapter;
	private ArrayList<CleanUpInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_add_white_list);
		initTitle();
		initView();
	}

	private void initTitle() {
		findViewById(R.id.layout_title).setBackgroundResource(R.drawable.tc_white_bg_);
		ImageView img_back = (ImageView)findViewById(R.id.img_back);
		img_back.setImageResource(R.drawable.tc_back);
		img_back.setVisibility(View.VISIBLE);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(R.string.tc_run_white_list);
		
		img_back.setOnClickListener(this);
		// The title text acts as a second back control; onClick treats both ids alike.
		title.setOnClickListener(this);
	}

	private void initView() {
		ListView add_list = (ListView) findViewById(R.id.add_list);
		// The unchecked cast assumes the starter put an ArrayList of CleanUpInfo under this key,
		// as AppWhiteListActivity does.
		list = (ArrayList<CleanUpInfo>) getIntent().getExtras().get("white_list");
		adapter = new RunningAdapter(this, list);
		add_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
		case R.id.title:
			finish();
			break;
		}
	}

}

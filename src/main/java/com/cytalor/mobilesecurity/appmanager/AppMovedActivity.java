/*
 * Shows the list of moved apps that the launching screen passes in the intent extras under
 * "app_moved_data" as a serializable ArrayList of AppPackageInfo. onCreate sets the layout, then
 * initView reads that list, sets up the title bar and binds the list to an AppMovedAdapder.
 * Tapping either the back image or the title closes the screen.
 */
package com.cytalor.mobilesecurity.appmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.appmanager.adapter.AppMovedAdapder;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.ArrayList;

public class AppMovedActivity extends BaseActivity implements View.OnClickListener{

	private ListView app_moved_list;
	private ArrayList<AppPackageInfo> datas;
	private AppMovedAdapder adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_app_moved);
		
		initView();
	}

	private void initView() {
		// The intent must carry this extra, and it has to be read before initTitle, which uses
		// datas.size() in the title.
		datas = (ArrayList<AppPackageInfo>) getIntent().getExtras().getSerializable("app_moved_data");
		initTitle();	
		app_moved_list = (ListView) findViewById(R.id.app_moved_list);
		adapter = new AppMovedAdapder(this,datas);
		app_moved_list.setAdapter(adapter);
		
	}

	private void initTitle() {
		ImageView back_img = (ImageView) findViewById(R.id.img_back);
		back_img.setVisibility(View.VISIBLE);
		back_img.setImageResource(R.drawable.tc_back);
		back_img.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		// The title shows the item count, so a list of 3 apps gives the moved-apps label followed
		// by "(3)".
		title.setText(getString(R.string.tc_moved_apps)+"("+datas.size()+")");
		title.setOnClickListener(this);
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

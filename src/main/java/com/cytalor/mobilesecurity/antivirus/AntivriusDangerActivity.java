/*
 * Lists the apps a scan found dangerous, as handed over by the caller, and shows how many there
 * are above the list. The back arrow and the title both close the screen, and the title bar's menu
 * view is hidden.
 */
package com.cytalor.mobilesecurity.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.antivirus.adapter.AntivriusDangerAdapter;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.ArrayList;

public class AntivriusDangerActivity extends BaseActivity implements
		View.OnClickListener {

	private ArrayList<AppPackageInfo> dangerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_antivrius_danger);
		// initTitle runs after setContentView because it looks up views in the inflated layout.
		initTitle();
		initView();
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setImageResource(R.drawable.tc_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tc_antivrius_scan_title);
		title.setOnClickListener(this);
		TextView tc_title_memu = (TextView) findViewById(R.id.tc_title_memu);
		tc_title_memu.setVisibility(View.GONE);
	}

	private void initView() {
		// The caller must supply the list under this key; its size fills the counter, so an empty
		// list shows 0 above an empty list view.
		dangerInfo = (ArrayList<AppPackageInfo>) getIntent().getExtras()
				.getSerializable("scan_danger_info");
		TextView danger_size = (TextView) findViewById(R.id.danger_size);
		danger_size.setText(String.valueOf(dangerInfo.size()));
		ListView antivrius_danger_list = (ListView) findViewById(R.id.antivrius_danger_list);
		AntivriusDangerAdapter adapter = new AntivriusDangerAdapter(this,
				dangerInfo);
		antivrius_danger_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
		case R.id.title:
			finish();
			break;
		case R.id.tc_title_memu:
			Intent itClean = new Intent();
			itClean.setClass(this, PrivacyCleanActivity.class);
			startActivity(itClean);
			break;
		default:
			break;
		}
	}
}

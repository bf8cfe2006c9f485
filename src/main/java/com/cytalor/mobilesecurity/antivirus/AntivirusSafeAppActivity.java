/*
 * Shows the safe apps handed over by the caller as a list, sorted in descending order of their
 * system flag, and opens a read-only detail dialog for a tapped app. The list arrives as a
 * serialized extra and is sorted once in place before it goes to the adapter, so a tapped position
 * indexes the same sorted list. The title and the back arrow both close the screen.
 */
package com.cytalor.mobilesecurity.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.Comparator.AntivirusSystemComparable;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.antivirus.adapter.AntivirusSafeAdapter;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.TimeUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AntivirusSafeAppActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Holds the sorted list that the adapter shows; onItemClick looks entries up in it by
	 * position, so it must keep that order after initView.
	 */
	private ArrayList<AppPackageInfo> appList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_antirvirus_safe);
		intiTitle();
		initView();
	}

	private void intiTitle() {
		TextView titel = (TextView) findViewById(R.id.title);
		titel.setOnClickListener(this);
		titel.setText(R.string.tc_safe_apps);
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setBackgroundResource(R.drawable.tc_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	private void initView() {

		// The caller must put an ArrayList of AppPackageInfo under this key; the cast is
		// unchecked, so a wrong element type only shows up when entries are used.
		appList = (ArrayList<AppPackageInfo>) getIntent().getExtras()
				.getSerializable("com.cytalor.safe.apps");
		AntivirusSystemComparable compare = new AntivirusSystemComparable();
		// Sorting before the adapter is built means the rows, and the positions onItemClick
		// receives, follow comparator order.
		Collections.sort(appList, compare);
		AntivirusSafeAdapter adapter = new AntivirusSafeAdapter(this, appList);
		ListView tc_safe_list = (ListView) findViewById(R.id.tc_safe_list);
		tc_safe_list.setAdapter(adapter);
		tc_safe_list.setOnItemClickListener(this);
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
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is set, so the custom layout replaces the
		// one AlertDialog builds when it is first shown.
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.tc_list_item_dialog);
		AppPackageInfo info = appList.get(position);
		ImageView dialog_icon = (ImageView) window.findViewById(R.id.dialog_icon);
		// ToolUtils.getAppIcon hands back any icon as a BitmapDrawable, so the cast holds.
		dialog_icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
				((BitmapDrawable) ToolUtils.getAppIcon(this, info.getPackageName())).getBitmap(),
				2.0F));
		TextView dialog_title_text = (TextView) window.findViewById(R.id.dialog_title_text);
		dialog_title_text.setText(ToolUtils.getAppName(this, info.getPackageName()));
		TextView dialog_title_content = (TextView) window.findViewById(R.id.dialog_title_content);
		dialog_title_content.setText(info.getVersionName());
		TextView dialog_title_date = (TextView) window.findViewById(R.id.dialog_title_date);
		// The date and size rows of the dialog layout are reused: the date row here labels the
		// package name and the size row labels the install date.
		dialog_title_date.setText(R.string.tc_package_name);
		TextView dialog_title_date_content = (TextView) window
				.findViewById(R.id.dialog_title_date_content);
		dialog_title_date_content.setText(info.getPackageName());
		TextView dialog_title_size = (TextView) window.findViewById(R.id.dialog_title_size);
		dialog_title_size.setText(R.string.tc_install_date);
		TextView dialog_title_size_content = (TextView) window
				.findViewById(R.id.dialog_title_size_content);
		dialog_title_size_content.setText(TimeUtils.toTime(info.getFirstInstallTime()));
		Button ok = (Button) window.findViewById(R.id.dialog_btn_ok);
		// The dialog only displays details, so OK is hidden and the cancel button, relabelled as
		// OK, just dismisses it.
		ok.setVisibility(View.GONE);
		Button cancel = (Button) window.findViewById(R.id.dialog_btn_cancel);
		cancel.setText(R.string.tc_ok);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}

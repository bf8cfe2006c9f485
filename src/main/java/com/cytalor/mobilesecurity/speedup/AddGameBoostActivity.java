/*
 * Loads the installed apps on a background task and lists only those whose package is not already
 * stored in the game boost table. onCreate runs initView first, which creates the
 * SQLGameBoostImpl, so the handler can query it when results arrive. GetAppTask fills datas off
 * the main thread, then onPostExecute sends message 2 to the handler. The handler drops packages
 * returned by impl.queryString and binds the rest to an AddGameBoostAdapter. The back image
 * finishes the activity.
 */
package com.cytalor.mobilesecurity.speedup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.db.SQLGameBoostImpl;
import com.cytalor.mobilesecurity.speedup.adapter.AddGameBoostAdapter;
import com.cytalor.mobilesecurity.utils.AppInfoUtils;

import java.util.ArrayList;

public class AddGameBoostActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView add_game_boost_list;
	private GetAppTask task;
	private SQLGameBoostImpl impl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_add_game_boost);
		initView();
		initData();
	}

	private void initView() {
		impl = new SQLGameBoostImpl(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tc_game_boost_add);
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setImageResource(R.drawable.tc_back);
		back.setOnClickListener(this);
		add_game_boost_list = (ListView) findViewById(R.id.add_game_boost_list);
	}

	private void initData() {
		// Starts the task at most once per activity instance; a second call finds task set and
		// does nothing.
		if (task == null) {
			task = new GetAppTask();
			task.execute();
		}
	}

	/**
	 * Replaced whole by the background task, then read and filtered by the handler on the main
	 * thread.
	 */
	private ArrayList<AppPackageInfo> datas = new ArrayList<AppPackageInfo>();

	class GetAppTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			datas = AppInfoUtils.getInstalledApps(AddGameBoostActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Message 2 is the only case the handler acts on.
			Message msg = handler.obtainMessage();
			msg.obj = datas;
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	private AddGameBoostAdapter adapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (datas != null) {
					// Hide apps that are already in the game boost list
					ArrayList<String> listString  =impl.queryString();
					// When the query returns null or an empty list, no filtering happens and every
					// installed app is listed.
					if(listString!=null&&listString.size()>0){
						int size = datas.size();
						// Lowering size and i after a removal makes the loop recheck slot i, which
						// now holds the next element. Example: size 3 with a match at index 1
						// leaves size 2, and the next pass reads the former index 2 at index 1.
						for(int i=0;i<size;i++){
							if(listString.contains(datas.get(i).getPackageName())){
								datas.remove(i);
								size--;
								i--;
							}
						}
					}
					adapter = new AddGameBoostAdapter(AddGameBoostActivity.this, datas);
					add_game_boost_list.setAdapter(adapter);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}

}

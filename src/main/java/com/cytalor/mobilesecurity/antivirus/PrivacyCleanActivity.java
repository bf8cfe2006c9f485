/*
 * Shows a privacy-clean screen with rows for saved bookmarks, saved search history, one app
 * reported through a handler, and shortcuts to the dialer and to SMS compose. onCreate sets the
 * layout, binds views, then loads data. That order matters because initData writes into the views
 * that initView finds. Bookmarks and search history are read from DBProvider and decide which rows
 * and the clean-all button are visible. AppInfoUtils.getPrivacyApps is handed appHandler, which
 * fills the app row and stores its package name for that row's click. onClick routes taps by view
 * id: cleaning deletes the checked data, other rows start outside screens, and the title closes
 * the screen.
 */
package com.cytalor.mobilesecurity.antivirus;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.BookmarksBean;
import com.cytalor.mobilesecurity.db.DBProvider;
import com.cytalor.mobilesecurity.utils.AppInfoUtils;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;

import java.util.ArrayList;

public class PrivacyCleanActivity extends BaseActivity implements View.OnClickListener {

	private TextView tc_social_name, tc_social_content;
	private TextView tc_browser_name, tc_browser_content;
	private TextView tc_history_name, tc_history_content;
	private TextView tc_manual_phone_name, tc_manual_phone_content;
	private TextView tc_manual_msg_name, tc_manual_msg_content;

	private ImageView tc_social_icon, tc_browser_icon, tc_history_icon;
	private ImageView tc_manual_phone_icon, tc_manual_msg_icon;

	private LinearLayout privacy_scoial_layout, privacy_browser_layout,
			privacy_history_layout;

	private RelativeLayout tc_manual_phone_relayout, tc_manual_msg_relayout,
			tc_social_relayout;

	private Button tc_clean_all;
	private CheckBox tc_browser_checkbox, tc_history_checkbox;

	/**
	 * Only the size of this list is used here, as the count in the history row; clearing history
	 * is a single DBProvider call, not per entry.
	 */
	private ArrayList<String> searchHistory;
	/**
	 * Loaded once in initData; the clean action deletes database rows by the ids of these entries.
	 */
	private ArrayList<BookmarksBean> bookmarks;

	/**
	 * Package shown in the social row and opened in settings when that row is tapped; stays empty
	 * until appHandler receives a non-empty package name.
	 */
	private String packageName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_privacy_clean);
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setImageResource(R.drawable.tc_back);
		back.setVisibility(View.VISIBLE);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tc_privacy);
		// Tapping the title closes the screen through onClick.
		title.setOnClickListener(this);
	}

	private void initView() {
		privacy_scoial_layout = (LinearLayout) findViewById(R.id.privacy_scoial_layout);

		tc_social_icon = (ImageView) findViewById(R.id.tc_social_icon);
		tc_social_name = (TextView) findViewById(R.id.tc_social_name);
		tc_social_content = (TextView) findViewById(R.id.tc_social_content);

		privacy_browser_layout = (LinearLayout) findViewById(R.id.privacy_browser_layout);

		tc_browser_icon = (ImageView) findViewById(R.id.tc_browser_icon);
		tc_browser_name = (TextView) findViewById(R.id.tc_browser_name);
		tc_browser_content = (TextView) findViewById(R.id.tc_browser_content);

		privacy_history_layout = (LinearLayout) findViewById(R.id.privacy_history_layout);

		tc_history_icon = (ImageView) findViewById(R.id.tc_history_icon);
		tc_history_name = (TextView) findViewById(R.id.tc_history_name);
		tc_history_content = (TextView) findViewById(R.id.tc_history_content);

		tc_manual_phone_icon = (ImageView) findViewById(R.id.tc_manual_phone_icon);
		tc_manual_phone_name = (TextView) findViewById(R.id.tc_manual_phone_name);
		tc_manual_phone_content = (TextView) findViewById(R.id.tc_manual_phone_content);

		tc_manual_msg_icon = (ImageView) findViewById(R.id.tc_manual_msg_icon);
		tc_manual_msg_name = (TextView) findViewById(R.id.tc_manual_msg_name);
		tc_manual_msg_content = (TextView) findViewById(R.id.tc_manual_msg_content);

		tc_clean_all = (Button) findViewById(R.id.tc_clean_all);
		tc_browser_checkbox = (CheckBox) findViewById(R.id.tc_browser_checkbox);
		tc_history_checkbox = (CheckBox) findViewById(R.id.tc_history_checkbox);

		tc_manual_phone_relayout = (RelativeLayout) findViewById(R.id.tc_manual_phone_relayout);
		tc_manual_msg_relayout = (RelativeLayout) findViewById(R.id.tc_manual_msg_relayout);
		tc_social_relayout = (RelativeLayout) findViewById(R.id.tc_social_relayout);
		// These three rows reach onClick by view id; the social row acts on packageName, which
		// appHandler sets.
		tc_manual_phone_relayout.setOnClickListener(this);
		tc_manual_msg_relayout.setOnClickListener(this);
		tc_social_relayout.setOnClickListener(this);

	}

	private void initData() {
		bookmarks = DBProvider.getBookmarks(this);
		searchHistory = DBProvider.getSearchHistory(this);
		// appHandler is a field initialised when the activity is constructed, so it already exists
		// here; the app row is filled only when a message arrives on it.
		AppInfoUtils.getPrivacyApps(PrivacyCleanActivity.this, appHandler);
		// The button shows if either list has at least one entry, and a null list counts as empty.
		// Example: 3 bookmarks and no history leaves it visible.
		if ((bookmarks != null && bookmarks.size() != 0)
				|| (searchHistory != null && searchHistory.size() != 0))
			tc_clean_all.setVisibility(View.VISIBLE);
		else
			tc_clean_all.setVisibility(View.GONE);

		if (bookmarks != null && bookmarks.size() > 0) {
			privacy_browser_layout.setVisibility(View.VISIBLE);
			// If no browser icon is found for the first package, icon and name come from the
			// second package instead. Both branches label the row with an app name, a tab and the
			// bookmark count, so 3 bookmarks gives the name followed by a tab and 3. The
			// BitmapDrawable cast requires that package's icon to be a bitmap drawable.
			if (ToolUtils.getBrowserIcon(PrivacyCleanActivity.this,
					"com.android.browser") == null) {
				tc_browser_icon
						.setImageBitmap(BitmapUtils
								.getRoundedCornerBitmap(
										((BitmapDrawable) ToolUtils
												.getAppIcon(
														PrivacyCleanActivity.this,
														"com.android.chrome"))
												.getBitmap(), 2.0f));
				tc_browser_name.setText(ToolUtils.getAppName(
						PrivacyCleanActivity.this, "com.android.chrome")
						+ "\t" + bookmarks.size());
			} else {
				tc_browser_icon
						.setImageBitmap(BitmapUtils
								.getRoundedCornerBitmap(
										((BitmapDrawable) ToolUtils
												.getAppIcon(
														PrivacyCleanActivity.this,
														"com.android.browser"))
												.getBitmap(), 2.0f));
				tc_browser_name.setText(ToolUtils.getAppName(
						PrivacyCleanActivity.this, "com.android.browser")
						+ "\t" + bookmarks.size());
			}
			tc_browser_content.setText(R.string.tc_browser_content);

		} else
			privacy_browser_layout.setVisibility(View.GONE);
		if (searchHistory != null && searchHistory.size() > 0) {
			privacy_history_layout.setVisibility(View.VISIBLE);
			// The label is the named package's app name, a tab and the number of saved searches.
			tc_history_name.setText(ToolUtils.getAppName(
					PrivacyCleanActivity.this, "com.android.vending")
					+ "\t" + searchHistory.size());
			tc_history_icon
					.setImageBitmap(BitmapUtils
							.getRoundedCornerBitmap(
									((BitmapDrawable) ToolUtils.getAppIcon(
											PrivacyCleanActivity.this,
											"com.android.vending")).getBitmap(),
									2.0f));
			tc_history_content
					.setText(R.string.tc_google_play_search_history);
		} else
			privacy_history_layout.setVisibility(View.GONE);

		// The call-log and SMS rows get fixed text and the launcher icon whatever data was loaded;
		// they only open other screens.
		tc_manual_phone_icon.setImageResource(R.drawable.ic_launcher);
		tc_manual_phone_name.setText(R.string.tc_call_logs);
		tc_manual_phone_content.setText(R.string.tc_call_logs_content);

		tc_manual_msg_icon.setImageResource(R.drawable.ic_launcher);
		tc_manual_msg_name.setText(R.string.tc_msm_title);
		tc_manual_msg_content.setText(R.string.tc_msm_content);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tc_clean_all:

			// Each checked box hides its row and deletes its data: bookmarks one by one by id,
			// search history with one DBProvider call.
			if (tc_browser_checkbox != null && tc_browser_checkbox.isChecked()) {
				privacy_browser_layout.setVisibility(View.GONE);
				// The size is read once; the loop works from the list loaded in initData, which
				// these deletes do not shrink.
				int size = bookmarks.size();
				for (int i = 0; i < size; i++) {
					DBProvider.deteleUrl(PrivacyCleanActivity.this, bookmarks
							.get(i).getId());
				}
			}
			if (tc_history_checkbox != null && tc_history_checkbox.isChecked()) {
				privacy_history_layout.setVisibility(View.GONE);

				DBProvider.detele(PrivacyCleanActivity.this);
			}

			// The button hides only when both boxes were checked; with one box checked it stays
			// visible.
			if (tc_browser_checkbox.isChecked()
					&& tc_history_checkbox.isChecked()) {
				tc_clean_all.setVisibility(View.GONE);
			}
			break;
		case R.id.title:
		case R.id.img_back:
			finish();
			break;
		case R.id.tc_manual_phone_relayout:
			// Analytics exceptions are swallowed, so a logging failure does not stop the action
			// that follows.
			try {
				FlurryAgent.logEvent("PrivacyItem");
			} catch (Exception ex) {
			}
			// If no activity handles the dial action, the exception is swallowed and the tap does
			// nothing.
			try {
				Intent callintent = new Intent();
				callintent.setAction(Intent.ACTION_CALL_BUTTON);
				startActivity(callintent); // 跳转到拨号界面
			} catch (Exception e) {
			}
			break;
		case R.id.tc_manual_msg_relayout:
			try {
				FlurryAgent.logEvent("PrivacyItem");
			} catch (Exception ex) {
			}
			// A SENDTO intent with an smsto: URI opens a messaging app's compose screen; a failed
			// start is swallowed below.
			Intent SMS_intent = new Intent(Intent.ACTION_SENDTO);
			SMS_intent.setData(Uri.parse("smsto:" + Uri.encode("")));
			try {
				startActivity(SMS_intent);
			} catch (Exception e) {
			}
			break;
		case R.id.tc_social_relayout:
			try {
				FlurryAgent.logEvent("PrivacyItem");
			} catch (Exception ex) {
			}
			// packageName is still empty if appHandler has not yet received a package; ToolUtils
			// gets it as is.
			ToolUtils.intentToSetting(PrivacyCleanActivity.this, packageName);
			break;
		}

	}

	/**
	 * Created without a Looper, so it binds to the thread that constructs the activity, the main
	 * thread, and handleMessage may update views. Only what == 1 is handled, and its obj must be
	 * an AppPackageInfo.
	 */
	Handler appHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AppPackageInfo info = (AppPackageInfo) msg.obj;
				// An empty package name leaves the row and packageName unchanged.
				if (!TextUtils.isEmpty(info.getPackageName())) {
					privacy_scoial_layout.setVisibility(View.VISIBLE);
					tc_social_icon
							.setImageBitmap(BitmapUtils
									.getRoundedCornerBitmap(
											((BitmapDrawable) ToolUtils
													.getAppIcon(
															PrivacyCleanActivity.this,
															info.getPackageName()))
													.getBitmap(), 2.0f));
					tc_social_name.setText(ToolUtils.getAppName(
							PrivacyCleanActivity.this, info.getPackageName()));
					tc_social_content.setText(R.string.tc_mm_content);
					packageName = info.getPackageName();
				}

				break;
			}
		};
	};
}

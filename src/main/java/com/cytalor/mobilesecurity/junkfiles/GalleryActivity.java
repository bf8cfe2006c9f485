/*
 * Full-screen pager over the image list from MediaFactory. It opens at the index passed in the
 * "position" extra and shows a "current/total" title, the current image's formatted size and a
 * bottom delete button. Selection changes and deletions both go through showSelectItem, which
 * posts message 1 so the handler rewrites the title and size label. Tapping an image flips isShow
 * and slides the button up or down. The animation listener posts message 2 at both ends so the
 * title bar and button follow isShow. The adapter holds the same list object as datas, so removals
 * here change what the gallery shows after notifyDataSetChanged.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalor.mobilesecurity.BaseActivity;
import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.MediaInfo;
import com.cytalor.mobilesecurity.utils.CreateFontUtils;
import com.cytalor.mobilesecurity.utils.FileToolUtils;
import com.cytalor.mobilesecurity.utils.MediaFactory;
import com.cytalor.mobilesecurity.weight.MySimpleGesture;
import com.cytalor.mobilesecurity.weight.PhotoGallery;

import java.util.List;

public class GalleryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private PhotoGallery gallery;
	private List<MediaInfo> datas;
	private int position = 0;
	private GalleryAdapter adapter;
	/**
	 * Message 1 carries a Bundle with a one-based "position", the "total" count and the byte
	 * "size". Message 2 carries nothing and reads isShow when it is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				Bundle bundle = msg.getData();
				TextView title = (TextView) findViewById(R.id.title);
				title.setText(new StringBuilder(String.valueOf(bundle.getInt("position"))).append("/").append(bundle.getInt("total")).toString());
				TextView clean_title = (TextView) findViewById(R.id.tc_title_memu);
				clean_title.setText(FileToolUtils.formatFileSize(bundle.getLong("size")));
				break;
			case 2:
				View view = findViewById(R.id.layout_title);
				// The title bar uses INVISIBLE and keeps its space, while the button uses GONE and
				// drops out of the layout.
				if (isShow) {
					btn_clean.setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);
				} else {
					btn_clean.setVisibility(View.GONE);
					view.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};
	private LinearLayout btn_clean;
	private boolean isShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_layout_junkfiles_gallery);

		// initData must run first: initTitle reads datas, and initView needs position for
		// setSelection.
		initData();
		initTitle();
		initView();
	}

	private void initTitle() {
		View view = findViewById(R.id.layout_title);
		view.setBackgroundColor(getResources().getColor(R.color.tc_bule_03));

		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BLACK_ITALIC));
		// The title and size label start from the first image whatever position is. onItemSelected
		// rewrites both through showSelectItem.
		MediaInfo info = datas.get(0);
		title.setText("1/" + datas.size());
		title.setOnClickListener(this);

		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.drawable.tc_back);
		back.setOnClickListener(this);

		TextView clean_title = (TextView) findViewById(R.id.tc_title_memu);
		clean_title.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));
		clean_title.setVisibility(View.VISIBLE);
		clean_title.setTextColor(Color.WHITE);
		ViewGroup.LayoutParams lp = clean_title.getLayoutParams();
		clean_title.setPadding(0, 0, 20, 0);
		clean_title.setLayoutParams(lp);
		clean_title.setText(FileToolUtils.formatFileSize(info.getSize()));
	}

	private void initData() {
		datas = MediaFactory.getInstance().getImageData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without the extra, position stays 0 and the gallery opens on the first image.
			position = bundle.getInt("position");
		}

	}

	private void initView() {
		// Starts true to match the visible title bar and button; onItemClick flips it.
		isShow = true;
		TextView text = (TextView) findViewById(R.id.tc_text_clean_junkfiles);
		text.setText("CLEANED");
		text.setTypeface(CreateFontUtils.createFromAsset(this, CreateFontUtils.FONT_BOLD));

		btn_clean = (LinearLayout) findViewById(R.id.tc_btn_image_junkfiles);
		btn_clean.setOnClickListener(this);

		gallery = (PhotoGallery) findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setSpacing(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
		gallery.setGestureDetector(new GestureDetector(this, new MySimpleGesture(gallery)));

		// The adapter keeps this same list, so datas.remove in onClick is all that is needed
		// before notifyDataSetChanged.
		adapter = new GalleryAdapter(this, datas);
		gallery.setAdapter(adapter);
		gallery.setSelection(position);
		adapter.notifyDataSetChanged();
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
		case R.id.title:
			finish();
			break;
		case R.id.tc_btn_image_junkfiles:
			// Takes the gallery's own selection, which is the image on screen.
			position = gallery.getSelectedItemPosition();
			if (datas.isEmpty())
				break;

			MediaInfo info = datas.get(position);
			MediaFactory factory = MediaFactory.getInstance();

			if (factory.deleteFile(info.getPath(),this)) {
				Toast.makeText(this, "删除成功:" + info.getName(), Toast.LENGTH_SHORT).show();

				// Keeps MediaFactory's running total of image bytes in step with the removal. It
				// runs only when deleteFile reports success.
				long size = factory.getTotalImageSize();
				size -= info.getSize();
				factory.setTotalImageSize(size);

				datas.remove(position);

				// the removed image may have been the last one
				if (position >= datas.size()) {
					position = datas.size() - 1;
				}
				// Example: with three images, deleting index 2 leaves size 2 and position drops to
				// 1, so the title shows "2/2". Deleting the only image leaves position at -1 and
				// skips showSelectItem.
				if (position >= 0) {
					showSelectItem(datas.get(position));
				}

				adapter.notifyDataSetChanged();

			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The parameter shadows the field, so this.position is needed. showSelectItem reads the
		// field, not the info passed to it.
		this.position = position;
		MediaInfo info = datas.get(position);
		showSelectItem(info);
	}

	private void showSelectItem(MediaInfo info) {
		Bundle bundle = new Bundle();
		// Stored one-based for display: index 0 of 5 shows "1/5".
		bundle.putInt("position", position + 1);
		bundle.putInt("total", datas.size());
		bundle.putLong("size", info.getSize());
		Message msg = handler.obtainMessage();
		msg.setData(bundle);
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any tap on an image toggles the overlay, and the new value picks the slide direction.
		isShow = !isShow;
		bottomBtnAnima();
	}

	private void bottomBtnAnima() {
		Animation anim = null;
		if (isShow) {
			anim = AnimationUtils.loadAnimation(this, R.anim.tc_translate_up);
		} else {
			anim = AnimationUtils.loadAnimation(this, R.anim.tc_translate_down);
		}
		// The listener posts message 2 at the start and end of the slide, applying whatever isShow
		// holds then.
		anim.setAnimationListener(bottomAnimationListener);
		btn_clean.startAnimation(anim);
		anim.startNow();
	}

	private Animation.AnimationListener bottomAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			handler.sendEmptyMessage(2);
		}
	};

}

/*
 * A screen with a text box and a Send button. Send builds a plain-text share Intent with a fixed
 * subject and the typed text, shows the system chooser, then closes the screen. The back arrow and
 * the title also close the screen, but send nothing.
 */
package com.cytalor.mobilesecurity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Feedback screen: the message typed in the box is handed to a mail app (ACTION_SEND,
 * text/plain) when Send is tapped.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText tc_feedback_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tc_layout_feedback);
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tc_menu_feedback);
		title.setOnClickListener(this);
		tc_feedback_content = (EditText) findViewById(R.id.tc_feedback_content);
		findViewById(R.id.tc_feedback_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the title fall into one shared case, so a tap on either one only
		// finishes the screen.
		switch (v.getId()) {
		case R.id.img_back:
		case R.id.title:
			finish();
			break;
		case R.id.tc_feedback_send:
			// An empty box is still sent; the text extra is then an empty string.
			String text = tc_feedback_content.getText().toString();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.tc_feedback_subject));
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// createChooser lets the user pick any app that accepts text/plain, and finish() runs
			// straight after, so the screen is gone whatever the user picks.
			startActivity(Intent.createChooser(intent,
					getString(R.string.tc_feedback_send)));
			finish();
			break;
		default:
			break;
		}
	}
}

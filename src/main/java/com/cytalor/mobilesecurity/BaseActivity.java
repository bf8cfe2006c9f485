package com.cytalor.mobilesecurity;

import android.app.Activity;
import android.util.Log;

/** Base of the app's screens: a debug log under the screen's class name. */
public class BaseActivity extends Activity {

	public void logger(String msg) {
		Log.d(getClass().getSimpleName(), msg);
	}
}

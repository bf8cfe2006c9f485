package com.cytalor.mobilesecurity;

import android.app.Activity;

public class BaseActivity extends Activity {
}

/*
 * Declares an activity with no members of its own; all of its behavior comes from BaseActivity.
 */
package com.cytalor.mobilesecurity.speedup;

import com.cytalor.mobilesecurity.BaseActivity;

public class SpeedUpActivity extends BaseActivity {
	
	
	
}

/*
 * Declares an activity with no members of its own; all of its behavior comes from
 * SwipeBackActivity.
 */
package com.cytalor.mobilesecurity.software;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class SoftwareActivity extends SwipeBackActivity {
	
	
	
}

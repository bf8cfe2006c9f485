// Stand-in for the SwipeBackLayout library's activity, which no registry serves here: a plain Activity.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

public class SwipeBackActivity extends Activity {
}

/*
 * Passes every touch event to an optional GestureDetector before the Gallery handles it.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that also hands every touch event to a GestureDetector (double-tap zoom).
 */
public class PhotoGallery extends Gallery {

	private GestureDetector gestureDetector;

	public PhotoGallery(Context context) {
		super(context);
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Until a detector is set, touches reach only the Gallery.
	 */
	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			// The detector's result is ignored, so the Gallery still scrolls and flings on the
			// same events.
			gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}

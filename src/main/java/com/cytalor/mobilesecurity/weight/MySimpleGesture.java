package com.cytalor.mobilesecurity.weight;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Double tap on the gallery's shown picture zooms it in about the tap, or fits it again when it
 * is zoomed.
 */
public class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
	private static final float ZOOM = 2.0f;

	private PhotoGallery gallery;

	public MySimpleGesture(PhotoGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		View view = gallery.getSelectedView();
		if (view instanceof MyImageView) {
			MyImageView image = (MyImageView) view;
			if (image.isZoomed()) {
				image.fitToView();
			} else {
				image.zoomTo(ZOOM, e.getX() - image.getLeft(), e.getY() - image.getTop());
			}
			return true;
		}
		return false;
	}
}

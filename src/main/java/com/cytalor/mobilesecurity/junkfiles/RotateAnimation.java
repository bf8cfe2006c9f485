package com.cytalor.mobilesecurity.junkfiles;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view about the vertical axis through (pivotX, pivotY): it turns from edge-on to
 * face-on, so it ends as the view is drawn normally. reverse turns the other way round.
 */
public class RotateAnimation extends Animation {
	// used while the caller sets no duration of its own
	public static final long DEFAULT_DURATION = 800;

	private float pivotX;
	private float pivotY;
	private boolean reverse;
	private Camera camera;

	public RotateAnimation(float pivotX, float pivotY, boolean reverse) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.reverse = reverse;
		setDuration(DEFAULT_DURATION);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// 90 degrees (edge-on) at the start, 0 (face-on) at the end.
		float degrees = 90 * (1 - interpolatedTime);
		if (reverse) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}
}

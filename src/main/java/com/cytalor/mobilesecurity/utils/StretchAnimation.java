/*
 * Animates one dimension of a view's layout params between two pixel sizes with a ValueAnimator,
 * writing the width or height on each frame and telling the optional listener when the animation
 * ends. An interpolator must be set before startAnimation to take effect.
 */
package com.cytalor.mobilesecurity.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/** Stretches a view's width (horizontal) or height (vertical) from one size to another. */
public class StretchAnimation {

	public enum TYPE {
		horizontal, vertical
	}

	public interface AnimListener {
		void animationEnd(View v);
	}

	private final int from;
	private final int to;
	private final TYPE type;
	private final int duration;
	private Interpolator interpolator;
	private AnimListener listener;

	public StretchAnimation(int from, int to, TYPE type, int duration) {
		this.from = from;
		this.to = to;
		this.type = type;
		this.duration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	/** May be set after startAnimation: it is read when the animation ends. */
	public void setOnAnimationListener(AnimListener listener) {
		this.listener = listener;
	}

	public void startAnimation(final View view) {
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(duration);
		if (interpolator != null) {
			animator.setInterpolator(interpolator);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The view's layout params are changed in place, so the view must already have
				// them; setLayoutParams then asks for a new layout at the new size.
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (type == TYPE.vertical) {
					params.height = (Integer) animation.getAnimatedValue();
				} else {
					params.width = (Integer) animation.getAnimatedValue();
				}
				view.setLayoutParams(params);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.animationEnd(view);
				}
			}
		});
		animator.start();
	}
}

/*
 * Starts an accelerate-decelerate TranslateAnimation on a view. One variant runs a fixed 800 ms
 * and lets the view return to its place; the other takes a duration, keeps the end offset and
 * returns the animation.
 */
package com.cytalor.mobilesecurity.utils;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

	/**
	 * 执行动画
	 * @param view view
	 * @param listener 动画监听
	 */
	public static void startTranslateAnimation(View view, Animation.AnimationListener listener, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		Animation am = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		// Deltas are pixel offsets from the view's laid-out position.
		am.setDuration(800);
		AccelerateDecelerateInterpolator mAccDecInterpolator = new AccelerateDecelerateInterpolator();
		am.setInterpolator(mAccDecInterpolator);
		am.setRepeatCount(0);

		am.setAnimationListener(listener);
		view.setAnimation(am);
		// start() waits for the next drawn frame to fix its start time.
		am.start();
	}

	/**
	 * 执行动画
	 * @param view view
	 * @param listener 动画监听
	 * @param duration 动画时间
	 */
	public static Animation startTranslateAnimation(View view, Animation.AnimationListener listener, long duration, float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta) {
		Animation am = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		am.setDuration(duration);
		AccelerateDecelerateInterpolator mAccDecInterpolator = new AccelerateDecelerateInterpolator();
		am.setInterpolator(mAccDecInterpolator);
		am.setRepeatCount(0);
		// The view stays drawn at the end offset after the animation finishes.
		am.setFillAfter(true);
		am.setAnimationListener(listener);
		view.setAnimation(am);
		// startNow() takes the current time as the start, rather than the next frame.
		am.startNow();
		return am;
	}

}

/*
 * Animation and geometry helpers for the junk-file lists. They provide a staggered entry animation
 * for list rows, a slide-out for one row, and a linear blend that moves and scales one view onto
 * another. They also provide a clamp and a scroll-offset estimate for a ListView with a header.
 * Every method is static and keeps no state.
 */
package com.cytalor.mobilesecurity.junkfiles;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;

import java.util.List;

/**
 * 清理垃圾工具类
 */
public class JunkFilesUtils {

    public static boolean saveCleanedSize(Context context, String name) {
        return false;
    }

    /**
     * Each row fades in over 200 ms while it slides in from one row-width to the right over 300
     * ms. The set lasts 300 ms, so the 0.5 delay starts each row 150 ms after the one before.
     */
    public static LayoutAnimationController getListAnim() {
        AnimationSet mAnimationSet = new AnimationSet(true);
        Animation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimation.setDuration(200);
        mAnimationSet.addAnimation(mAlphaAnimation);

        Animation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mTranslateAnimation.setDuration(300);
        mAnimationSet.addAnimation(mTranslateAnimation);
        return new LayoutAnimationController(mAnimationSet, 0.5f);
    }

    /**
     * 播放listview item的移出动画，结束后刷新adapter
     */
    public static void removeListItem(View rowView, int position, final List mData, final StandardAdapter mAdapter) {

        // Slides the row left by its full width. The row is not taken out of mData here, and the
        // adapter refresh at the end shows whatever the list holds at that moment.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAdapter.notifyDataSetChanged();

            }
        });

        rowView.startAnimation(mTranslateAnimation);

    }

    /**
     * 插值函数
     */
    public static void interpolate(View view1, View view2, View movingLayout, float interpolation) {
        RectF mRect1 = JunkFilesUtils.getOnScreenRect(view1);
        RectF mRect2 = JunkFilesUtils.getOnScreenRect(view2);

        // A linear blend at interpolation t from view1's rect to view2's. Scale runs from 1 to the
        // height ratio, so heights 100 and 50 at t = 0.5 give 0.75, and view1's height must be
        // nonzero. Each translation is t times the gap between the two centres, so centres 100 and
        // 300 at t = 0.5 give 100. The height ratio is used for both axes.
        float scaleY = 1.0f + interpolation * (mRect2.height() / mRect1.height() - 1.0f);
        float translationX = 0.5f * (interpolation * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
        float translationY = 0.5f * (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));
        ViewHelper.setTranslationX(view1, translationX);
        // movingLayout's own Y translation is subtracted so view1 lands on the target while
        // movingLayout is moved.
        ViewHelper.setTranslationY(view1, translationY - ViewHelper.getTranslationY(movingLayout));
        ViewHelper.setScaleX(view1, scaleY);
        ViewHelper.setScaleY(view1, scaleY);
    }

    /**
     * Bounds come from getLeft, getTop, getRight and getBottom. These are relative to the parent
     * and leave out any translation, so they are not screen coordinates.
     */
    public static RectF getOnScreenRect(View view) {
        RectF mRect = new RectF();
        mRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return mRect;
    }

    /**
     * min is applied last. So clamp(5, 0, 3) is 3, clamp(-1, 0, 3) is 0, and when min exceeds max
     * the result is min.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * 计算listview的纵向滚动距离
     */
    public static int getScrollY(ListView mListView, View header) {
        // With no child laid out, the scroll is reported as 0.
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = header.getHeight();
        }

        // Treats every row as tall as the first visible child, and adds the header's height once
        // the first visible position is past 0. Example: position 3, top -20, row height 50 and
        // header 120 give 20 + 150 + 120 = 290.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

}

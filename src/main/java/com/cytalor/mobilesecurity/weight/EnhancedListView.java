/*
 * Follows each touch gesture from its ACTION_DOWN, recorded in onInterceptTouchEvent, to decide
 * whether it is a sideways swipe, a tap on a row's CheckBox, or ordinary list scrolling and
 * clicking. A swipe takes the events from the ListView and drags the row with fading alpha. On
 * release the row either slides back or is dismissed, with or without an exit animation. The
 * gesture fields are shared by both touch methods and isSwipe.
 */
package com.cytalor.mobilesecurity.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cytalor.mobilesecurity.listener.OnCheckedChangeCallBack;

/**
 * A ListView whose rows can be swiped away: a row dragged sideways past half the list's width is
 * handed to the OnDismissCallback, which removes the item. A tap on a row's CheckBox is reported
 * to the OnCheckedChangeCallBack instead of opening the row.
 */
public class EnhancedListView extends ListView {

	public interface OnDismissCallback {
		/**
		 * The position given is the adapter item index, with the header rows already subtracted.
		 */
		Undoable onDismiss(EnhancedListView listView, int position);
	}

	/**
	 * What onDismiss may hand back to take the removal back.
	 */
	public static abstract class Undoable {
		public abstract void undo();
	}

	/** setSwipeMode: 1 to the left only, 2 to the right only, 3 both ways */
	public static final int SWIPE_LEFT = 1;
	public static final int SWIPE_RIGHT = 2;

	private OnDismissCallback dismissCallback;
	private OnCheckedChangeCallBack checkedChangeCallBack;
	private boolean swipeEnabled;
	private int swipeMode = SWIPE_LEFT | SWIPE_RIGHT;
	/**
	 * When true, the row slides out of the list before the callback runs; otherwise the callback
	 * runs at once.
	 */
	private boolean isShowDimissAnim;
	private final int slop;

	/**
	 * State of the gesture under way, set again on each ACTION_DOWN.
	 */
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private View downView;
	private CheckBox downBox;
	private boolean swiping;

	public EnhancedListView(Context context) {
		this(context, null);
	}

	public EnhancedListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public EnhancedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDismissCallback(OnDismissCallback callback) {
		dismissCallback = callback;
	}

	public void enableSwipeToDismiss() {
		swipeEnabled = true;
	}

	public void setSwipeMode(int mode) {
		swipeMode = mode;
	}

	public void setIsShowDimissAnim(boolean show) {
		isShowDimissAnim = show;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeCallBack callBack) {
		checkedChangeCallBack = callBack;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			downView = downPosition == INVALID_POSITION ? null
					: getChildAt(downPosition - getFirstVisiblePosition());
			downBox = downView == null || checkedChangeCallBack == null ? null
					: findCheckBox(downView, (int) downX, (int) downY);
			// 点在复选框上时由列表处理
			if (downBox != null) {
				// The ListView still sees the down, but returning true keeps the tap away from the
				// CheckBox; the following events come to onTouchEvent.
				super.onInterceptTouchEvent(ev);
				return true;
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (swiping || isSwipe(ev)) {
				if (!swiping) {
					swiping = true;
					// The ListView has already seen this gesture's down, so it is sent a cancel
					// before the drag takes over, which stops its own press and scroll tracking.
					cancelSuper(ev);
				}
				float dx = ev.getX() - downX;
				downView.setTranslationX(dx);
				// Alpha fades with distance: a drag of half the width leaves 0.5, and a full width
				// leaves 0.
				downView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				float dx = ev.getX() - downX;
				// getWidth() / 2 is integer division; on a 720px list, a release 400px away
				// dismisses the row and one 300px away slides it back.
				if (Math.abs(dx) > getWidth() / 2) {
					dismiss(downView, downPosition, dx > 0);
				} else {
					downView.animate().translationX(0).alpha(1f).setListener(null);
				}
				return true;
			}
			if (downBox != null) {
				CheckBox box = downBox;
				downBox = null;
				cancelSuper(ev);
				// The reported state is the reverse of the box's current one. The box itself is
				// not toggled here, and the position has the header rows removed.
				checkedChangeCallBack.onCheckedChanged(!box.isChecked(),
						downPosition - getHeaderViewsCount(), box);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				downView.animate().translationX(0).alpha(1f).setListener(null);
			}
			downBox = null;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A sideways drag past the touch slop, in a direction the swipe mode allows, over a row that
	 * is neither a header nor a footer.
	 */
	private boolean isSwipe(MotionEvent ev) {
		if (!swipeEnabled || dismissCallback == null || downView == null
				|| downPosition < getHeaderViewsCount()
				|| downPosition >= getCount() - getFooterViewsCount()) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// The drag must pass the touch slop and be more sideways than vertical: with a slop of 16,
		// dx 20 and dy 10 is a swipe, but dx 20 and dy 25 is not.
		if (Math.abs(dx) <= slop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		return dx > 0 ? (swipeMode & SWIPE_RIGHT) != 0 : (swipeMode & SWIPE_LEFT) != 0;
	}

	private void cancelSuper(MotionEvent ev) {
		// A copy is sent as ACTION_CANCEL so the caller's event stays unchanged, and the copy is
		// recycled afterwards.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void dismiss(final View view, final int position, boolean toRight) {
		if (isShowDimissAnim) {
			view.animate().translationX(toRight ? getWidth() : -getWidth()).alpha(0f)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// The row's animator is reused by later animations, so the listener is
							// cleared to keep this end handler from running again.
							view.animate().setListener(null);
							performDismiss(view, position);
						}
					});
		} else {
			performDismiss(view, position);
		}
	}

	private void performDismiss(View view, int position) {
		// 行视图会被复用，先复原
		view.setTranslationX(0);
		view.setAlpha(1f);
		dismissCallback.onDismiss(this, position - getHeaderViewsCount());
	}

	private CheckBox findCheckBox(View view, int x, int y) {
		if (view instanceof CheckBox && view.getVisibility() == VISIBLE) {
			Rect rect = new Rect();
			view.getHitRect(rect);
			// The hit rect is in the parent's coordinates; this converts it to the list's
			// coordinates, where the touch x and y are.
			offsetDescendantRectToMyCoords((View) view.getParent(), rect);
			return rect.contains(x, y) ? (CheckBox) view : null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// The search is depth first, and the first visible CheckBox under the touch wins.
			for (int i = 0; i < group.getChildCount(); i++) {
				CheckBox box = findCheckBox(group.getChildAt(i), x, y);
				if (box != null) {
					return box;
				}
			}
		}
		return null;
	}
}

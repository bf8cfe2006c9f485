/*
 * Keeps a header view that is not one of the list's children: it is measured in onMeasure, placed
 * in onLayout and drawn in dispatchDraw after the rows, so it lies on top of them.
 * configureHeaderView asks the adapter for the state at a position and sets the header's offset,
 * alpha and visibility. Only an adapter that implements PinnedHeaderAdapter drives the header.
 */
package com.cytalor.mobilesecurity.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws the title of the section at the top over the list. The adapter says
 * whether the header is gone, shown or pushed up by the next section, and fills it in.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;
	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves mAdapter null, and configureHeaderView then returns without
		// changing anything.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs, since no parent lays it out.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// This runs after every layout so the header matches the first visible row.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Places and fills the header for the first visible row; does nothing while no header is set.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		// A position past the adapter's end, as in an empty list where 0 is not below a count of
		// 0, hides the header.
		if (position >= ((ListAdapter) mAdapter).getCount()) {
			mHeaderViewVisible = false;
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			placeHeader(0);
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			int y = 0;
			int alpha = MAX_ALPHA;
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int headerHeight = mHeaderView.getHeight();
				if (bottom < headerHeight) {
					// When the first row's bottom rises above the header's height, the header
					// moves up with it and fades: a 60px header over a bottom of 45px gives y -15
					// and alpha 255*45/60 = 191.
					y = bottom - headerHeight;
					alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
				}
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			placeHeader(y);
			mHeaderViewVisible = true;
			break;
		}
	}

	/**
	 * Measures the header again when its texts changed, and moves it to y.
	 */
	private void placeHeader(int y) {
		// A pending layout request on the header, as after its content changed, means it is
		// measured again at the list's exact width and at most the list's height.
		boolean measured = mHeaderView.isLayoutRequested();
		if (measured) {
			measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
		// Otherwise the header is laid out again only when its top has to move.
		if (measured || mHeaderView.getTop() != y) {
			mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// The header is drawn after the rows, at the list's current drawing time.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}

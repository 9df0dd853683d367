/*
 * Horizontal adapter view that creates one child per adapter item, lays them side by side and
 * scrolls through scrollX between 0 and mMaxX. A data change only sets mDataChanged and requests
 * layout; the next onMeasure or onLayout rebuilds the children. Touches go to the children first,
 * then to a GestureDetector that drags, flings through the Scroller and reports taps as item
 * clicks.
 */
package com.pritaria.buy.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：适配器的条目从左到右排列，可左右滑动，点击条目回调 OnItemClickListener。
 * 条目数量不多，数据变化时重建全部子 View（旧的子 View 作为 convertView 复用）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private boolean mDataChanged = true;
	/** 最大滚动距离 = 内容宽度 - 控件宽度 */
	private int mMaxX = 0;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidation is treated as a change, so the children are rebuilt on the next layout.
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any fling so a touch catches the list; returning true keeps the detector
				// receiving the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (Math.abs(dx) > Math.abs(dy) && getParent() != null) {
					// 横向滑动时不让外层列表拦截
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// dx is the previous finger x minus the current one, so dragging left gives a
				// positive dx and a higher scrollX.
				scrollTo(getScrollX() + (int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because the content moves against the finger; the fling is
				// bounded to 0..mMaxX and advanced in computeScroll.
				mScroller.fling(getScrollX(), 0, (int) -vx, 0, 0, mMaxX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Touch x is shifted by scrollX into the coordinates of the child bounds; y needs
				// no shift because scrollY stays 0. The child index is the adapter position, since
				// fillChildren adds one child per item in order.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
		// With long press off, a slow tap still ends in onSingleTapUp.
		mGesture.setIsLongpressEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScroller.forceFinished(true);
		super.scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollTo(getChildAt(position).getLeft() - getPaddingLeft());
		}
	}

	/**
	 * 横向滚动到 x（限制在内容范围内）
	 */
	public void scrollTo(int x) {
		// Stops a running fling so computeScroll does not overwrite this position.
		mScroller.forceFinished(true);
		super.scrollTo(Math.max(0, Math.min(x, mMaxX)), 0);
	}

	/** 数据变化后重建子 View，旧的子 View 按位置作为 convertView 交给适配器 */
	private void fillChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Old children are handed back by index whatever the item type, so the adapter's
			// getView must accept any view it returned before.
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			// preventRequestLayout is true because this runs inside a measure or layout pass.
			addViewInLayout(child, -1, lp, true);
		}
		mDataChanged = false;
	}

	/** 测量全部条目，返回内容总宽度和最大高度 */
	private int[] measureItems(int heightMeasureSpec) {
		int padV = getPaddingTop() + getPaddingBottom();
		int contentWidth = 0, maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed width is used exactly; wrap_content and match_parent both measure unbounded,
			// at the item's natural width.
			int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(ws, getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
			contentWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		return new int[] { contentWidth, maxHeight };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int[] size = measureItems(heightMeasureSpec);
		// Only an unspecified width wraps the content; EXACTLY and AT_MOST both take the full size
		// offered.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? size[0] + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			// 数据在测量之后才变化
			fillChildren();
			// Children created here were never measured, so they are measured against the final
			// height before placement.
			measureItems(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Five 100 px items with 10 px padding on each side in a 300 px view end at x 510, so
		// mMaxX is 510 + 10 - 300 = 220. Content narrower than the view gives 0.
		mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
		if (getScrollX() > mMaxX) {
			super.scrollTo(mMaxX, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Calls super.scrollTo because this class's scrollTo would stop the fling being
			// animated.
			super.scrollTo(Math.max(0, Math.min(mScroller.getCurrX(), mMaxX)), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child consumed it, and the event counts as
		// handled if either did.
		return mGesture.onTouchEvent(ev) || handled;
	}
}

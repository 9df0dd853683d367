/* Stand-in for the PullToRefresh library's PullToRefreshBase: a vertical LinearLayout holding the
 * real refreshable view and, below it, a loading label shown while refreshing. No pull gesture:
 * a refresh starts only by code (setRefreshing()) and ends with onRefreshComplete(). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/**
	 * The loading label: shows the refreshing label while a refresh runs, hidden otherwise. The pull
	 * and release labels are kept for callers; with no pull gesture they are never shown.
	 */
	public static final class LoadingLayout extends TextView {
		private CharSequence pullLabel = "上拉加载更多";
		private CharSequence refreshingLabel = "正在加载...";
		private CharSequence releaseLabel = "松开加载";

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setVisibility(GONE);
		}

		public void setPullLabel(CharSequence label) {
			pullLabel = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			setText(label);
		}

		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
		}
	}

	private final T refreshableView;
	/** the end (bottom) loading label, the only one shown: refreshes come from the end */
	private final LoadingLayout endLayout;
	/** labels of the start (top) end; kept for callers, never shown by this stand-in */
	private final LoadingLayout startLayout;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		startLayout = new LoadingLayout(context);
		endLayout = new LoadingLayout(context);
		endLayout.setText(endLayout.refreshingLabel);
		addView(endLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final LoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// Returns a single layout, the end one whenever includeEnd is true; the library's proxy
		// passes each label to every layout asked for.
		return includeEnd ? endLayout : startLayout;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Starts a refresh: shows the loading label and calls the listener. */
	public final void setRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		// Only the bottom label shows, and at once; the library also scrolls its header or footer
		// into view before calling the listener.
		endLayout.setVisibility(VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		refreshing = false;
		endLayout.setVisibility(GONE);
	}
}

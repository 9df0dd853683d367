/*
 * Turns touches on RecyclerView rows into click and long-click callbacks with the adapter
 * position. A GestureDetector tells a tap from a long press, while scrolling is left to the
 * RecyclerView.
 */
package com.pritaria.buy.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 条目的单击、长按监听。
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private final OnItemClickListener listener;
	private final GestureDetector gestureDetector;

	public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
			OnItemClickListener l) {
		listener = l;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true makes the detector report the closing ACTION_UP as handled, which
				// is the signal onInterceptTouchEvent uses to fire a click.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				// A row being removed or not yet bound has NO_POSITION and is skipped, as is a
				// press over empty space.
				int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.onItemLongClick(child, position);
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		View child = view.findChildViewUnder(e.getX(), e.getY());
		if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
			int position = view.getChildAdapterPosition(child);
			if (position != RecyclerView.NO_POSITION) {
				listener.onItemClick(child, position);
			}
		}
		// Always false, so the RecyclerView and its rows still get every event; this listener only
		// observes.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}

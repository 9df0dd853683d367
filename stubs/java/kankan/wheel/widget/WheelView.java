/* Stand-in for the Android-wheel library's WheelView: a FrameLayout holding an
 * android.widget.NumberPicker that shows the adapter's items. Moving the picker or calling
 * setCurrentItem with a new index tells the changing listeners; a tap on the selected (middle)
 * item tells the clicking listeners. The picker always shows three rows. */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends FrameLayout {

	private final NumberPicker picker;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	/** rows asked for by the caller; NumberPicker always shows three */
	private int visibleItems = 5;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		picker = new NumberPicker(context);
		// pick only, no typing
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldVal, int newVal) {
				changeTo(newVal);
			}
		});
		picker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
					l.onItemClicked(WheelView.this, currentItem);
				}
			}
		});
		addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setViewAdapter(null);
	}

	/** Shows the adapter's items; the current item stays, limited to the new item count. */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no items the picker still holds one blank entry, as NumberPicker needs a value; the
		// library's wheel then shows nothing.
		String[] texts = new String[Math.max(count, 1)];
		texts[0] = "";
		for (int i = 0; i < count; i++) {
			texts[i] = adapter.getItemText(i).toString();
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(texts.length - 1);
		picker.setDisplayedValues(texts);
		picker.setWrapSelectorWheel(false);
		currentItem = Math.min(currentItem, texts.length - 1);
		picker.setValue(currentItem);
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Selects the item (out of range: ignored); a change tells the changing listeners. No animation. */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		picker.setValue(index);
		changeTo(index);
	}

	private void changeTo(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	public void setVisibleItems(int count) {
		// Only stored; the library's wheel shows this many rows.
		visibleItems = count;
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}
}

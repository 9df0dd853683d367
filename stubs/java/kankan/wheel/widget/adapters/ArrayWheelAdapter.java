/* Stand-in for the Android-wheel library's ArrayWheelAdapter: the items of a WheelView, shown by
 * their toString(). */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		// Out of range throws; the library returns null.
		return String.valueOf(items[index]);
	}
}

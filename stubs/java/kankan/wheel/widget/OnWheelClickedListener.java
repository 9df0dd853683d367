/* Stand-in for the Android-wheel library's OnWheelClickedListener: told when the selected item of a
 * WheelView is tapped. */
package kankan.wheel.widget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}

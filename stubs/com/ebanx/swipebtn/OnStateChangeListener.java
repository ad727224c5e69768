// Stand-in for the ebanx swipe button, which the registry does not serve: hears that a
// SwipeButton became active (its slider was dragged to the end).
package com.ebanx.swipebtn;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}

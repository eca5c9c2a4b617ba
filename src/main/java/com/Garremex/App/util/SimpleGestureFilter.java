package com.Garremex.App.util;

/**
 * Swipe and double-tap callbacks. Directions: 1 up, 2 down, 3 left, 4 right.
 */
public class SimpleGestureFilter {

	public interface SimpleGestureListener {
		void onSwipe(int direction);

		void onSwipe(int direction, float velocity);

		void onDoubleTap();
	}
}

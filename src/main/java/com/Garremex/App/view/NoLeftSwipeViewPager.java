/*
 * ViewPager that will not take over a drag whose finger has moved right of where it went down,
 * leaving such moves to its children.
 */
package com.Garremex.App.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoLeftSwipeViewPager extends ViewPager {

	private float downX;

	public NoLeftSwipeViewPager(Context context) {
		super(context);
	}

	public NoLeftSwipeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float currentX = event.getX();
			// Example: down at 100 and move to 140 gives -40, so interception is refused; a move
			// to 60 gives 40 and the ViewPager decides as usual.
			float difference = downX - currentX;
			if (difference < 0) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

}

/*
 * ImageView that plays the appear_to_bottom_right animation back and forth and starts it again
 * each time it ends, until the view leaves the window.
 */
package com.Garremex.App.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.Garremex.Player.R;

public class AnimatedImageView extends ImageView {
	private Animation anim;

	public AnimatedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		anim = AnimationUtils.loadAnimation(getContext(), R.anim.appear_to_bottom_right);
		// 200 repeats in reverse mode alternate forward and backward runs.
		anim.setRepeatCount(200);
		anim.setRepeatMode(Animation.REVERSE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the looping animation when the view is detached.
		anim.cancel();
	}

	public void animateContent() {
		startAnimation(anim);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// Restarting on end makes the loop continue past the 200 repeats.
		startAnimation(anim);
	}

}

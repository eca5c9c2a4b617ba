package com.obderen.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Stand-in for the Obderen SDK's view helpers. There is no close-button art: the callers take a
 * null bitmap (no image, no overhang).
 */
class ViewUtils {

	static final int CACHE_INDICATOR_COLOR = Color.GREEN;

	static Bitmap getCloseButtonBitmap(Context context) {
		return null;
	}

	static Drawable createBorderDrawable(int color) {
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.BLACK);
		border.setStroke(1, color);
		return border;
	}
}

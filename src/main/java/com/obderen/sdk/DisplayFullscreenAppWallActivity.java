/*
 * Shows the app wall full screen without a title bar: a bordered content area with a close button
 * set inside its top-right corner. onCreate runs setupLayout, which builds the tree and gives the
 * inner LinearLayout id 2. It then runs setupContent, which finds that container and inserts the
 * base class's wall view; getWallLayout returns the stored container. Unlike the floating variant,
 * this class sets no theme or dim, leaves clipping on, and uses fixed inset margins for the close
 * button.
 */
package com.obderen.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressLint("SetJavaScriptEnabled")
public class DisplayFullscreenAppWallActivity extends BaseAppWallActivity {

    private int cacheIndicatorColor;
    private LinearLayout wallLayout;

    @Override
    protected final void setupLayout() {
        super.setupLayout();
        // requestWindowFeature must run before content is added, so it precedes the setContentView
        // at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();

        // The extra defaults to false, giving a black border.
        cacheIndicatorColor = intent.getBooleanExtra("com.obderen.sdk.APP_WALL_CACHE_INDICATOR_ENABLED", false)
                ? ViewUtils.CACHE_INDICATOR_COLOR : Color.BLACK;

        // The bitmap's size is not measured here because the close button is placed with fixed
        // margins.
        final Bitmap closeXBM = ViewUtils.getCloseButtonBitmap(this);

        final FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setId(1);

        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        final LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setId(2);

        mainLayout.setBackgroundDrawable(ViewUtils.createBorderDrawable(cacheIndicatorColor));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(1, 1, 1, 1);
        final FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mainLayoutParams.setMargins(0, 0, 0, 0);

        final ImageView closeX = new ImageView(this);
        closeX.setImageBitmap(closeXBM);
        closeX.setPadding(0, 0, 0, 0);

        closeX.setOnClickListener(new FullscreenAppWallCloseListener(this));

        final FrameLayout.LayoutParams closeXLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeXLayoutParams.gravity = Gravity.RIGHT;
        // Fixed 5px margins keep the button inside the root's top-right corner, where clipping
        // cannot cut it off.
        closeXLayoutParams.setMargins(0, 5, 5, 0);

        setContentView(rootLayout);
        rootLayout.addView(mainLayout, mainLayoutParams);
        rootLayout.addView(closeX, closeXLayoutParams);
    }

    @Override
    protected final void setupContent() {

        // The id 2 lookup depends on setContentView having run in setupLayout.
        wallLayout = (LinearLayout) findViewById(2);
        final LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pl.gravity = Gravity.CENTER;
        pl.weight = 1;
        pl.setMargins(0, 0, 0, 0);
        wallLayout.addView(super.getWallView(), pl);
    }

    @Override
    protected final ViewGroup getWallLayout() {
        return wallLayout;
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setupLayout must come first so that setupContent can find view id 2.
        setupLayout();
        setupContent();
    }

}

/*
 * Shows the app wall as a dimmed, floating panel: a bordered content area with a close button
 * hanging over its top-right corner. onCreate applies the panel theme, then runs setupLayout,
 * which builds the view tree and gives the inner LinearLayout id 2. It then runs setupContent,
 * which finds that id again and puts the base class's wall view inside it. getWallLayout returns
 * the container stored by setupContent, so it is null until setupContent has run.
 */
package com.obderen.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressLint("SetJavaScriptEnabled")
public class DisplayAppWallActivity extends BaseAppWallActivity {

    private int cacheIndicatorColor;
    private LinearLayout wallLayout;

    @Override
    protected final void setupLayout() {
        super.setupLayout();

        final Intent intent = getIntent();

        // The extra defaults to false, so an intent without it gets a black border.
        cacheIndicatorColor = intent.getBooleanExtra("com.obderen.sdk.APP_WALL_CACHE_INDICATOR_ENABLED", false)
                ? ViewUtils.CACHE_INDICATOR_COLOR : Color.BLACK;

        final WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();

        // dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added two lines
        // below.
        wmlp.dimAmount = 0.625f;
        getWindow().setAttributes(wmlp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final Bitmap closeXBM = ViewUtils.getCloseButtonBitmap(this);
        // These stay zero when there is no close bitmap, so the padding and negative margins below
        // shrink to nothing.
        int closeXWidth = 0;
        int closeXHeight = 0;

        if (closeXBM != null) {
            closeXWidth = closeXBM.getWidth();
            closeXHeight = closeXBM.getHeight();
        }

        final FrameLayout rootLayout = new FrameLayout(this);
        // setupContent relies on id 2 to find the wall container again.
        rootLayout.setId(1);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        // Clipping is off so the close button, pushed past the root's padding by negative margins,
        // is still drawn in full.
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);
        // The full bitmap size is used as padding on each side to leave room for the overhang. For
        // example, a 40x40 bitmap gives 40px of padding, and the button is shifted 20px up and
        // right.
        rootLayout.setPadding(closeXWidth, closeXHeight, closeXWidth, closeXHeight);

        final LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setId(2);
        mainLayout.setBackgroundDrawable(ViewUtils.createBorderDrawable(cacheIndicatorColor));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // The one-pixel inset keeps the border drawable visible around the wall view.
        mainLayout.setPadding(1, 1, 1, 1);
        final FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mainLayoutParams.setMargins(0, 0, 0, 0);

        final ImageView closeX = new ImageView(this);
        closeX.setImageBitmap(closeXBM);
        closeX.setPadding(0, 0, 0, 0);

        closeX.setOnClickListener(new AppWallCloseListener(this));

        final FrameLayout.LayoutParams closeXLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeXLayoutParams.gravity = Gravity.RIGHT;
        // Let the close button overhang the corner of the wall by half its size.
        closeXLayoutParams.setMargins(0, -(closeXHeight / 2), -(closeXWidth / 2), 0);

        // setContentView must come before setupContent, because findViewById(2) only finds views
        // in the content tree.
        setContentView(rootLayout);
        rootLayout.addView(mainLayout, mainLayoutParams);
        rootLayout.addView(closeX, closeXLayoutParams);
    }

    @Override
    protected final void setupContent() {

        // The cast holds because setupLayout gave id 2 to a LinearLayout.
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
        // The theme is set before super.onCreate and before any views exist, so it applies to this
        // window.
        setTheme(android.R.style.Theme_Panel);
        super.onCreate(savedInstanceState);
        // setupLayout must run before setupContent, which looks up the view it creates.
        setupLayout();
        setupContent();
    }
}

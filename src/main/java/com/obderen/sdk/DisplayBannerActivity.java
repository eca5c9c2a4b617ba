/*
 * Shows an HTML banner ad in a dimmed floating panel with an overhanging close button, loading
 * markup from the launching intent into a WebView. onCreate finishes at once if ObderenState is
 * not initialized. Otherwise it reads the interstitial size and border flag, builds a frame
 * holding a bordered LinearLayout with id 2, and calls setupBanner to put the WebView in it. On a
 * configuration change, the existing WebView is detached and reattached through setupBanner rather
 * than rebuilt. setupBanner only creates and loads a WebView while the field is null. WebView
 * state is also saved to and restored from the instance bundle.
 */
package com.obderen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DisplayBannerActivity extends Activity {

    /**
     * Copied from the InterstitialSize extra in onCreate.
     */
    int interstitialWidth, interstitialHeight;

    private LinearLayout container;

    /**
     * Created once and reused, so its loaded page survives reattachment in onConfigurationChanged.
     */
    private WebView webView;
    private int cacheIndicatorColor;

    private void setupBanner() {

        // Found by the id 2 set in onCreate, so setContentView must already have run.
        container = (LinearLayout) findViewById(2);

        final LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.gravity = Gravity.CENTER;
        containerLayoutParams.weight = 1;
        containerLayoutParams.setMargins(0, 0, 0, 0);

        if (webView == null) {
            webView = new BannerWebView(this, this);

            webView.setWebViewClient(new BannerWebViewClient(this));

            // JavaScript is enabled before loadData so scripts in the markup can run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            webView.setPadding(0, 0, 0, 0);
            webView.setBackgroundColor(Color.BLACK);

            Intent data = getIntent();

            String markup = null;
            // Prefer the cached markup when it is present.
            if (data.hasExtra("com.obderen.sdk.BANNER_MARKUP_CACHED_EXTRA")) {
                Log.isLoggable("com.obderen.sdk", Log.INFO);
                markup = data.getStringExtra("com.obderen.sdk.BANNER_MARKUP_CACHED_EXTRA");
            }
            else {
                // If neither markup extra is present, markup stays null.
                markup = data.getStringExtra("com.obderen.sdk.BANNER_MARKUP_EXTRA");
            }

            String str = "Banner Ad Markup: " + markup;
            Log.isLoggable("com.obderen.sdk", Log.DEBUG);

            // Loading happens only when the WebView is first built; later calls just reattach the
            // same view.
            webView.loadData(markup, "text/html", "utf-8");
        }

        // This runs on every call and re-adds the reused WebView.
        container.addView(webView, containerLayoutParams);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (webView != null) {
            // The WebView is detached first because a view can have only one parent; adding it
            // again while it is still attached would throw.
            container.removeView(webView);
        }

        Log.isLoggable("com.obderen.sdk", Log.INFO);

        super.onConfigurationChanged(newConfig);

        Log.isLoggable("com.obderen.sdk", Log.INFO);

        setupBanner();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Panel);
        super.onCreate(savedInstanceState);

        // Without initialized state the activity closes before building any views, and return
        // skips the rest of onCreate.
        if (!ObderenState.isInitialized(this)) {
            Log.isLoggable("com.obderen.sdk", Log.INFO);

            this.finish();
            return;
        }

        Intent intent = getIntent();
        // Precondition: the launching intent must carry the size extra, because its getters are
        // called directly below.
        InterstitialSize is = (InterstitialSize) intent.getParcelableExtra("com.obderen.sdk.BANNER_INTERSTITIAL_SIZE_EXTRA");

        final String msg = "Interstitial Size: " + is.getWidth() + " " + is.getHeight();
        Log.isLoggable("com.obderen.sdk", Log.INFO);

        interstitialWidth = is.getWidth();
        interstitialHeight = is.getHeight();

        Intent data = getIntent();
        // The extra defaults to false, giving a black border.
        cacheIndicatorColor = data.getBooleanExtra("com.obderen.sdk.BANNER_CACHE_INDICATOR_ENABLED", false)
                ? ViewUtils.CACHE_INDICATOR_COLOR : Color.BLACK;

        final WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        // This dim applies only with FLAG_DIM_BEHIND, added below.
        wmlp.dimAmount = 0.625f;
        getWindow().setAttributes(wmlp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final Bitmap closeXBM = ViewUtils.getCloseButtonBitmap(this);
        int closeXWidth = 0;
        int closeXHeight = 0;

        if (closeXBM != null) {
            closeXWidth = closeXBM.getWidth();
            closeXHeight = closeXBM.getHeight();
        }

        final FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setId(1);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);
        // Padding is half the bitmap size, which exactly matches the overhang. For example, a
        // 40x40 bitmap gives 20px of padding, and the button shifted 20px up and right sits flush
        // with the root's edge.
        rootLayout.setPadding(closeXWidth / 2, closeXHeight / 2, closeXWidth / 2, closeXHeight / 2);

        final LinearLayout wallLayout = new LinearLayout(this);
        wallLayout.setId(2);
        wallLayout.setBackgroundDrawable(ViewUtils.createBorderDrawable(cacheIndicatorColor));
        wallLayout.setOrientation(LinearLayout.VERTICAL);
        wallLayout.setPadding(1, 1, 1, 1);
        final FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The banner is anchored to the bottom-left of the root.
        mainLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        mainLayoutParams.setMargins(0, 0, 0, 0);

        final ImageView closeX = new ImageView(this);
        closeX.setImageBitmap(closeXBM);
        closeX.setPadding(0, 0, 0, 0);

        closeX.setOnClickListener(new BannerCloseListener(this));

        final FrameLayout.LayoutParams closeXLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeXLayoutParams.gravity = Gravity.RIGHT;
        // Let the close button overhang the corner of the banner by half its size.
        closeXLayoutParams.setMargins(0, -(closeXHeight / 2), -(closeXWidth / 2), 0);

        // setContentView must come before setupBanner so that findViewById(2) resolves.
        setContentView(rootLayout);
        rootLayout.addView(wallLayout, mainLayoutParams);
        rootLayout.addView(closeX, closeXLayoutParams);

        setupBanner();

    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Log.isLoggable("com.obderen.sdk", Log.INFO);
        // This uses the same WebView field that onSaveInstanceState writes from, so the saved page
        // state returns to it.
        webView.restoreState(bundle);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.isLoggable("com.obderen.sdk", Log.INFO);

        webView.saveState(outState);
    }

}

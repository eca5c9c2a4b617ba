/*
 * Builds a horizontally scrolling row of tabs from a ViewPager's adapter and keeps it in step with
 * the pager. setViewPager makes one tab per page, and each tab's click sets the pager's page. The
 * pager's page change listener calls select, which marks the tab selected, scrolls it into view,
 * sets the optional title view and redraws the strip. The strip's own dispatchDraw paints the
 * indicator bar under the tab at selectedPosition, the state it shares with select.
 */
package com.Garremex.App.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with a bar under the selected one. A tap on a tab
 * shows its page, and a page change selects its tab and puts the page title in the title view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	/**
	 * Converted to pixels in the constructor: on a screen of density 2.0 the bar is 6 px high.
	 */
	private static final int INDICATOR_HEIGHT_DP = 3;

	private final LinearLayout tabStrip;
	private final Paint indicatorPaint = new Paint();
	private boolean distributeEvenly;
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private TabColorizer tabColorizer;
	private TextView titleTab;
	private ViewPager viewPager;
	private int selectedPosition;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		final int indicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
		tabStrip = new LinearLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				// The children are drawn first so the bar lies over the bottom of the tabs; with
				// no colorizer, or no tab at the selected position, no bar is drawn.
				super.dispatchDraw(canvas);
				View selected = getChildAt(selectedPosition);
				if (selected != null && tabColorizer != null) {
					indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
					canvas.drawRect(selected.getLeft(), getHeight() - indicatorHeight, selected.getRight(), getHeight(), indicatorPaint);
				}
			}
		};
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	/**
	 * Must be called before setViewPager; a layout id of 0 makes each tab a plain TextView.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		this.tabColorizer = tabColorizer;
		tabStrip.invalidate();
	}

	public void setTitleTab(TextView titleTab) {
		this.titleTab = titleTab;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Tabs from a previous pager are dropped so the strip matches the new adapter, which must
		// already be set on the pager.
		tabStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView tabTitle;
			if (tabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
				tabTitle = (TextView) tabView.findViewById(tabViewTextViewId);
			} else {
				tabTitle = new TextView(getContext());
				tabView = tabTitle;
			}
			tabTitle.setText(adapter.getPageTitle(i));
			// Zero width with weight 1 gives every tab an equal share of the strip;
			// distributeEvenly affects only tabs built after it is set.
			if (distributeEvenly) {
				tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SlidingTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tabView);
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		selectedPosition = position;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		if (titleTab != null) {
			titleTab.setText(viewPager.getAdapter().getPageTitle(position));
		}
		View selected = tabStrip.getChildAt(position);
		if (selected != null) {
			smoothScrollTo(selected.getLeft(), 0);
		}
		// Redraws the strip so the bar moves to the new tab.
		tabStrip.invalidate();
	}
}

/*
 * Drives the home screen's ViewPager and keeps it in step with the action-bar tabs. The
 * constructor builds the list of home fragments, here only a LocalRadioFragment, and adds one tab
 * per fragment whose tag is its index. Selecting a tab moves the pager to that index, and swiping
 * the pager selects the matching tab.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.Garremex.App.GarremexRadio.AppPlayer.fragment.LocalRadioFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
	
	/**
	 * Each page must also be a Fragment, since getItem casts to it; getTitle supplies the tab's
	 * string resource id.
	 */
	public interface HomeFragment {
		public int getTitle();
	}
	
    private ActionBar actionbar;
    private ViewPager contentPager;

    private List<HomeFragment> homeFragments;
	
    public HomePagerAdapter(ActionBar actionbar, ViewPager contentPager, FragmentManager fm) {
        super(fm);
        
        this.actionbar = actionbar;
        this.contentPager = contentPager;
        
        // Registered before any tabs exist, so page swipes reach onPageSelected from construction
        // on.
        this.contentPager.setOnPageChangeListener(this);

        this.homeFragments = new ArrayList<HomeFragment>();
        this.homeFragments.add(new LocalRadioFragment());

        for(int i = 0; i < this.homeFragments.size(); i++) {
        	// The tag stores the index as an Integer, which onTabSelected unboxes to choose the
        	// page.
        	this.actionbar.addTab(this.actionbar.newTab().setTag(i).setTabListener(this).setText(this.homeFragments.get(i).getTitle()));
        }
    }
      
    public void onPageScrollStateChanged(int arg0) {}

    public void onPageScrolled(int arg0, float arg1, int arg2) { }

    public void onPageSelected(int pageIndex) {
    	// Tabs were added in list order, so a page index equals its tab's navigation index.
    	this.actionbar.setSelectedNavigationItem(pageIndex);
    }

    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {}

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
    	this.contentPager.setCurrentItem( (Integer)tab.getTag() );
    }

    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) { }
    
	@Override
	public Fragment getItem(int position) {
		return (Fragment)this.homeFragments.get(position);
	}

	@Override
	public int getCount() {
		return this.homeFragments.size();
	}

}

package com.seldarel.adnetwork.util;

import android.view.Display;

import com.seldarel.adnetwork.model.AdSizes;

/**
 * 
 * Enumerator with pre defined ad sizes. 
 * <p>
 * The server will send a single ad (image) for a certain
 * size available in this enumerator. The id indicates the size of the ad
 * that will be returned: 
 * <ul>
 * 	<li>1, for 216 x 36. </li>
 * 	<li>2, for 300 x 50. </li>
 * 	<li>3, for 320 x 53. </li>
 * 	<li>6, for 480 x 75 </li>
 * 	<li>7, for 640 x 100. </li>
 * 	<li>29, for 960 x 150. </li>
 * 	<li>30, for 1024 x 160. </li>
 * 	<li>31, for 1080 x 168. </li>
 * </ul>
 * </p>
 * 
 * 
 */
public enum AdSize {
	SIZE_216_36(1, 216, 36, new AdSizes(1, 216, 36)), 
	SIZE_300_50(2, 300,50, new AdSizes(2, 300, 50)),
	SIZE_320_53(3, 320, 53,	new AdSizes(3, 320, 53)),
	SIZE_480_75(6, 480, 75, new AdSizes(6, 480, 75)),
	SIZE_640_100(7, 640, 100, new AdSizes(7, 640, 100)),
	SIZE_960_150(29, 960, 150, new AdSizes(29, 960, 150)),
	SIZE_1024_160(30, 1024, 160, new AdSizes(30, 1024, 160)),
	SIZE_1080_168(31, 1080, 168, new AdSizes(31,1080,168));
	
	public final int id;
	private int width;
	private int heigth;
	private AdSizes adSizes;
	
	private AdSize(int id, int width, int heigth, AdSizes adSizes) {
		this.id = id;
		this.width = width;
		this.heigth = heigth;
		this.adSizes = adSizes;
	}
	
	/**
	 * Method to get a specific pre defined ad size
	 * that is best suitable for the given {@link Display}.
	 * 
	 * @param display the display used.
	 * @return the {@link AdSizes} that represent the view size
	 * that best matched the given display.
	 */
	public static AdSizes getAdSizeFor(Display display) {
		AdSize adSize = null;
		AdSize lower = null;
		AdSize higher = null;
		
		boolean better2Get = false;
		int display_width = display.getWidth();
		
		// if the width is lower or equal than
		// the minimum ad size, return the minimum.
		if (display_width <= AdSize.getLowerSize().width) {
			adSize = getLowerSize();
			better2Get = true;
		}
		
		// if the width is higher or equal than
		// the maximum ad size... return the maximum.
		if(!better2Get && (display_width >= AdSize.getHigherSize().width)) {
			adSize = getHigherSize();
			better2Get = true;
		}
			
		lower = getLowerSize();
		if(!better2Get) {
			for(AdSize _adSize : AdSize.values()) {
				if(display_width < _adSize.width) {
					break;
				}
				
				if(display_width == _adSize.width) {
					adSize = _adSize;
					better2Get = true;
					break;
				}
				lower = _adSize;
			}
		}
		
		if(!better2Get) {
			adSize = lower;
			if(adSize.ordinal() < getHigherSize().ordinal()) {
				higher = values()[adSize.ordinal() + 1];
				adSize = getBestHeightMatchingFor(adSize, higher);
			}
		}
		
		return adSize.adSizes;
	}

	/**
	 * Gets the better {@link AdSize}
	 * based on the height. The higher size is only
	 * chosen when both widths are equal and its
	 * height is not smaller.
	 */
	private static AdSize getBestHeightMatchingFor(AdSize lower, AdSize higher) {
		int wl = lower.width;
		int wh = higher.width;
		int hl = lower.heigth;
		int hh = higher.heigth;
		
		AdSize displaySize = null;
		if(wl < wh) {
			return lower;
		} else if(wl > wh) {
			return lower;
		}
			
		if(hl > hh) {
			displaySize = lower;
		} else {
			displaySize = higher;
		}
		
		return displaySize;
	}

	public static AdSize getLowerSize() {
		return values()[0];
	}
	
	public static AdSize getHigherSize() {
		return values()[values().length - 1];
	}
	
}

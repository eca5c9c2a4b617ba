/*
 * Parses the list of available ad sizes from a service response and picks the size that fits the
 * device display. Parsing sorts the sizes by ascending width and stores them in preferences
 * through AdSizes.saveSizes. getCurrentAdSize later reads that stored list and chooses a size from
 * it. When nothing is stored, it starts a background sizes request and falls back to
 * AdSize.getAdSizeFor for the current call.
 */
package com.seldarel.adnetwork.model;

import android.view.Display;

import com.seldarel.adnetwork.AdNetworkPreferences;
import com.seldarel.adnetwork.AdRequester;
import com.seldarel.adnetwork.request.BaseRequest;
import com.seldarel.adnetwork.request.GetAdSizesRequest;
import com.seldarel.adnetwork.util.AdSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class AdsSizesResponseComposite extends BaseResponseComposite {

	private List<AdSizes> adsSizes;

	public AdsSizesResponseComposite(SoapObject soapObject) {
		super(soapObject);
		this.adsSizes = new ArrayList<AdSizes>();
		// parseAdsSizes fills the list created on the line above and returns that same list.
		this.adsSizes = parseAdsSizes(soapObject);
	}

	private List<AdSizes> parseAdsSizes(SoapObject soapObject) {
		SoapObject adSizesSoapObject = (SoapObject) soapObject.getProperty("Sizes");
		int count = adSizesSoapObject.getPropertyCount();
		for (int i = 0; i < count; i++) {
			AdSizes adSizes = new AdSizes((SoapObject) adSizesSoapObject.getProperty(i));
			this.adsSizes.add(adSizes);
		}
		// Sorting must come before saving, because getBestSize relies on the stored list being
		// ordered by width.
		sortSizes();
		AdSizes.saveSizes(this.adsSizes);
		return this.adsSizes;
	}

	public List<AdSizes> getAdSize() {
		return adsSizes;
	}

	private void sortSizes() {
		Collections.sort(adsSizes, new Comparator<AdSizes>() {
			@Override
			public int compare(AdSizes s1, AdSizes s2) {
				return s1.getWidth() - s2.getWidth();
			}
		});
	}

	/**
	 * A missing preference yields null, which the String constructor turns into an empty list, so
	 * the request-and-fallback path is taken.
	 */
	public static AdSizes getCurrentAdSize(Display display) {
		String saveSizes = AdNetworkPreferences.getString("ad_sizes", null);
		List<AdSizes> adSizes = new AdSizes(saveSizes).GetAdSizes();

		if(adSizes != null && adSizes.size() >= 1)
			return getBestSize(display, adSizes);

		GetAdSizesRequest sizeRequest = new GetAdSizesRequest(AdRequester.TypeOfAd.BANNER);
		// The listener is empty; the sizes reach preferences only through response parsing, so
		// they are used from the next call onward.
		sizeRequest.executeAsync(new BaseRequest.OnRequestFinishedListener() {
			@Override
			public void onRequestFinished(BaseResponseComposite baseResponseComposite) { }
		});

		return AdSize.getAdSizeFor(display);
	}

	/**
	 * Sizes are sorted by width; the smallest is returned when the display is no wider than it,
	 * and the widest when the display is at least that wide.
	 */
	private static AdSizes getBestSize(Display display, List<AdSizes> adSizes) {
		AdSizes bestAdSize = adSizes.get(0);
		int width = display.getWidth();

		if(width <= adSizes.get(0).getWidth())
			return adSizes.get(0);

		if(width >= adSizes.get(adSizes.size() - 1).getWidth())
			return adSizes.get(adSizes.size() - 1);

		// With widths 320, 468 and 728 and a 500-pixel display, the loop keeps 468 and breaks at
		// 728; a display exactly 468 wide sets sameSize.
		int i = 0;
		boolean sameSize = false;
		for (AdSizes adSize: adSizes) {
			i++;
			if(width >= adSize.getWidth()) {
				sameSize = width == adSize.getWidth();
				bestAdSize = adSize;
			}else{
				break;
			}
		}

		if(!sameSize && bestAdSize.getWidth() < adSizes.get(adSizes.size() - 1).getWidth() && i <= adSizes.size() - 1)
			bestAdSize = getBestHeightMatchingFor(bestAdSize, adSizes.get(i));

		return bestAdSize;
	}

	private static AdSizes getBestHeightMatchingFor(AdSizes bestAdSize, AdSizes adSize) {
		// The two comparisons together mean the widths are equal; the second size replaces the
		// first only if it is also at least as tall.
		boolean sameWidth = bestAdSize.getWidth() >= adSize.getWidth() && bestAdSize.getWidth() <= adSize.getWidth();

		if(sameWidth && adSize.getHeight() >= bestAdSize.getHeight()) {
			return adSize;
		}
		return bestAdSize;
	}

	public boolean isEmpty() {
		return adsSizes.isEmpty();
	}
}

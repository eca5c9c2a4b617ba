/*
 * Wraps a GetAd response as a queue of ads. The constructor lets the base class read the status,
 * then builds one AdNetworkAd per child of the "ads" property. getAd hands out ads one at a time
 * and remembers the last one for getCurrentAd.
 */
package com.seldarel.adnetwork.model;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class AdsResponseComposite extends BaseResponseComposite {

	private List<AdNetworkAd> ads;
	private AdNetworkAd currentAd;
	
	public AdsResponseComposite(SoapObject soapObject) {
		super(soapObject);
		this.ads = new ArrayList<AdNetworkAd>();
		parseAds(soapObject);
	}

	private void parseAds(SoapObject soapObject) {
		SoapObject adsSoapObject = (SoapObject) soapObject.getProperty("ads");
		int count = adsSoapObject.getPropertyCount();
		for(int i = 0; i < count; i++){
			AdNetworkAd ad  = new AdNetworkAd((SoapObject) adsSoapObject.getProperty(i));
			ads.add(ad);
		}
	}
	
	/**
	 * Removes the head of the list, so each ad is returned at most once; returns null once the
	 * list is exhausted, and currentAd then keeps the previous ad.
	 */
	public AdNetworkAd getAd() {
		if (ads.isEmpty()){
			return null;
		}else {
			currentAd = ads.remove(0);
			return currentAd;
		}
	}
	
	public AdNetworkAd getCurrentAd(){
		return currentAd;
	}
	
	public boolean isEmpty(){
		return ads.isEmpty();
	}
}

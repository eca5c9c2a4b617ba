package com.seldarel.adnetwork;

import com.seldarel.adnetwork.model.AdNetworkAd;
import com.seldarel.adnetwork.model.AdsResponseComposite;
import com.seldarel.adnetwork.model.BaseResponseComposite;
import com.seldarel.adnetwork.model.CookieResponseComposite;
import com.seldarel.adnetwork.request.BaseRequest;
import com.seldarel.adnetwork.request.GetAdRequest;
import com.seldarel.adnetwork.request.GetCookieRequest;
import com.seldarel.adnetwork.util.ResponseCode;

/**
 * Fetches ads for one token in three steps: ensure a cookie, ensure an ad list, then hand one ad
 * to the listener. A step that starts an async request returns, and its callback re-enters
 * requestNewAd.
 */
public class AdRequester
{

	/**
	 * Each ad request asks the service for a single ad.
	 */
	private static final int MAX_ADS_COUNT = 1;

	private TypeOfAd typeOfAd;
	private String token;
	private OnAdReceivedListener listener;
	private String cookie;
	private AdsResponseComposite adsList;

	/**
	 * @param token
	 *            Account token to use in server requests
	 */
	public AdRequester(String token, TypeOfAd typeOfAd)
	{
		this.token = token;
		// The cookie is cached in preferences under the token. Null means none has been fetched
		// yet.
		cookie = AdNetworkPreferences.getString(token, null);
		this.typeOfAd = typeOfAd;
	}

	/**
	 * @param listener
	 *            Interface that receives the callback to get the ad or the
	 *            response to your request
	 */
	public void setOnAdLoadedListener(OnAdReceivedListener listener)
	{
		this.listener = listener;
	}

	public void requestNewAd()
	{

		if (needCookie() == true)
			return;

		if (getAdsList() == true)
			return;

		sendAdToListener();
	}

	/**
	 * Validate if the cookie is available. In case that the cookie does not
	 * exist, a new one is requested to the service.
	 * 
	 * @return true if the cookie is being requested, false if the cookie is in
	 *         disk.
	 */
	private boolean needCookie()
	{
		if (cookie == null)
		{
			new GetCookieRequest(token).executeAsync(new BaseRequest.OnRequestFinishedListener()
			{
				@Override
				public void onRequestFinished(BaseResponseComposite response)
				{
					onCookieReceived(response);
				}
			});
			return true;
		}

		return false;
	}

	private void onCookieReceived(BaseResponseComposite response)
	{
		// A null or error response ends the chain, and the listener is never called.
		if (response == null || response.getResponseCode() == ResponseCode.ERROR)
			return;

		cookie = ((CookieResponseComposite) response).getCookie();

		AdNetworkPreferences.saveString(token, cookie);

		requestNewAd();
	}

	/**
	 * @return true if a new request is being made, false otherwise.
	 */
	private boolean getAdsList()
	{
		// A new list is only requested when none exists or the current one is empty.
		if (adsList != null && adsList.isEmpty() == false)
			return false;

		new GetAdRequest(token, cookie, typeOfAd, MAX_ADS_COUNT).executeAsync(new BaseRequest.OnRequestFinishedListener()
		{
			@Override
			public void onRequestFinished(BaseResponseComposite response)
			{
				onAdsReceived(response);
			}
		});
		return true;
	}

	private void onAdsReceived(BaseResponseComposite response)
	{
		if (response == null || response.getResponseCode() == ResponseCode.ERROR)
			return;

		adsList = (AdsResponseComposite) response;

		// An empty list ends the chain; the next requestNewAd call asks for a new one.
		if (adsList.isEmpty())
			return;

		sendAdToListener();
	}

	private void sendAdToListener()
	{
		// Without a listener, no ad is taken from the list.
		if (listener == null)
			return;

		AdNetworkAd ad = adsList.getAd();

		if (ad != null)
			listener.onAdReceived(ad);
		else
			requestNewAd();
	}

	public void sendAdInfo(AdNetworkAd ad)
	{
		ad.notifyToService(cookie);
	}

	/**
	 * Reports the current ad and then every remaining ad to the service, draining the list. It
	 * always returns true.
	 */
	public boolean stop()
	{
		if (adsList == null)
			return true;

		AdNetworkAd ad = adsList.getCurrentAd();

		while (ad != null)
		{
			ad.notifyToService(cookie);
			ad = adsList.getAd();
		}

		return true;
	}

	public interface OnAdReceivedListener
	{
		public void onAdReceived(AdNetworkAd ad);
	}

	public enum TypeOfAd
	{
		BANNER(1), FULLSCREEN(2);

		public final int id;

		private TypeOfAd(int id)
		{
			this.id = id;
		}
	}

}

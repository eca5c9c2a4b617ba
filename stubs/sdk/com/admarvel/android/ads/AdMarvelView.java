package com.admarvel.android.ads;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Stand-in for the AdMarvel SDK's banner view. There is no AdMarvel server: a request is told to
 * the listener and ends in "no ad found", and the view shows nothing.
 */
public class AdMarvelView extends FrameLayout {

	private AdMarvelViewListener listener;
	private boolean enableClickRedirect;
	private boolean disableAnimation;
	private boolean enableAutoScaling;

	public AdMarvelView(Context context) {
		super(context);
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	public void setEnableClickRedirect(boolean enableClickRedirect) {
		this.enableClickRedirect = enableClickRedirect;
	}

	public void setDisableAnimation(boolean disableAnimation) {
		this.disableAnimation = disableAnimation;
	}

	public void setEnableAutoScaling(boolean enableAutoScaling) {
		this.enableAutoScaling = enableAutoScaling;
	}

	public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
		if (listener != null) {
			listener.onRequestAd(this);
			AdMarvelUtils.ErrorReason reason = AdMarvelUtils.ErrorReason.NO_AD_FOUND;
			listener.onFailedToReceiveAd(this, reason.ordinal(), reason);
		}
	}

	public interface AdMarvelViewListener {

		void onRequestAd(AdMarvelView adMarvelView);

		void onReceiveAd(AdMarvelView adMarvelView);

		void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason reason);

		void onClickAd(AdMarvelView adMarvelView, String url);

		void onExpand();

		void onClose();
	}
}

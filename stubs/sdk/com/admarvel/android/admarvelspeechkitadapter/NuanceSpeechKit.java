package com.admarvel.android.admarvelspeechkitadapter;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AdMarvel adapter over the Nuance speech kit (no registry serves either). There
 * is no speech server: it keeps what it is given and logs events.
 */
public class NuanceSpeechKit {

	private Speech listener;
	private String appId;
	private String server;
	private int port;

	public void setSpeechKitListener(Speech listener) {
		this.listener = listener;
	}

	public void initialize(String appId, String server, int port, byte[] appKey, Context context) {
		this.appId = appId;
		this.server = server;
		this.port = port;
	}

	public void logEvent(String adNetworkId, String siteId, String bannerId) {
		Log.d("NuanceSpeechKit", adNetworkId + " site=" + siteId + " banner=" + bannerId);
	}
}

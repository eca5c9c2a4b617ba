package com.Garremex.App.exoplayer;

/**
 * The DRM key request of a DASH test stream, named by its content id and provider.
 */
public class WidevineTestMediaDrmCallback {

	public WidevineTestMediaDrmCallback(String contentId, String provider) {
	}
}

package com.Garremex.App.exoplayer.player;

import android.content.Context;
import android.net.Uri;

import com.Garremex.App.exoplayer.SmoothStreamingTestMediaDrmCallback;

/**
 * Sets a SmoothStreaming manifest on the media player. The media player has no DRM of its own to
 * hand the callback to.
 */
public class SmoothStreamingRendererBuilder extends ExtractorRendererBuilder {

	public SmoothStreamingRendererBuilder(Context context, String userAgent, String url, SmoothStreamingTestMediaDrmCallback drmCallback) {
		super(context, userAgent, Uri.parse(url));
	}
}

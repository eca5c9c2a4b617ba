package com.Garremex.App.exoplayer.player;

import android.content.Context;
import android.net.Uri;

import com.Garremex.App.exoplayer.WidevineTestMediaDrmCallback;

/**
 * Sets a DASH manifest on the media player. The media player has no DRM of its own to hand the
 * callback to.
 */
public class DashRendererBuilder extends ExtractorRendererBuilder {

	public DashRendererBuilder(Context context, String userAgent, String url, WidevineTestMediaDrmCallback drmCallback) {
		super(context, userAgent, Uri.parse(url));
	}
}

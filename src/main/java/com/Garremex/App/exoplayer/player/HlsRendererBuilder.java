package com.Garremex.App.exoplayer.player;

import android.content.Context;
import android.net.Uri;

/**
 * Sets an HLS playlist on the media player, which plays HLS itself.
 */
public class HlsRendererBuilder extends ExtractorRendererBuilder {

	public HlsRendererBuilder(Context context, String userAgent, String url) {
		super(context, userAgent, Uri.parse(url));
	}
}

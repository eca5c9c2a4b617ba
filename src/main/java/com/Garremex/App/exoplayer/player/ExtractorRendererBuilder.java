package com.Garremex.App.exoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a plain stream (MP3, AAC, ...) on the media player, asked for with the given user agent.
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

	private final Context context;
	private final String userAgent;
	private final Uri uri;

	public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
		this.context = context;
		this.userAgent = userAgent;
		this.uri = uri;
	}

	@Override
	public void buildRenderers(MediaPlayer mediaPlayer) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		if (userAgent != null) {
			headers.put("User-Agent", userAgent);
		}
		mediaPlayer.setDataSource(context, uri, headers);
	}
}

/*
 * Fetches the current ICY metadata of a stream over HTTP and splits its StreamTitle into artist
 * and title. refreshMeta sends Icy-MetaData: 1, skips icy-metaint bytes of audio, reads the
 * metadata block after them and stores each key='value'; pair. getAll fetches once, then returns
 * that map until refreshMeta runs again.
 */
package com.Garremex.App.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the SHOUTcast/Icecast ("ICY") metadata of a stream: the StreamTitle "Artist - Title" that
 * the server puts in the stream every icy-metaint bytes.
 */
public class IcyStreamMeta {

	private static final Pattern FIELD = Pattern.compile("([A-Za-z]+)='(.*?)';");

	private final URL streamUrl;
	private Map<String, String> metadata;

	public IcyStreamMeta(URL streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getArtist() throws IOException {
		String title = getStreamTitle();
		// With "Artist - Song" the separator is at 6, giving "Artist" here and, after its 3
		// characters, "Song" in getTitle; without a separator the artist is empty.
		int dash = title.indexOf(" - ");
		return dash < 0 ? "" : title.substring(0, dash).trim();
	}

	public String getTitle() throws IOException {
		String title = getStreamTitle();
		int dash = title.indexOf(" - ");
		return dash < 0 ? title.trim() : title.substring(dash + 3).trim();
	}

	public Map<String, String> getAll() throws IOException {
		if (metadata == null) {
			refreshMeta();
		}
		return metadata;
	}

	private String getStreamTitle() throws IOException {
		String title = getAll().get("StreamTitle");
		return title == null ? "" : title;
	}

	public void refreshMeta() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) streamUrl.openConnection();
		connection.setRequestProperty("Icy-MetaData", "1");
		try {
			InputStream in = connection.getInputStream();
			int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
			metadata = new HashMap<String, String>();
			if (metaInt <= 0) {
				return;
			}
			for (long skipped = 0; skipped < metaInt;) {
				long n = in.skip(metaInt - skipped);
				// skip can return 0 before the end; reading one byte then either advances or shows
				// the stream ended.
				if (n <= 0) {
					if (in.read() < 0) {
						return;
					}
					n = 1;
				}
				skipped += n;
			}
			// The length byte counts 16-byte units, so 2 means 32 bytes; at end of stream -1 gives
			// -16, which Math.max turns into an empty block.
			int length = in.read() * 16;
			byte[] block = new byte[Math.max(length, 0)];
			for (int read = 0; read < block.length;) {
				int n = in.read(block, read, block.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			Matcher m = FIELD.matcher(new String(block, "UTF-8"));
			while (m.find()) {
				metadata.put(m.group(1), m.group(2));
			}
		} finally {
			connection.disconnect();
		}
	}
}

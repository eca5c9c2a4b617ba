package com.google.android.exoplayer.metadata.id3;

/**
 * Stand-in for ExoPlayer r1's general encapsulated object ID3 frame: what the object is.
 */
public final class GeobFrame extends Id3Frame {

	public final String mimeType;
	public final String filename;
	public final String description;

	public GeobFrame(String mimeType, String filename, String description) {
		super("GEOB");
		this.mimeType = mimeType;
		this.filename = filename;
		this.description = description;
	}
}

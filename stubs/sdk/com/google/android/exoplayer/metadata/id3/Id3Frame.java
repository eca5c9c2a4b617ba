package com.google.android.exoplayer.metadata.id3;

/**
 * Stand-in for ExoPlayer r1's ID3 frame: its four-letter id.
 */
public abstract class Id3Frame {

	public final String id;

	protected Id3Frame(String id) {
		this.id = id;
	}
}

package com.google.android.exoplayer.metadata.id3;

/**
 * Stand-in for ExoPlayer r1's private ID3 frame: its owner.
 */
public final class PrivFrame extends Id3Frame {

	public final String owner;

	public PrivFrame(String owner) {
		super("PRIV");
		this.owner = owner;
	}
}

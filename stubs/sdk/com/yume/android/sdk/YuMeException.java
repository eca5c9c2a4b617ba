package com.yume.android.sdk;

/**
 * Stand-in for the YuMe video-ad SDK's error (no registry serves the SDK).
 */
public class YuMeException extends Exception {

	public YuMeException(String message) {
		super(message);
	}
}

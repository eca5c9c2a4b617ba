package com.google.android.exoplayer.audio;

/**
 * Stand-in for ExoPlayer r1's audio output capabilities (no registry serves r1): what the
 * capabilities receiver hands to its listener. The app reads nothing from it.
 */
public class AudioCapabilities {
}

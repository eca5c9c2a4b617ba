package com.google.android.exoplayer.text;

/**
 * Stand-in for ExoPlayer r1's caption cue (no registry serves r1). The app reads nothing from it.
 */
public class Cue {
}

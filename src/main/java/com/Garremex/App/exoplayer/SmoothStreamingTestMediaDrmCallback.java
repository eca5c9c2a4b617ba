package com.Garremex.App.exoplayer;

/**
 * The DRM callback of a SmoothStreaming test stream; it carries no details.
 */
public class SmoothStreamingTestMediaDrmCallback {
}

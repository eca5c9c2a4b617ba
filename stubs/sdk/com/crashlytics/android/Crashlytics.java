package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit (no registry serves it): handed to Fabric.with at start-up;
 * there is no crash-report service, so it reports nothing.
 */
public class Crashlytics {
}

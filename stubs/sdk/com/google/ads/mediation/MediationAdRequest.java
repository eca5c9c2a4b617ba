package com.google.ads.mediation;

/**
 * Stand-in for the legacy AdMob mediation request: the app's custom banners receive it and read
 * nothing from it.
 */
public class MediationAdRequest {
}

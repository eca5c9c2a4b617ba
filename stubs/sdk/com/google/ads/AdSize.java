package com.google.ads;

/**
 * Stand-in for the legacy AdMob mediation API's ad size (no registry serves it): the app's custom
 * banners receive it and read nothing from it.
 */
public class AdSize {
}

package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad network adapter class that AdMobBanner names as the key of its extras.
 */
public final class AdMobAdapter {
}

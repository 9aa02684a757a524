package com.google.ads.consent;

/**
 * Stand-in for the ad consent service's answer.
 */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}

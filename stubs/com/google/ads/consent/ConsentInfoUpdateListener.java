package com.google.ads.consent;

/**
 * Stand-in for the ad consent callback: {@code a(status)} on an answer, {@code a(reason)} when
 * the consent service could not be asked.
 */
public interface ConsentInfoUpdateListener {
    void a(ConsentStatus consentStatus);

    void a(String reason);
}

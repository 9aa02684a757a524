package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the ad consent service. The service cannot be reached from here, so every lookup
 * fails the way an unreachable service does, and the user's location stays unknown, which counts
 * as inside the EEA ({@code d()} is true).
 */
public final class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation a(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** Asks for the consent status of the given publishers. */
    public void a(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Fails at once, on the calling thread; the real service answers later, after a network
        // request.
        listener.a("Consent service unreachable");
    }

    /** Whether the request comes from the EEA or from an unknown location. */
    public boolean d() {
        return true;
    }
}

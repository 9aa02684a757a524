package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the banner ad service's initialisation ({@code i.a(context, appId)}).
 * No ad server is reachable here, so it only remembers the id it was given.
 */
public final class i {

    static String appId;

    private i() {
    }

    public static void a(Context context, String id) {
        // Only keeps the id; the real call initialises the ads library.
        appId = id;
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for the banner sizes that AdMobBanner picks from: {@code g} the default banner,
 * {@code a} the landscape one and {@code d} the tablet one, in dp.
 */
public final class d {

    public static final d g = new d(320, 50);
    public static final d a = new d(468, 60);
    public static final d d = new d(728, 90);

    final int width;
    final int height;

    private d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

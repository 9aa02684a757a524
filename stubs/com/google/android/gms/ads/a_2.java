package com.google.android.gms.ads;

/**
 * Stand-in for the banner ad listener: {@code a()} when a banner has loaded, {@code a(int)} when
 * loading failed with an error code.
 */
public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }
}

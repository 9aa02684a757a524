package a.a.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporter that Application starts ({@code c.a(context, kits...)}).
 * No crash service is reachable here: starting it only records the kits it was given and logs
 * that crash reports stay on the device.
 */
public final class c {

    private static Object[] kits = new Object[0];

    private c() {
    }

    public static void a(Context context, Object... startedKits) {
        // Only records the kits; the real reporter starts them.
        kits = startedKits;
        Log.i("CrashReporter", "stand-in started with " + kits.length + " kit(s); reports are not sent");
    }
}

/*
 * Puts an ad view of type e from the Google Mobile Ads package behind AdController. init creates
 * the view and picks its size from orientation and device type. Every other method returns early
 * while the view is null, so they need init first and do nothing after destroy. load sends a
 * request carrying the stored non-personalized setting and forwards results to the listener.
 */
package king.james.bible.android.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.i;

import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DeviceSettings;

public class AdMobBanner implements AdController {

    private e adView;

    @Override
    public void show() {
        if (adView == null)
            return;
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void init(final Context context) {
        i.a(context, "ca-app-pub-0000000000000000/0000000000");

        // init ad mob view
        adView = new e(context);
        // The size starts as d.g, landscape replaces it with d.a, and a tablet replaces either
        // with d.d. Example: a landscape tablet ends with d.d.
        com.google.android.gms.ads.d adSize = com.google.android.gms.ads.d.g;
        final int orientation = adView.getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            adSize = com.google.android.gms.ads.d.a;

        // A failure while setting the size or unit id is logged, and the view is kept anyway.
        try {

            if (DeviceSettings.getInstance().isTablet())
                adSize = com.google.android.gms.ads.d.d;
            adView.setAdSize(adSize);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    @Override
    public void load(final AdListener listener) {
        if (adView == null)
            return;
        try {
            final Bundle bundle = new Bundle();
            // The stored setting goes as a string, so 1 becomes "1". MainFragmentActivity's
            // consent callback keeps that setting current.
            bundle.putString("npa", Integer.toString(AppSettings.getInstance().getNonPersonalizedAds()));
            final c_2 adRequest = new c_2.a_2().a(AdMobAdapter.class, bundle).a();
            adView.a(adRequest);
            // The adapter's a() and a(int) overrides forward to onLoaded and onFailed, with a null
            // listener allowed.
            adView.setAdListener(new com.google.android.gms.ads.a_2() {
                @Override
                public void a() {
                    super.a();
                    if (listener != null)
                        listener.onLoaded();
                }

                @Override
                public void a(int errorCode) {
                    super.a(errorCode);
                    if (listener != null)
                        listener.onFailed();
                }
            });
        } catch (Exception e) {
            if (listener != null)
                listener.onFailed();
        }

        // Reached even after the catch, so a listener can receive onFailed and then onViewReady.
        if (listener != null)
            listener.onViewReady(adView);
    }

    @Override
    public void hide() {
        if (adView == null)
            return;
        adView.setVisibility(View.GONE);
    }

    @Override
    public void destroy() {
        if (adView == null)
            return;
        // The field is nulled after c(), so later calls to any method return early until init runs
        // again.
        adView.c();
        adView = null;
    }

    @Override
    public void pause() {
        if (adView == null)
            return;
        adView.b();
    }

    @Override
    public void resume() {
        if (adView == null)
            return;
        // a() is only called while the view is visible, so a hidden banner stays as it is.
        if (adView.getVisibility() == View.VISIBLE)
            adView.a();
    }
}

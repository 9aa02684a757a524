/*
 * Adds a banner ad and interstitials on top of the navigation activity. onCreate fills the
 * adContainer view with an AdMobBanner, or hides the container when the settings say the app is
 * ad-free. The banner is shown once its listener reports a load and hidden when loading fails. The
 * activity passes resume, pause and destroy on to the banner. reloadAds destroys the current
 * banner and runs the same setup again, so the ad-free setting is read anew without a restart.
 */
package king.james.bible.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import king.james.bible.android.activity.base.FragmentNavActivity;
import king.james.bible.android.ads.AdController;
import king.james.bible.android.ads.AdListener;
import king.james.bible.android.ads.AdMobBanner;
import king.james.bible.android.ads2.AppAdLoader;
import king.james.bible.android.settings.ToastUtils;

import wiktoria.goroch.die_bibel.app.R;

/**
 * Puts the banner under the screens, unless the app is ad-free. The ad-free version is bought
 * in the store, which this build does not reach, so it stays locked.
 */
public abstract class AdBannerActivity extends FragmentNavActivity {

    /**
     * Null until loadBanner builds one. A layout without the container, or an ad-free app, never
     * builds it, which is why every lifecycle hook checks for null.
     */
    private AdController banner;

    /** The ad-free version was bought. */
    protected abstract void onAdFreeUnlocked();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBanner();
    }

    private void loadBanner() {
        final ViewGroup container = (ViewGroup) findViewById(R.id.adContainer);
        if (container == null) {
            return;
        }
        // Emptied first, so a reload does not leave the old banner view beside the new one.
        container.removeAllViews();
        if (settings.isAdFree()) {
            container.setVisibility(View.GONE);
            return;
        }
        banner = new AdMobBanner();
        banner.init(this);
        banner.load(new AdListener() {
            @Override
            public void onViewReady(View view) {
                // ViewGroup.addView throws for a view that already has a parent, so the view is
                // added only while it has none.
                if (view.getParent() == null) {
                    container.addView(view);
                }
            }

            @Override
            public void onLoaded() {
                banner.show();
            }

            @Override
            public void onFailed() {
                banner.hide();
            }
        });
    }

    /**
     * Destroys the old banner before loadBanner builds a fresh one, which also rereads the ad-free
     * setting.
     */
    public void reloadAds() {
        if (banner != null) {
            banner.destroy();
        }
        loadBanner();
    }

    /** A full-screen ad between screens: the house ad that is due, if any. */
    public void showInterstitial() {
        // Ad-free users get no interstitial. Otherwise AppAdLoader decides which ad, if any, is
        // shown.
        if (!settings.isAdFree()) {
            AppAdLoader.showFirstReadyAd(this);
        }
    }

    /** The store that sells the ad-free version is not reached: says so. */
    public void showNoAdsToast() {
        ToastUtils.show(this, R.string.no_ads_unavailable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner != null) {
            banner.resume();
        }
    }

    /**
     * The banner is paused before super.onPause, mirroring onResume, which resumes it after
     * super.onResume.
     */
    @Override
    protected void onPause() {
        if (banner != null) {
            banner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (banner != null) {
            banner.destroy();
        }
        super.onDestroy();
    }
}

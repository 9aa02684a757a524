/*
 * Hosts the navigation drawer and fragment stack and drives startup loading of the Bible data
 * source. When settings say no loading is needed, onCreate wires the drawer and calls loadAll on
 * the UI thread; otherwise it calls loadAll from a background thread after prepare(). loadAll
 * opens and loads the data source, then posts UI work that shows home or clears the stack and
 * handles any notification intent. startingUp stays true until onDataLoaded or a restoring loadAll
 * clears it, and until then back presses, pause, resume, configuration changes and destroy take
 * short paths. Drawer taps go through onClick, which locks menu clicks for two seconds.
 */
package king.james.bible.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import king.james.bible.android.AdConfig;
import king.james.bible.android.ads2.AppAdLoader;
import king.james.bible.android.ads2.AppAdStorage;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.events.UiRefreshEvent;
import king.james.bible.android.fragments.DailyReadingFragment;
import king.james.bible.android.fragments.DailyVerseFragment;
import king.james.bible.android.fragments.FeedbackFragment;
import king.james.bible.android.fragments.ItemSelectionListener;
import king.james.bible.android.fragments.MainPageFragment;
import king.james.bible.android.fragments.SettingsFragment;
import king.james.bible.android.fragments.base.BackHandlingFragment;
import king.james.bible.android.ui.drawer.BaseDrawerListener;
import king.james.bible.android.notes.BookmarksFragment;
import king.james.bible.android.notes.HighlightsFragment;
import king.james.bible.android.notes.NotesFragment;
import king.james.bible.android.service.DailyVisitTracker;
import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.service.ReadingPlanManager;
import king.james.bible.android.service.SpeechQueue;
import king.james.bible.android.service.notifications.NotificationPresenter;
import king.james.bible.android.service.notifications.NotificationType;
import king.james.bible.android.service.events.PlanSyncer;
import king.james.bible.android.settings.DeviceSettings;
import king.james.bible.android.settings.NetworkUtil;
import king.james.bible.android.settings.PlanPreferences;
import king.james.bible.android.sound.SoundController;
import king.james.bible.android.sound.SoundService;

import org.greenrobot.eventbus.EventBus;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class MainFragmentActivity extends AdBannerActivity implements View.OnClickListener, ItemSelectionListener {

    /**
     * Static, so it survives activity recreation. Only the first onDataLoaded in the process
     * counts a launch and may show a dialog or an ad.
     */
    public static boolean firstLaunch = true;
    /**
     * Also static. It is cleared as soon as any first-launch dialog or ad is shown, so that later
     * activity instances show no interstitial from here.
     */
    public static boolean interstitialPending = true;
    private View loadContainer;
    private BibleDatabase dataSource; // the database
    /**
     * Set just before the activity finishes to restart itself. onDestroy then skips closing the
     * data source and clearing the sound controller's context.
     */
    private boolean exiting = false;
    /**
     * Cleared by onDataLoaded or by a restoring loadAll. While it is true, onBackPressed ignores
     * presses and the lifecycle callbacks return early.
     */
    private boolean startingUp = true;
    /**
     * Once an error has been shown, a back press simply finishes the activity.
     */
    private boolean errorShown = false;
    /**
     * Set by disableClick and cleared two seconds later. While it is set, onClick ignores every
     * drawer entry, not only the one tapped.
     */
    private boolean menuClickLocked = false;
    /**
     * openDailyReading and openBible check it, and notifySelectedWithFlag resets it to false.
     */
    private boolean readerOpen = false;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerPane, settingsMenu, noAdsMenu;
    private ImageView menuImage;
    private TextView errorTextView;
    private boolean pendingRefresh = false;

    /*
    * Reveals the menu once loading is done; on the first launch it may show a dialog or an ad
     */
    @Override
    protected void onDataLoaded() {
        if (isFinishing())
            return;

        // drawerPane is null when onCreate found no pane or onDestroy has already run.
        if (drawerPane == null)
            return;
        drawerPane.setVisibility(View.VISIBLE);
        loadContainer.setVisibility(View.GONE);
        updateStatusBarColor();
        startingUp = false;

        // Captured before firstLaunch is cleared, so the prompt logic below still knows this is
        // the first load in the process.
        final boolean launching = firstLaunch;
        if (firstLaunch) {
            // Counting the launch, marking the start and adding an ad impression happen once per
            // process, not on each recreation.
            firstLaunch = false;
            settings.countLaunch();
            settings.markStarted();

            AppAdStorage.getInstance().incrementImpressions();
        }
        // showError and toggleDayNight set this back to false.
        settings.setLoaded(true);
        settings.save();

        if (isFinishing() || getFragmentManager() == null)
            return;

        if (!launching)
            return;

        if (isFinishing())
            return;

        // First-launch priority is the rating dialog, then the share prompt (both only when
        // online), then the first ready ad if one is still pending. Example: offline with a rating
        // due skips both dialogs and shows the ad.
        if (NetworkUtil.isConnected(this) && settings.shouldShowRateDialog()) {
            interstitialPending = false;
            DialogManager.showEvaluation(getFragmentManager());
        } else if (NetworkUtil.isConnected(this) && settings.shouldShowSharePrompt()) {
            interstitialPending = false;
            DialogManager.showSharePrompt(getFragmentManager());
        } else if (interstitialPending) { // just show ad
            AppAdLoader.showFirstReadyAd(this);
            interstitialPending = false;
        }
    }

    /**
     * Fallback run on the loader thread after prepare() fails. It tries initialize() and, on
     * success, calls loadAll with restoring set to false.
     */
    private void initData() {
        try {
            dataSource.initialize();
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
            showError();
            return;
        }

        loadAll(false);
    }

    /**
     * Posts to the UI thread because the loader thread calls it too. When no loading is needed,
     * the load container is also made visible; otherwise the loaded flag is cleared and saved.
     * Both branches set errorShown, so the next back press finishes the activity.
     */
    private void showError() {
        Runnable runnable;
        if (!settings.needsLoading()) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    errorTextView.setVisibility(View.VISIBLE);
                    loadContainer.setVisibility(View.VISIBLE);
                    errorShown = true;
                }
            };
        } else {
            runnable = new Runnable() {
                @Override
                public void run() {
                    settings.setLoaded(false);
                    settings.save();

                    errorShown = true;
                    errorTextView.setVisibility(View.VISIBLE);
                }
            };
        }
        runOnUiThread(runnable);
    }

    private void verifyDataThenOpen() {
        try {
            // A count below 1 or a failing count counts as a load error, so an empty data source
            // never reaches showHome.
            if (dataSource.getCount() < 1) {
                showError();
                return;
            }
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
            showError();
            return;
        }

        showHome();
    }

    /**
     * Called from onCreate before any data loads. It builds the menu, refreshes the UI and device
     * settings each time the drawer opens, starts with the drawer closed, and then requests ad
     * consent.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupMenu();

        drawerLayout.addDrawerListener(new BaseDrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                EventBus.getDefault().post(new UiRefreshEvent());
                DeviceSettings.getInstance().update(MainFragmentActivity.this);
            }
        });
        drawerLayout.closeDrawer(drawerPane);

        KeepAwakeManager.getInstance().acquireIfEnabled();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateStatusBarColor();
            }
        }, 1000);

        requestConsent();
    }

    /**
     * The callback turns the consent result into 1 or 0. It stores the value and reloads ads only
     * when it differs from the stored one, so a repeated callback with the same result causes no
     * reload. AdMobBanner sends this stored value as the npa extra.
     */
    private void requestConsent() {
        ConsentInformation consentInformation = ConsentInformation.a(this);
        consentInformation.a(AdConfig.publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void a(ConsentStatus consentStatus) {
                final boolean personal = !ConsentInformation.a(MainFragmentActivity.this).d();
                final int newAdSetting = personal ? 1 : 0;
                if (newAdSetting != settings.getNonPersonalizedAds()) {
                    settings.setNonPersonalizedAds(newAdSetting);
                    reloadAds();
                }
            }

            // On failure the stored setting stays unchanged.
            @Override
            public void a(String s) {
            }
        });
    }

    /**
     * Only a HighlightsFragment is rebuilt. Its colour filter and search text are copied into
     * the new instance before the old entry is popped.
     */
    private void reattachFragment() {
        if (!(getSupportFragmentManager().findFragmentById(R.id.whole_app_frame_container) instanceof HighlightsFragment))
            return;
        final HighlightsFragment highlightsFragment = (HighlightsFragment) getSupportFragmentManager().findFragmentById(R.id.whole_app_frame_container);
        final HighlightsFragment brandNewFragment = new HighlightsFragment();
        brandNewFragment.setColorFilter(highlightsFragment.getColorFilter());
        brandNewFragment.setSearchText(highlightsFragment.getSearchText());
        getSupportFragmentManager().popBackStack();

        addFragment(brandNewFragment, null);
    }

    /**
     * Returns below Lollipop, where setStatusBarColor and setNavigationBarColor do not exist. The
     * system-bar flag must be set for these colors to be drawn.
     */
    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.load_primary_dark));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.load_primary_dark));
    }

    private void shareApp() {
        drawerLayout.closeDrawer(drawerPane);
        settings.markShared();
        NetworkUtil.share(this);
    }

    /**
     * Plan preferences are refreshed and audio paused even when readerOpen is set; in that case no
     * new fragment is shown.
     */
    private void openDailyReading() {
        PlanPreferences.getInstance().refresh();

        SoundController.getInstance().pause();
        drawerLayout.closeDrawer(Gravity.LEFT);

        if (readerOpen)
            return;

        showFragment(DailyReadingFragment.class);
    }

    /**
     * Navigates only when readerOpen is set; otherwise it just pauses audio and closes the drawer.
     */
    private void openBible() {
        SoundController.getInstance().pause();
        drawerLayout.closeDrawer(Gravity.LEFT);

        if (readerOpen)
            showHome();
    }

    /**
     * Flips night mode, clears the loaded flag and restarts this activity. exiting is set before
     * finish(), so this instance's onDestroy does not close the data source.
     */
    private void toggleDayNight() {
        SoundController.getInstance().pause();
        settings.setNightMode(!settings.isNightMode());
        settings.setLoaded(false);
        settings.save();

        exiting = true;
        finish();
        startActivity(new Intent(this, MainFragmentActivity.class));
    }

    private void openNoAds() {
        drawerLayout.closeDrawer(Gravity.LEFT);
        showNoAdsToast();
    }

    /**
     * Pop all entries but the first one from the backstack
     */
    private void popAllBackStack() {
        final FragmentManager manager = getSupportFragmentManager();

        // The loop calls popBackStack() i-1 times: twice for i = 3, and never for i of 0 or 1.
        int i = manager.getBackStackEntryCount();
        if (i != 0)
            for (int j = 1; j < i; j++) {
                manager.popBackStack();
            }
    }

    /**
     * Paired with enableClickAfterDelay in onClick. The lock blocks every menu entry, while only v
     * stops being clickable.
     */
    private void disableClick(View v) {
        menuClickLocked = true;
        v.setClickable(false);
    }

    /**
     * After 2000 ms, v is clickable again and the lock is cleared, so any menu tap within two
     * seconds of the last one is dropped.
     */
    private void enableClickAfterDelay(final View v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
                menuClickLocked = false;
            }
        }, 2000);
    }

    /*
    * load the data
     */
    private void loadInBackground(final boolean restoring) {
        // prepare() runs off the UI thread. If it throws, initData tries initialize() instead, and
        // both paths end in loadAll on this thread.
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    dataSource.prepare();
                } catch (Exception e) {
                    Log.e("", e.getMessage(), e);
                    initData();
                    return;
                }

                loadAll(restoring);
            }
        });
        thread.start();
    }

    private void handleIntent(Intent intent) {
        // mode names a NotificationType constant, and itemId defaults to 0 when the extra is
        // absent. A null or empty mode leaves the screen unchanged.
        String mode = intent.getStringExtra("mode");
        final long itemId = intent.getLongExtra("itemId", 0);

        if (mode == null)
            return;
        if (mode.isEmpty())
            return;

        final NotificationType type = NotificationType.valueOf(mode);
        if (type == null)
            return;
        // Both types trim the stack to its first entry and pass itemId as paramId. PLAN goes
        // through showFragment with a bundle, while VERSE builds the fragment, sets its arguments
        // and adds it directly.
        if (type == NotificationType.PLAN) {
            popAllBackStack();

            final Bundle bundle = new Bundle();
            bundle.putLong("paramId", itemId);
            showFragment(DailyReadingFragment.class, bundle);
        } else if (type == NotificationType.VERSE) {
            final DailyVerseFragment fragment = new DailyVerseFragment();
            popAllBackStack();

            final Bundle bundle = new Bundle();
            bundle.putLong("paramId", itemId);
            fragment.setArguments(bundle);

            addFragment(fragment, null);
        }
    }

    /**
     * Runs on whichever thread calls it: the loader thread, or the UI thread from onCreate. It
     * returns before touching the data source if the activity is finishing. Opening and loading
     * happen here, and only the screen work is posted to the UI thread. preload, getCount and the
     * notification refresh follow the post, so they may run before or after it.
     */
    private void loadAll(final boolean restoring) {
        if (isFinishing())
            return;

        try {
            dataSource.open();
            dataSource.load();
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
            showError();
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!restoring)
                    verifyDataThenOpen();
                else {
                    startingUp = false;
                    clearBackStack();
                }

                handleIntent(getIntent());
            }
        });

        dataSource.preload();
        dataSource.getCount();

        NotificationPresenter.update(this);
    }

    /**
     * Unless ignoreFragment is true, the fragment from findPreviousFragment can consume the press
     * first. When a restart is required, the method posts a UI refresh, clears the flag and
     * restarts the activity instead of going back, with exiting set so the data source stays open.
     */
    private void handleBack(final boolean ignoreFragment) {
        if (!ignoreFragment) {
            if (findPreviousFragment() instanceof BackHandlingFragment) {
                final BackHandlingFragment holder = (BackHandlingFragment) findPreviousFragment();
                if (holder.consumeBackPress())
                    return;
            }
        }
        if (settings.isRestartRequired()) {
            EventBus.getDefault().post(new UiRefreshEvent());
            settings.clearRestartRequired();

            exiting = true;
            finish();
            startActivity(new Intent(this, MainFragmentActivity.class));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void notifySelected(int bookId, int chapterId, int versePosition, int rank, Object source) {
        notifySelectedWithFlag(bookId, chapterId, versePosition, rank, source, false);
    }

    @Override
    public void notifySelectedWithFlag(int bookId, int chapterId, int versePosition, int rank, Object source, final boolean shouldPopupTheStack) {
        // Speech stops before navigation. A back stack with no entries gets home shown first, so
        // that a MainPageFragment can be on top to receive the position.
        SpeechQueue.getInstance().stop();
        // fromNotes is true only when the caller passes a NotesFragment as source.
        final boolean fromNotes = source instanceof NotesFragment;

        if (getSupportFragmentManager().getBackStackEntryCount() < 1)
            showHome();

        if (getTopFragment() != null && getTopFragment() instanceof MainPageFragment) // update main page
            ((MainPageFragment) getTopFragment()).navigateTo(bookId, chapterId, versePosition, rank, fromNotes);

        readerOpen = false;
    }

    /**
     * lockMode takes DrawerLayout lock-mode constants such as LOCK_MODE_LOCKED_CLOSED.
     */
    public void setDrawerLock(int lockMode) {
        drawerLayout.setDrawerLockMode(lockMode);
    }

    @Override
    public void onBackPressed() {
        // Audio pauses on every back press. The error check comes first, so an error finishes the
        // activity even while startup is still running.
        SoundController.getInstance().pause();

        if (errorShown) {
            finish();
            return;
        }

        if (startingUp)
            return;

        handleBack(false);
    }

    /**
     * Each accepted tap resets the daily visit tracker and the reading plan manager before
     * dispatching by view id. An id not listed still takes and then releases the two-second lock.
     */
    @Override
    public void onClick(final View v) {
        if (menuClickLocked)
            return;

        disableClick(v);

        DailyVisitTracker.getInstance().reset();
        ReadingPlanManager.getInstance().reset();

        switch (v.getId()) {
            case R.id.menu_feedback:
                showFragment(FeedbackFragment.class);
                break;
            case R.id.menu_settings:
                showFragment(SettingsFragment.class);
                break;
            case R.id.menu_bookmarks:
                showFragment(BookmarksFragment.class);
                break;
            case R.id.menu_notes:
                showFragment(NotesFragment.class);
                break;
            case R.id.menu_highlights:
                showFragment(HighlightsFragment.class);
                break;
            case R.id.daily_reading:
                openDailyReading();
                break;
            case R.id.menu_day_night:
                toggleDayNight();
                break;
            case R.id.daily_verses:
                showFragment(DailyVerseFragment.class);
                break;
            case R.id.read_bible:
                openBible();
                break;
            case R.id.menu_no_advertising:
                openNoAds();
                break;
            case R.id.shareMenu:
                shareApp();
                break;
        }

        enableClickAfterDelay(v);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // During startup only the status bar color is reapplied.
        if (startingUp) {
            applyStatusBarColor();
            return;
        }

        settings.reload();

        // After startup, settings are reloaded and, 300 ms later, a HighlightsFragment on top is
        // rebuilt. settingsMenu only serves as the view to post on.
        settingsMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                reattachFragment();
            }
        }, 300);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ads are requested before super.onCreate runs.
        AppAdLoader.loadAds(this);

        super.onCreate(savedInstanceState);

        // On a start that needs loading, the status bar color is set early and the first-start
        // flag is cleared and saved.
        if (settings.needsLoading()) {
            applyStatusBarColor();
            settings.setFirstStart(false);
            settings.save();
        }

        loadContainer = findViewById(R.id.loadConainer);
        // The loading screen shows only on a fresh start; a restored instance hides it.
        loadContainer.setVisibility(savedInstanceState == null ? View.VISIBLE : View.GONE);

        drawerPane = (LinearLayout) findViewById(R.id.drawerPane);
        // Without the drawer pane, the activity finishes and skips all further setup.
        if (drawerPane == null) {
            finish();
            return;
        }
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        drawerPane.setVisibility(View.GONE);

        menuImage = (ImageView) findViewById(R.id.menu_image);

        dataSource = BibleDatabase.getInstance();
        PlanSyncer.getInstance().register(this);

        // needsLoading is checked again after setupDrawer. If it now reports false, data loads
        // directly; otherwise it loads on a background thread. In every branch a non-null
        // savedInstanceState means restoring.
        if (!settings.needsLoading()) {
            loadContainer.setVisibility(View.GONE);
            setupDrawer();
            loadAll(savedInstanceState != null);
        } else {
            setupDrawer();

            if (!settings.needsLoading()) {
                loadContainer.setVisibility(View.GONE);
                loadAll(savedInstanceState != null);
            } else {
                loadInBackground(savedInstanceState != null);
            }
        }
    }

    /**
     * Views are released and sound and speech stopped on every destroy. After startup, the data
     * source is closed and the sound controller's context cleared only when exiting is false, so a
     * self-restart from toggleDayNight or handleBack skips both.
     */
    @Override
    public void onDestroy() {
        SoundController.getInstance().setPlaybackListener(null);
        stopService(new Intent(getApplicationContext(), SoundService.class));
        noAdsMenu = null;
        settingsMenu = null;
        menuImage.setImageBitmap(null);
        menuImage = null;
        drawerLayout = null;
        drawerPane = null;

        SpeechQueue.getInstance().stop();

        // Before data has loaded, only the view references and the plan listener are dropped.
        if (startingUp) {
            PlanSyncer.getInstance().unregister(this);
            super.onDestroy();
            return;
        }

        PlanSyncer.getInstance().unregister(this);

        if (!exiting)
            dataSource.close();

        super.onDestroy();

        if (!exiting)
            SoundController.getInstance().setContext(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered to the existing instance go through the same handleIntent that loadAll
        // uses for the launch intent.
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    @Override
    public void onPause() {
        // During startup nothing is saved; afterwards settings are saved and device settings
        // refreshed before super.onPause.
        if (startingUp) {
            super.onPause();
            return;
        }

        settings.save();
        DeviceSettings.getInstance().update(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acquire is requested on every resume, even during startup. The status bar, settings and
        // notifications are refreshed only after startup.
        KeepAwakeManager.getInstance().acquireIfEnabled();

        if (startingUp)
            return;

        updateStatusBarColor();
        settings.reload();

        NotificationPresenter.update(this);
    }

    @Override
    protected void onAdFreeUnlocked() {
        // Hides the entry at once; setupMenu also hides it on later runs through isAdFree.
        noAdsMenu.setVisibility(View.GONE);
    }

    /**
     * Binds every drawer menu entry to onClick and sets visibility from settings. onBackStackChanged() calls it
     * again each time. A limited menu hides the daily verse, daily reading and Bible entries.
     */
    public void setupMenu() {
        settingsMenu = (LinearLayout) findViewById(R.id.menu_settings);
        noAdsMenu = (LinearLayout) findViewById(R.id.menu_no_advertising);

        final View bookmarksMenu = findViewById(R.id.menu_bookmarks);
        final View highlightsMenu = findViewById(R.id.menu_highlights);
        final View notesMenu = findViewById(R.id.menu_notes);
        final View dailyVersesMenu = findViewById(R.id.daily_verses);
        final View dailyReadingMenu = findViewById(R.id.daily_reading);
        final View feedbackMenu = findViewById(R.id.menu_feedback);
        final View dayNightMenu = findViewById(R.id.menu_day_night);
        final View bibleMenu = findViewById(R.id.read_bible);
        final View shareMenu = findViewById(R.id.shareMenu);
        // The share entry is made visible on every call. The limited branch only adjusts
        // visibility, and otherwise the entries keep their layout visibility.
        shareMenu.setVisibility(View.VISIBLE);

        if (settings.isLimitedMenu()) {
            dailyVersesMenu.setVisibility(View.GONE);
            dailyReadingMenu.setVisibility(View.GONE);
            bibleMenu.setVisibility(View.GONE);

            bookmarksMenu.setVisibility(View.VISIBLE);
            highlightsMenu.setVisibility(View.VISIBLE);
            notesMenu.setVisibility(View.VISIBLE);

            settingsMenu.setVisibility(View.VISIBLE);
        }

        bookmarksMenu.setOnClickListener(this);
        notesMenu.setOnClickListener(this);
        highlightsMenu.setOnClickListener(this);
        dailyVersesMenu.setOnClickListener(this);
        dailyReadingMenu.setOnClickListener(this);
        feedbackMenu.setOnClickListener(this);
        dayNightMenu.setOnClickListener(this);
        bibleMenu.setOnClickListener(this);
        shareMenu.setOnClickListener(this);

        // Every call rebinds the same listener, so repeated runs from onBackStackChanged are
        // harmless.
        noAdsMenu.setVisibility(settings.isAdFree() ? View.GONE : View.VISIBLE);
        settingsMenu.setOnClickListener(this);
        noAdsMenu.setOnClickListener(this);
    }

    public void resetDrawer() {
        drawerPane.setVisibility(View.VISIBLE);
        drawerLayout.setVisibility(View.VISIBLE);

        // isActivated() decides whether the drawer is opened or closed after both views are made
        // visible.
        if (drawerLayout.isActivated()) {
            drawerLayout.openDrawer(drawerPane);
        } else
            drawerLayout.closeDrawer(drawerPane);
    }

    public void openMenu() {
        if (drawerLayout.isActivated()) {
            drawerLayout.closeDrawer(drawerPane);
        } else {
            drawerPane.setVisibility(View.VISIBLE);
            drawerLayout.setVisibility(View.VISIBLE);
            drawerLayout.openDrawer(drawerPane);

            // A second open is attempted 300 ms later. The null check covers onDestroy clearing
            // drawerLayout in the meantime.
            drawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (drawerLayout == null)
                        return;
                    if (drawerLayout.isActivated())
                        return;
                    drawerLayout.openDrawer(drawerPane);
                }
            }, 300);
        }
        // Device settings are refreshed in both branches.
        DeviceSettings.getInstance().update(this);
    }

    @Override
    protected void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    public void scheduleRefresh() {
        // Skips the fragment's chance to consume the press, so either the pending restart happens
        // or the activity goes back one step.
        handleBack(true);
    }

    @Override
    public void onBackStackChanged() {
        int elements = getSupportFragmentManager().getBackStackEntryCount();
        // The drawer is locked closed when getBackStackEntryCount() reports more than one entry and unlocked otherwise.
        // setupMenu then refreshes the menu.
        if (elements > 1) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        setupMenu();
    }
}

package king.james.bible.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.activity.base.FragmentNavActivity;
import king.james.bible.android.activity.base.StatusBarActivity;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.data.PassageSelectedEvent;
import king.james.bible.android.fragments.chapters.ChapterSelectFragment;
import king.james.bible.android.model.PageInfo;
import king.james.bible.android.service.DailyVisitTracker;
import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.service.ReadingPlanManager;
import king.james.bible.android.service.SpeechQueue;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.sound.SoundController;
import king.james.bible.android.sound.listener.index.SeekListener;
import king.james.bible.android.view.text.TextSizer;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

/**
 * MainPageFragment
 *
 * This is the main UI of the app - it is used to show a single page of the bible, along with control buttons. This
 * contains the ViewPager used to show the various pages and their adapter.
 *
 */
public class MainPageFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    public static final String TAG = "h";

    /******* MEMBERS *******/

    /** Number of pages in the pager */
    private int pageCount = Integer.MAX_VALUE;

    /** Set after a jump from an activity result so onResume does not restore the saved page */
    private boolean pendingJump = false;

    /** The 1-based page currently shown */
    private int currentPage = 0;

    /** True if this fragment has a target to navigate to, else false if instead it uses the default setting */
    private boolean hasTarget = false;
    private int targetChapter = 0;
    private int targetSubChapter = 0;
    private int targetPosition = 0;
    private int targetRank = 0;
    private boolean goBack = false;
    private boolean pageChanging = false;

    private boolean settingPage = true;
    private int lastPage = -1;

    /** The settings controller */
    protected AppSettings prefs;

    /** The bible indexing database */
    protected BibleDatabase bibleIndex;

    protected ViewPager viewPager;

    /** The pager adapter, which provides the pages to the view pager widget */
    private PageAdapter pagerAdapter;

    /** The chapter title text view */
    protected TextView titleText;

    /** The layout of the title bar */
    private RelativeLayout titleBar;

    /** The menu and search page buttons on top bar */
    private View menuButton;
    private View searchButton;
    /**
     * This delay in milliseconds is used before retrying a scroll or navigation on a page that was
     * not yet cached.
     */
    private final long delay = 300;

    private SeekListener soundListener = new SeekListener() {
        @Override
        public void onSeek(final int page) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pagerAdapter == null) {
                        return;
                    }

                    // The playback page is clamped to the last pager index. For example, with 10
                    // pages a seek to page 12 uses index 9, which is fragment key 10.
                    int newPage = Math.min(pagerAdapter.getCount() - 1, page);
                    PageFragment pf = pagerAdapter.getFragment(newPage + 1);
                    // HAXX: test if activity is alive
                    if (getActivity() == null) {
                        return;
                    }

                    if (pf == null) {
                        return;
                    }
                    pf.onSoundSeek();
                }
            }, delay);
        }

        @Override
        public void onSeekRange(final int page, final int position) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final int pages = pagerAdapter.getCount();
                    final int currentPage = Math.min(pages - 1, page);
                    final int oldPage = viewPager.getCurrentItem();
                    boolean showProgress = false;
                    if (currentPage != viewPager.getCurrentItem()) {
                        // This marks the page change as playback-driven, so onPageSelected() skips acquiring
                        // the keep-awake lock. It goes back to false only once the sound position
                        // has been shown.
                        pageChanging = true;
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The page switch runs after 200 ms and the highlight update after
                                // 500 ms. The delays let the new page be created and cached before
                                // it is looked up.
                                viewPager.setCurrentItem(currentPage);
                            }
                        }, 200);
                        showProgress = true;
                    }
                    // showProgress is true only when the pager had to move to another page. It is
                    // copied into a final local so the delayed Runnable can read it.
                    final boolean pageMoved = showProgress;
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pagerAdapter == null) {
                                return;
                            }
                            if (currentPage != oldPage) {
                                // Because the cache key is index + 1, this key refers to pager
                                // index currentPage - 1.
                                PageFragment oldPf = pagerAdapter.getFragment(currentPage);
                                if (getActivity() == null) {
                                    return;
                                }
                                if (oldPf != null) {
                                    oldPf.clearSoundHighlight();
                                }
                            }

                            PageFragment pf = pagerAdapter.getFragment(currentPage + 1);
                            if (getActivity() == null) {
                                return;
                            }
                            if (pf == null) {
                                return;
                            }
                            pf.showSoundPosition(position, pageMoved);
                            pageChanging = false;
                        }
                    }, 500);
                }
            });
        }
    };

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // retrieve app settings
        prefs = AppSettings.getInstance();
        prefs.load();

        // Initialize the font-text-sizer
        TextSizer.init(getActivity());

        SoundController.getInstance().setContext(getActivity());

        // Set the layout depending on if we are in night mode or not
        int layoutId = prefs.isNightMode() ?
                R.layout.fragment_main_screen_layout_n :
                R.layout.fragment_main_screen_layout;

        View view = null;
        try {
            // Inflate the layout
            view = inflater.inflate(layoutId, null);
        }
        catch (Exception e) {
            // If inflation fails, the hosting activity is finished and no view is returned.
            Log.e(e.getMessage(), e.getMessage(), e);
            getActivity().finish();
            return null;
        }

        // Get the elements from the layout
        titleText = (TextView) view.findViewById(R.id.main_page_title_text);
        titleBar = (RelativeLayout) view.findViewById(R.id.main_page_title);
        menuButton = view.findViewById(R.id.main_page_menu_btn);
        searchButton = view.findViewById(R.id.main_page_search_btn);

        // This must run after the search and menu buttons are looked up, because it attaches their
        // click listeners.
        resetButtons();

        // Open the bible index
        bibleIndex = BibleDatabase.getInstance();

        // Get the number of pages
        pageCount = bibleIndex.getPageCount();

        // Create and set up the pager
        viewPager = (ViewPager) view.findViewById(R.id.main_page_frame_container);
        // bibleIndex and pageCount must be set before this call, because the adapter reads them
        // for its count and its page info.
        setupPager();

        // Set listeners for the title bar
        titleBar.setOnClickListener(this);

        return view;
    }


    /**
     * navigateTo(int chapter, int subChapter, int position, int rank, boolean goBack)
     *
     * Stores the given reference as the target and moves the pager to it.
     *
     */
    public void navigateTo(int chapter, int subChapter, int position, int rank, boolean goBack) {

        targetChapter = chapter;
        targetSubChapter = subChapter;
        targetPosition = position;
        targetRank = rank;
        hasTarget = true;
        this.goBack = goBack;

        applyNavigation();
    }

    /********** ACTIVITY LIFECYCLE OVERRIDES **********/

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        SoundController.getInstance().setPlaybackListener(soundListener);

        // Request codes 201-204 and 206 only scroll to a position. Code 205 navigates to a full
        // reference including rank. On a non-OK result the page being read is restored instead.
        final PageFragment pf;

        // handle activity results
        switch (requestCode) {
            case 201:
            case 202:
            case 203:
            case 204:
            case 206:
                if (resultCode == Activity.RESULT_OK) {

                    int chapterIdx = data.getIntExtra("chapter", 0);
                    int subChapterIdx = data.getIntExtra("subChapter", 0);

                    // Get the page number to jump to
                    int iDestinationPage = bibleIndex.getPageIndex(chapterIdx, subChapterIdx);

                    viewPager.setCurrentItem(iDestinationPage);
                    showPage(iDestinationPage);

                    // Jump directly if the page is loaded, else wait for it
                    pf = pagerAdapter.getFragment(iDestinationPage + 1);
                    if (pf != null) {
                        pf.scrollToPosition(data.getIntExtra("position", 0));
                        pendingJump = true;
                    }
                    else {
                        // The target page is not instantiated yet, so the scroll is retried once
                        // after the delay. pendingJump is set on both paths so that onResume() neither
                        // reapplies a target nor restores the saved page over this jump.
                        viewPager.postDelayed(new PositionRunnable(data.getIntExtra("position", 0), iDestinationPage), delay);
                        pendingJump = true;
                    }
                }
                else {
                    // currentPage is 1-based, so it is already the cache key of the page read.
                    // PageScrollRunnable passes its value straight to getFragment without adding
                    // one.
                    pf = pagerAdapter.getFragment(currentPage);

                    if (pf != null) {
                        // After this resumes, need to restore current position
                        pf.restoreScrollPosition();
                    }
                    else {
                        viewPager.postDelayed(new PageScrollRunnable(currentPage), delay);
                    }
                }
                break;
            case 205:
                if (resultCode == Activity.RESULT_OK) {

                    int chapterIdx = data.getIntExtra("chapter", 0);
                    int subChapterIdx = data.getIntExtra("subChapter", 0);

                    // Get the page number to jump to
                    int iDestinationPage = bibleIndex.getPageIndex(chapterIdx, subChapterIdx);

                    viewPager.setCurrentItem(iDestinationPage);
                    showPage(iDestinationPage);

                    // Jump directly if the page is loaded, else wait for it
                    pf = pagerAdapter.getFragment(iDestinationPage + 1);
                    if (pf != null) {
                        pf.navigateTo(
                                data.getIntExtra("chapter", 0),
                                data.getIntExtra("subChapter", 0),
                                data.getIntExtra("position", 0),
                                data.getIntExtra("rank", 0)
                        );
                        pendingJump = true;
                    }
                    else {
                        viewPager.postDelayed(new NavigateRunnable(
                                data.getIntExtra("chapter", 0),
                                data.getIntExtra("subChapter", 0),
                                data.getIntExtra("position", 0),
                                iDestinationPage + 1,
                                data.getIntExtra("rank", 0)
                        ), delay);
                        pendingJump = true;
                    }
                }
                else {
                    pf = pagerAdapter.getFragment(currentPage);

                    if (pf != null) {
                        // After this resumes, need to restore current position
                        pf.restoreScrollPosition();
                    }
                    else {
                        viewPager.postDelayed(new PageScrollRunnable(currentPage), delay);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * protected setupPager()
     *
     * Sets up the pager and moves it to the page the user was last reading.
     *
     */
    protected void setupPager() {
        pagerAdapter = new PageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // Only the current page and its direct neighbours stay instantiated. Any other page has no
        // cache entry, so getFragment returns null for it and callers fall back to a delayed
        // retry.
        viewPager.setOffscreenPageLimit(1);

        // If the saved page is beyond the number of pages, then use the last page
        int goToPage = prefs.getCurrentPage() < pageCount ? prefs.getCurrentPage() : pageCount - 1;

        viewPager.setCurrentItem(goToPage);
        // The listener is registered again here because a new adapter has just replaced the old
        // one, and its fragment cache starts empty.
        SoundController.getInstance().setPlaybackListener(soundListener);
    }

    protected void saveCurrentPage() {
        prefs.setCurrentPage(viewPager.getCurrentItem());
        prefs.save();
    }

    protected void applyNavigation() {
        // settingPage is true while the pager is moved here, so onPageSelected() does not count this as a user
        // page change and leaves the trackers alone.
        settingPage = true;
        int iDestinationPage = bibleIndex.getPageIndex(targetChapter, targetSubChapter);

        if (goBack) {
            viewPager.setCurrentItem(iDestinationPage - 1);
            showPage(iDestinationPage - 1);
        } else {
            viewPager.setCurrentItem(iDestinationPage);
            showPage(iDestinationPage);
        }

        // The fragment key is index + 1. With goBack the pager shows iDestinationPage - 1, whose
        // key is iDestinationPage. Otherwise the pager shows iDestinationPage, whose key is
        // iDestinationPage + 1.
        int page = goBack ? iDestinationPage : iDestinationPage + 1;

        PageFragment pf = pagerAdapter.getFragment(page);

        if (goBack) {
            if (pf != null) {
                pf.navigateTo(targetChapter, targetSubChapter, targetRank, targetRank);
            } else {
                viewPager.postDelayed(new NavigateRunnable(targetChapter, targetSubChapter, targetRank, iDestinationPage, targetRank), delay);
            }

            // goBack only applies to the navigation that requested it.
            goBack = false;
        } else {
            if (pf != null) {
                pf.scrollToPosition(targetRank);
            } else {
                viewPager.postDelayed(new PositionRunnable(targetRank, iDestinationPage), delay);
            }
        }

        settingPage = false;

        // This is the baseline for onPageSelected(). Until the first navigation, lastPage stays -1, so page
        // swipes before then never reset the trackers.
        lastPage = viewPager.getCurrentItem();

        // Cleared so that the next onResume() restores normally instead of repeating this navigation.
        hasTarget = false;
    }

    protected void restoreLastPage() {
        if (viewPager == null) {
            return;
        }
        int page = prefs.getCurrentPage();
        viewPager.setCurrentItem(page);
        showPage(page);
    }

    @Override
    public void resetButtons() {
        // Reset the search and menu buttons
        searchButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        if (getActivity() instanceof MainFragmentActivity) {
            ((MainFragmentActivity) getActivity()).resetDrawer();
        }
    }

    // Page scrolled
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    // Page scroll state changed
    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * Page selected handler
     *
     * Updates playback, the title and the trackers for the newly selected page.
     *
     */
    @Override
    public void onPageSelected(int newIndex) {
        // Re-register so the listener is set after returning to this fragment
        SoundController.getInstance().setPlaybackListener(soundListener);
        // Playback pauses when the newly selected index is not the one being played.
        if (SoundController.getInstance().getChapter() != newIndex) {
            SoundController.getInstance().pause();
        }

        // Keep the screen awake unless the page change comes from playback
        if (!pageChanging) {
            KeepAwakeManager.getInstance().acquireIfEnabled();
        }
        if (getActivity() == null) {
            return;
        }
        ((StatusBarActivity) getActivity()).updateStatusBarColor();

        showPage(newIndex);

        // Trackers reset only for page changes that do not come from applyNavigation, and only
        // when lastPage is above 0 and differs from the new index.
        if (!settingPage) {
            if (lastPage > 0 && lastPage != newIndex) {
                DailyVisitTracker.getInstance().reset();
                ReadingPlanManager.getInstance().reset();
            }
        }
    }

    /**
     * iPosition is a 0-based pager index, while getPageInfo expects a 1-based page. If there is no
     * page info, the title and currentPage are left unchanged.
     */
    public void showPage(int iPosition) {
        // convert between index and page
        int iPage = iPosition + 1;

        PageInfo page = bibleIndex.getPageInfo(iPage);
        if (page == null) {
            return;
        }

        try {
            // track the speech index of the current page
            SpeechQueue.getInstance().setCurrentBook(page.getBookId());

            // Get the book and chapter we are presently on. Used to set the chapter title text view
            String book = page.getTitle();
            String chapter = Integer.toString(page.getSubChapter());

            // Update title with the chapter
            titleText.setText(book + " " + chapter);

            // Set the current page
            currentPage = iPage;
        }
        catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        SoundController.getInstance().setPlaybackListener(soundListener);
    }

    /**
     * Interface onClick handlers (for titleBar and menu and search buttons)
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Menu button
            case R.id.main_page_menu_btn:
                ((MainFragmentActivity) getActivity()).openMenu();
                break;
            // User wants to use search by clicking the search button
            case R.id.main_page_search_btn:
                SoundController.getInstance().pause();
                DailyVisitTracker.getInstance().reset();
                ReadingPlanManager.getInstance().reset();
                ((MainFragmentActivity) getActivity()).setDrawerLock(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                // Show an interstitial ad if enabled for these pages
                if (getResources().getInteger(R.integer.show_ad_on_pages) == 1
                        || getResources().getInteger(R.integer.show_ad_on_pages) == 3) {
                    ((MainFragmentActivity) getActivity()).showInterstitial();
                }
                // By this point playback has already been paused and the trackers reset. If there
                // is no page info, the search page is not opened.
                PageInfo page = bibleIndex.getPageInfo(currentPage);
                if (page == null) {
                    break;
                }
                int book = page.getBookId();
                SearchFragment fragment = new SearchFragment();
                fragment.currentBook = book;

                if (getActivity() instanceof FragmentNavActivity) {
                    ((FragmentNavActivity) getActivity()).addFragment(fragment, null);
                }
                break;
            // User wants to change the reading page
            case R.id.main_page_title:
                SoundController.getInstance().pause();
                DailyVisitTracker.getInstance().reset();
                ReadingPlanManager.getInstance().reset();
                ((MainFragmentActivity) getActivity()).setDrawerLock(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if (getActivity() instanceof FragmentNavActivity) {
                    ((FragmentNavActivity) getActivity()).showFragment(ChapterSelectFragment.class);
                }
                break;
        }
    }

    /**
     * onConfigurationChanged
     *
     * When the configuration changes, this saves the current page, recreates the pager
     * and sets the current item back.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        SoundController.getInstance().pause();
        // The page is saved before the pager is rebuilt, because setupPager reads its start page
        // from the saved settings.
        saveCurrentPage();
        super.onConfigurationChanged(config);
        setupPager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PassageSelectedEvent event) {
        // This only records the target. It is applied in onResume(), the next time the fragment resumes.
        hasTarget = true;
        targetChapter = (int) event.getChapter();
        targetSubChapter = (int) event.getSubChapter();
        targetPosition = event.getPosition();
        targetRank = event.getRank();
    }

    @Override
    public void onResume() {
        super.onResume();

        KeepAwakeManager.getInstance().acquireIfEnabled();

        // A pending target takes priority, then a jump already made from an activity result. Only
        // when neither is set is the saved page restored. pendingJump is consumed by a single
        // resume.
        if (hasTarget) {
            applyNavigation();
        }
        else if (pendingJump) {
            pendingJump = false;
        }
        else {
            restoreLastPage();
        }

        // If the player is playing, refresh the page to its position
        if (SoundController.getInstance().isServicePlaying() && soundListener != null) {
            // When playback is running on resume, the pager is moved to the playing page and the
            // sound position is shown there.
            soundListener.onSeekRange(SoundController.getInstance().getChapter(), SoundController.getInstance().getVerse());
        }
    }

    @Override
    public void onPause() {
        // The page is saved before the superclass handles the pause, while viewPager still holds
        // the current item.
        saveCurrentPage();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        SoundController.getInstance().pause();
        // Unregisters from the event bus. Registration happens in onCreate().
        EventBus.getDefault().unregister(this);
        SoundController.getInstance().pause();

        super.onDestroy();
    }

    // For scrolling to a certain position given a timeout
    private class PositionRunnable implements Runnable {
        private int position;
        private int page;

        public PositionRunnable(int position, int page) {
            this.position = position;
            this.page = page;
        }

        /**
         * The page here is a pager index, so one is added to form the cache key.
         */
        @Override
        public void run() {
            PageFragment pf = pagerAdapter.getFragment(page + 1);
            if (pf == null) {
                return;
            }

            pf.scrollToPosition(position);
        }
    }

    private class PageScrollRunnable implements Runnable {
        private int page;

        public PageScrollRunnable(int page) {
            this.page = page;
        }

        @Override
        public void run() {
            PageFragment pf = pagerAdapter.getFragment(page);
            if (pf == null) {
                return;
            }

            // After this resumes, need to restore current position
            pf.restoreScrollPosition();
        }
    }

    // For navigating to a certain reference given a timeout
    private class NavigateRunnable implements Runnable {
        private int chapter;
        private int subChapter;
        private int position;
        private int page;
        private int rank;

        public NavigateRunnable(int chapter, int subChapter, int position, int page, int rank) {
            this.chapter = chapter;
            this.subChapter = subChapter;
            this.position = position;
            this.page = page;
            this.rank = rank;
        }

        @Override
        public void run() {
            // The page here is already the cache key and is used unchanged.
            PageFragment pf = pagerAdapter.getFragment(page);
            if (pf == null) {
                return;
            }

            pf.navigateTo(chapter, subChapter, position, rank);
        }
    }

    /********** INNER CLASSES **********/

    /**
     * class PageAdapter
     *
     * The PageAdapter to handle MainUI ViewPager.
     **/
    protected class PageAdapter extends FragmentStatePagerAdapter {

        /** Caching our fragments */
        private Map<Integer,PageFragment> fragments = new HashMap<Integer,PageFragment>();

        /********** PUBLIC METHODS **********/

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the page fragment for the given index and caches it by its 1-based page number.
         *
         */
        @Override
        public Fragment getItem(int index) {
            // Convert the index to a 1-based page number
            int page = index + 1;

            int book = 0;
            int subChapter = 0;

            // When there is no database or no page info, the fragment is built with book and
            // subChapter set to 0.
            if (bibleIndex != null) {
                PageInfo p = bibleIndex.getPageInfo(page);
                if (p != null) {
                    book = p.getChapter();
                    subChapter = p.getSubChapter();
                }
            }

            // The cache key is the 1-based page (index + 1), so getFragment(n) returns the
            // fragment at pager index n - 1. A fresh fragment always replaces any cached one for
            // the same page.
            fragments.put(page, PageFragment.newInstance(index, book, subChapter));

            // Build the page fragment instance
            return fragments.get(page);
        }

        /**
         * State is not restored.
         *
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) { }

        /**
         * Destroys an item at a given position.
         *
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int arrayPosition = position + 1;
            try {
                // The entry is removed from the cache before the superclass destroys the item. If
                // that throws IllegalStateException, the exception is only logged and the entry
                // stays removed.
                fragments.remove(arrayPosition);
                super.destroyItem(container, position, object);
            }
            catch(IllegalStateException e) {
                Log.e(e.getMessage(), e.getMessage(), e);
            }
        }

        /**
         * Returns the number of pages.
         */
        @Override
        public int getCount() {
            // This is Integer.MAX_VALUE until onCreateView() reads the real count from the database.
            return pageCount;
        }

        /**
         * public PageFragment getFragment(int position)
         *
         * Gets a cached fragment by its 1-based page number.
         *
         */
        public PageFragment getFragment(int position) {
            // Returns null for any page that is not currently instantiated.
            return fragments.get(position);
        }
    }
}

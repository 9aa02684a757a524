/*
 * Keeps every user preference and app state value in memory in one shared instance, backed by the
 * private app_settings SharedPreferences file. init must run first: it stores the context and
 * loads every field. Until then load and save do nothing and getters return Java defaults. Setters
 * change only memory, so a change lasts past the process only once save runs, which some methods
 * such as the prompt, restart and ad calls do themselves. Launch counting, the rate and share
 * prompts, and the first-start and data-loading state all share these fields.
 */
package king.james.bible.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import king.james.bible.android.sound.model.Language;
import king.james.bible.android.sound.player.LanguageManager;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

/**
 * The process-wide settings. Every value lives in SharedPreferences: load, reload and refresh read
 * them again, save writes them, so a setting outlives the process.
 */
public class AppSettings {

    /** What the reader shows. */
    public enum Mode {
        BIBLE
    }

    private static final String PREFERENCES = "app_settings";

    /** The rate prompt first comes on this launch, and again this many launches after "later". */
    static final int RATE_LAUNCHES = 5;
    /** The share prompt first comes on this launch, and again this many launches after "later". */
    static final int SHARE_LAUNCHES = 10;

    private static AppSettings instance;

    private Context context;
    private SharedPreferences preferences;

    private boolean nightMode;
    private String typeface;
    private float textSize;
    private float lineSpacing;
    private boolean fontColorEnabled;
    private boolean emphasisEnabled;
    private boolean keepScreenOn;
    private boolean soundDisabled;
    private String language;
    private float speechRate;
    private float pitch;
    private int currentPage;
    private int bookId;
    private Mode mode;
    private boolean secondaryMode;
    private boolean exactPhrase;
    private String databasePath;
    private int databaseVersion;
    private boolean firstStart;
    private boolean loaded;
    private int launchCount;
    /**
     * rateLaunch and shareLaunch hold the launchCount at which each prompt becomes due.
     */
    private int rateLaunch;
    private boolean evaluationDisabled;
    private int shareLaunch;
    private boolean sharePromptDisabled;
    private boolean restartRequired;
    private int nonPersonalizedAds;
    private boolean adFree;
    private boolean limitedMenu;
    private float imageSize;

    private AppSettings() {
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context when there is one, so this process-wide object does not
        // hold an activity in memory. The passed context is kept only if it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        load();
    }

    public synchronized void load() {
        // Before init there is nowhere to read from, so the fields keep their current values.
        if (preferences == null) {
            return;
        }
        SharedPreferences p = preferences;
        nightMode = p.getBoolean("night_mode", false);
        typeface = p.getString("typeface", "sans-serif");
        // Size defaults come from resources. The line spacing integer is in hundredths, so a value
        // of 120 would give 1.2f.
        textSize = p.getFloat("text_size", context.getResources().getInteger(R.integer.def_font_size));
        lineSpacing = p.getFloat("line_spacing",
                context.getResources().getInteger(R.integer.def_font_spacing) / 100f);
        fontColorEnabled = p.getBoolean("font_color", true);
        emphasisEnabled = p.getBoolean("emphasis", true);
        keepScreenOn = p.getBoolean("keep_screen_on", false);
        soundDisabled = p.getBoolean("sound_disabled", false);
        language = p.getString("language", "de_DE");
        speechRate = p.getFloat("speech_rate", 1f);
        pitch = p.getFloat("pitch", 1f);
        currentPage = p.getInt("current_page", 0);
        bookId = p.getInt("book_id", 0);
        // valueOf throws IllegalArgumentException if the stored name is no Mode constant.
        mode = Mode.valueOf(p.getString("mode", Mode.BIBLE.name()));
        secondaryMode = p.getBoolean("secondary_mode", false);
        exactPhrase = p.getBoolean("exact_phrase", false);
        databasePath = p.getString("database_path", "");
        databaseVersion = p.getInt("database_version", 0);
        // Missing keys mean nothing has been saved yet: firstStart defaults to true and loaded to
        // false, so needsLoading returns true.
        firstStart = p.getBoolean("first_start", true);
        loaded = p.getBoolean("loaded", false);
        launchCount = p.getInt("launch_count", 0);
        // With no stored value, the rate prompt is due from launch 5 and the share prompt from
        // launch 10.
        rateLaunch = p.getInt("rate_launch", RATE_LAUNCHES);
        evaluationDisabled = p.getBoolean("evaluation_disabled", false);
        shareLaunch = p.getInt("share_launch", SHARE_LAUNCHES);
        sharePromptDisabled = p.getBoolean("share_prompt_disabled", false);
        restartRequired = p.getBoolean("restart_required", false);
        nonPersonalizedAds = p.getInt("non_personalized_ads", 0);
        adFree = p.getBoolean("ad_free", false);
        limitedMenu = p.getBoolean("limited_menu", false);
        // The default is the dimension resource converted to pixels, as getDimension returns it.
        imageSize = p.getFloat("image_size", context.getResources().getDimension(R.dimen.image_size));
    }

    public void reload() {
        // reload and refresh are other names for load. All three overwrite unsaved in-memory
        // changes with the stored values.
        load();
    }

    public void refresh() {
        load();
    }

    public synchronized void save() {
        if (preferences == null) {
            return;
        }
        // Every field is written in one edit, so a save stores all in-memory changes, not just the
        // last. commit writes synchronously, so save blocks the calling thread until the file is
        // written.
        preferences.edit()
                .putBoolean("night_mode", nightMode)
                .putString("typeface", typeface)
                .putFloat("text_size", textSize)
                .putFloat("line_spacing", lineSpacing)
                .putBoolean("font_color", fontColorEnabled)
                .putBoolean("emphasis", emphasisEnabled)
                .putBoolean("keep_screen_on", keepScreenOn)
                .putBoolean("sound_disabled", soundDisabled)
                .putString("language", language)
                .putFloat("speech_rate", speechRate)
                .putFloat("pitch", pitch)
                .putInt("current_page", currentPage)
                .putInt("book_id", bookId)
                .putString("mode", mode.name())
                .putBoolean("secondary_mode", secondaryMode)
                .putBoolean("exact_phrase", exactPhrase)
                .putString("database_path", databasePath)
                .putInt("database_version", databaseVersion)
                .putBoolean("first_start", firstStart)
                .putBoolean("loaded", loaded)
                .putInt("launch_count", launchCount)
                .putInt("rate_launch", rateLaunch)
                .putBoolean("evaluation_disabled", evaluationDisabled)
                .putInt("share_launch", shareLaunch)
                .putBoolean("share_prompt_disabled", sharePromptDisabled)
                .putBoolean("restart_required", restartRequired)
                .putInt("non_personalized_ads", nonPersonalizedAds)
                .putBoolean("limited_menu", limitedMenu)
                .putFloat("image_size", imageSize)
                .commit();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public Typeface getTypeface() {
        // Typeface.create builds the font from the stored family name and falls back to the
        // default family for a name it does not know.
        return Typeface.create(typeface, Typeface.NORMAL);
    }

    /** A font family name, such as "serif". */
    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public String getTypefaceName() {
        return typeface;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getFontSize() {
        // Returns the same value as getTextSize.
        return textSize;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public boolean isFontColorEnabled() {
        return fontColorEnabled;
    }

    public void setFontColorEnabled(boolean fontColorEnabled) {
        this.fontColorEnabled = fontColorEnabled;
    }

    public boolean isEmphasisEnabled() {
        return emphasisEnabled;
    }

    public void setEmphasisEnabled(boolean emphasisEnabled) {
        this.emphasisEnabled = emphasisEnabled;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public boolean isSoundDisabled() {
        return soundDisabled;
    }

    public void setSoundDisabled(boolean soundDisabled) {
        this.soundDisabled = soundDisabled;
    }

    /** The speech language, looked up by its "code_region" key among the loaded languages. */
    public Language getLanguage() {
        // Languages are loaded on first use with the stored context, so getLanguage needs init to
        // have run.
        if (LanguageManager.getInstance().getLanguages().isEmpty()) {
            LanguageManager.getInstance().loadLanguages(context);
        }
        return LanguageManager.getInstance().findLanguage(language);
    }

    /** The speech language by its "code_region" key. */
    public void setLanguage(String key) {
        language = key;
    }

    public float getSpeechRate() {
        return speechRate;
    }

    public void setSpeechRate(float speechRate) {
        this.speechRate = speechRate;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setSecondaryMode(boolean secondaryMode) {
        this.secondaryMode = secondaryMode;
    }

    public boolean isExactPhrase() {
        return exactPhrase;
    }

    public void setExactPhrase(boolean exactPhrase) {
        this.exactPhrase = exactPhrase;
    }

    public String getDatabasePath() {
        return databasePath;
    }

    public void setDatabasePath(String databasePath) {
        this.databasePath = databasePath;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public void setDatabaseVersion(int databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    /** The app has started once the first start is over. */
    public void markStarted() {
        firstStart = false;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** True on the first start and until the Bible data has loaded once. */
    public boolean needsLoading() {
        return firstStart || !loaded;
    }

    public void countLaunch() {
        // Changes memory only; the new count is stored at the next save.
        launchCount++;
    }

    public boolean shouldShowRateDialog() {
        // With rateLaunch 5, launches 1 to 4 give false. The fifth and every later launch give
        // true until the prompt is postponed or disabled.
        return !evaluationDisabled && launchCount >= rateLaunch;
    }

    public void postponeEvaluation() {
        // Moves the next prompt RATE_LAUNCHES past the current count and saves at once; at
        // launchCount 7 the prompt returns at 12.
        rateLaunch = launchCount + RATE_LAUNCHES;
        save();
    }

    public void disableEvaluation() {
        evaluationDisabled = true;
        save();
    }

    public boolean shouldShowSharePrompt() {
        // Same scheme as the rate prompt with its own target and disable flag, starting at
        // SHARE_LAUNCHES.
        return !sharePromptDisabled && launchCount >= shareLaunch;
    }

    public void postponeSharePrompt() {
        // At launchCount 10, the share prompt next comes at launch 20.
        shareLaunch = launchCount + SHARE_LAUNCHES;
        save();
    }

    public void disableSharePrompt() {
        sharePromptDisabled = true;
        save();
    }

    /** The user shared the app, so the share prompt is not needed any more. */
    public void markShared() {
        disableSharePrompt();
    }

    public boolean isRestartRequired() {
        return restartRequired;
    }

    /** The reader's pages are built anew when the settings screen is left. */
    public void setRestartRequired() {
        // Set only in memory and stored by the next save. clearRestartRequired, by contrast, saves
        // the cleared state at once.
        restartRequired = true;
    }

    public void clearRestartRequired() {
        restartRequired = false;
        save();
    }

    public int getNonPersonalizedAds() {
        return nonPersonalizedAds;
    }

    public void setNonPersonalizedAds(int nonPersonalizedAds) {
        this.nonPersonalizedAds = nonPersonalizedAds;
        // Saved at once, unlike the plain setters.
        save();
    }

    /** Nothing in the app buys ad-free: it is read only, and false unless stored true. */
    public boolean isAdFree() {
        return adFree;
    }

    public boolean isLimitedMenu() {
        return limitedMenu;
    }

    public float getImageSize() {
        return imageSize;
    }
}

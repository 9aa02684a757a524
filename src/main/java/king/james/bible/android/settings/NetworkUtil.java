/*
 * Static helpers of four kinds: a connectivity check, opening the store listing, sharing the app's
 * address, and marking search words. The span methods all go through mark, which copies a text and
 * lays a BackgroundColorSpan over every case-insensitive match in a day or a night color.
 * highlightQuery works on plain strings instead, rewriting matches of a query inside a title into
 * caller-given markup. Several public methods only forward to another under a second name.
 */
package king.james.bible.android.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wiktoria.goroch.die_bibel.app.R;

/**
 * Connectivity, the store page and sharing the app, and the marking of search words in texts.
 */
public class NetworkUtil {

    /**
     * Alpha FF makes both colors fully opaque; the night color is the darker of the two.
     */
    private static final int HIGHLIGHT = 0xFFFFE082;
    private static final int HIGHLIGHT_NIGHT = 0xFF5D4037;

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static SpannableString highlight(SpannableString text, String word) {
        return mark(text, word, HIGHLIGHT);
    }

    public static SpannableString highlightNight(SpannableString text, String word) {
        return mark(text, word, HIGHLIGHT_NIGHT);
    }

    /** Marks the word in a verse and in its note; index 0 is the verse, 1 the note. */
    public static List<SpannableString> highlightPair(SpannableString verse, SpannableString note, String word) {
        // Both texts get the same day color; Arrays.asList returns a fixed-size list, so entries
        // cannot be added or removed.
        return Arrays.asList(mark(verse, word, HIGHLIGHT), mark(note, word, HIGHLIGHT));
    }

    public static List<SpannableString> highlightPairNight(SpannableString verse, SpannableString note, String word) {
        return Arrays.asList(mark(verse, word, HIGHLIGHT_NIGHT), mark(note, word, HIGHLIGHT_NIGHT));
    }

    /**
     * Replaces every occurrence of the query in the title, case ignored, by the replacement, in
     * which the query stands for the occurrence as written (so "<b>joh</b>" marks "Joh" as
     * "<b>Joh</b>"). When only the short title holds the query, the short title is returned
     * marked.
     */
    public static String highlightQuery(String title, String shortTitle, String query, String replacement) {
        // quote makes the query literal, so dots or brackets in it match themselves; UNICODE_CASE
        // extends case folding beyond ASCII, for example to umlauts.
        Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        // The search inside the replacement is case-sensitive, so the query must appear there
        // exactly as given for its place to become $0, the whole match; the parts around it are
        // escaped so that $ and backslash stay literal. Example: query "joh" and replacement
        // "<b>joh</b>" give "<b>$0</b>", and "Johannes" becomes "<b>Joh</b>annes". Without the
        // query inside, each match is replaced by the fixed replacement text.
        int at = replacement.indexOf(query);
        String quoted = at < 0 ? Matcher.quoteReplacement(replacement)
                : Matcher.quoteReplacement(replacement.substring(0, at)) + "$0"
                + Matcher.quoteReplacement(replacement.substring(at + query.length()));
        Matcher inTitle = pattern.matcher(title);
        // find serves only as a test; replaceAll resets the matcher and scans from the start, so
        // the first match is replaced too. When neither string holds the query, the title comes
        // back unchanged.
        if (inTitle.find()) {
            return inTitle.replaceAll(quoted);
        }
        Matcher inShortTitle = pattern.matcher(shortTitle);
        if (inShortTitle.find()) {
            return inShortTitle.replaceAll(quoted);
        }
        return title;
    }

    /** Returns a copy of the text, with its spans, and every occurrence of the word marked. */
    private static SpannableString mark(SpannableString text, String word, int color) {
        SpannableString result = new SpannableString(text);
        // A null or blank word marks nothing, and the word is trimmed, so " Gott " marks "Gott".
        if (word == null || word.trim().isEmpty()) {
            return result;
        }
        // Matching runs over the original while spans go on the copy; both hold the same
        // characters, so the offsets agree.
        Matcher matcher = Pattern.compile(Pattern.quote(word.trim()),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
        while (matcher.find()) {
            // Each match needs its own span object, because setting one span again only moves it.
            result.setSpan(new BackgroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    public static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: scheme opens the store app; on a device without one,
            // ActivityNotFoundException leads to the web listing built from the KJB_app_url string
            // plus the package name.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.KJB_app_url) + packageName)));
        }
    }

    public static void openAppPage(Activity activity) {
        openStorePage(activity);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app name string, a space, then the store address ending in the
        // package name; AppStartTest checks that ending.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.KJB_androidApp) + " "
                + activity.getString(R.string.KJB_app_url) + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_text)));
    }

    public static void share(Activity activity) {
        shareApp(activity);
    }
}

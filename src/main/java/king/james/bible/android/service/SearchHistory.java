/*
 * Keeps search queries as Suggestion objects whose id holds the time of their last use, stored as
 * a Gson JSON list in a private SharedPreferences file. init must be called first: it sets the
 * context and loads the list, which stays null until then and is read by every other method.
 * addQuery refreshes a matching query's time or appends a new one. save trims the list to 300
 * entries before writing, and search and getLatestQuery read the list held in memory.
 */
package king.james.bible.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import king.james.bible.android.model.Suggestion;
import king.james.bible.android.model.comparator.SearchEntryTimeComparator;

public class SearchHistory {

    public static class SearchHistoryPreferences {
        public static final String preferenceFile = SearchHistory.class.getName()+"_preference";
    }

    private static final int maxItems = 300;
    private static SearchHistory instance;

    public static SearchHistory getInstance() {
        if(instance == null) {
            synchronized (SearchHistory.class) {
                if(instance == null) {
                    instance = new SearchHistory();
                }
            }
        }

        return instance;
    }

    private Context context;
    private List<Suggestion> entries;
    /**
     * Set only by addQuery, so getLatestQuery returns "" until a query has been added since the
     * process started.
     */
    private boolean historyUsed = false;

    private SearchHistory() {

    }

    private void trimToLimit() {
        if(entries.size() <= maxItems) {
            return;
        }

        removeOldest();
    }

    private void sortByTime() {
        Collections.sort(entries, new SearchEntryTimeComparator());
    }

    private void removeOldest() {
        sortByTime();

        // Sorting first puts the entries to keep at the front. For example, with 305 entries
        // upperLimit is 5, and removing index 300 five times, as the list shrinks, drops the
        // entries that sat at 300 through 304.
        int upperLimit = entries.size() - maxItems;

        for(int i = 0; i < upperLimit; i++) {
            entries.remove(maxItems);
        }
    }

    /**
     * The match is a case-insensitive substring test, so empty terms match every entry, and each
     * result is a new Suggestion built from the stored one.
     */
    public synchronized List<Suggestion> search(String terms) {
        List<Suggestion> res = new ArrayList<>();

        for(Suggestion sg : entries) {
            if(sg.getText().toLowerCase().contains(terms.toLowerCase())) {
                res.add(new Suggestion(sg.getId(), sg.getText()));
            }
        }

        return res;
    }

    public void init(Context ctx) {
        context = ctx;
        load();
    }

    public synchronized void load() {
        SharedPreferences preferences =
                context.getSharedPreferences(SearchHistoryPreferences.preferenceFile, Context.MODE_PRIVATE);

        if(preferences != null) {
            Type type = new TypeToken<List<Suggestion>>(){}.getType();
            // The "[]" default yields an empty list when nothing has been saved yet.
            String json = preferences.getString("SearchHistoryJson", "[]");
            entries = new Gson().fromJson(json, type);
        }
    }

    public synchronized void addQuery(String terms) {
        historyUsed = true;

        boolean found = false;

        for(Suggestion sg : entries) {
            // Duplicates are found ignoring case, and only the first match is refreshed.
            if(sg.getText().toLowerCase().equals(terms.toLowerCase())) {
                found = true;
                sg.setId(System.currentTimeMillis());
                break;
            }
        }

        // a new query is only added here; an existing one is saved with its new time
        if(!found) {
            entries.add(new Suggestion(System.currentTimeMillis(), terms));
            return;
        }

        save();
    }

    public synchronized void save() {
        SharedPreferences preferences =
                context.getSharedPreferences(SearchHistoryPreferences.preferenceFile, Context.MODE_PRIVATE);

        if(preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if(editor != null) {
                // Trimming happens only here, so the list in memory can grow past 300 between
                // saves.
                trimToLimit();
                String json = new Gson().toJson(entries);
                editor.putString("SearchHistoryJson", json);
                editor.commit();
            }
        }
    }

    public synchronized String getLatestQuery() {
        if(!historyUsed) {
            return "";
        }

        if(entries.size() < 1) {
            return "";
        }

        // Sorting happens in place, so it also reorders the shared list that search and save read.
        sortByTime();

        return entries.get(0).getText();
    }
}

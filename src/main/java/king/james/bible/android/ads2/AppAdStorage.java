/*
 * Holds the list of promotional ads, each with a counter, and writes it as JSON to private shared
 * preferences after every change. init must run first: it stores the context used for preferences
 * and for the package key, then loads the saved list; until then the list is null. The counter
 * encodes the show state. incrementImpressions raises each non-negative counter, and getAdToShow
 * returns the first ad whose counter has reached its showAfter value. enableAd resets a counter to
 * 0, and disableAd parks it at -1. mergeAds folds a fresh server list into this state.
 */
package king.james.bible.android.ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppAdStorage {

    /**
     * Shared by all callers through the singleton. mergeAds and loadFromPrefs replace this
     * reference rather than copying into it.
     */
    private List<AppAd> ads;
    private Context context;

    private AppAdStorage() {
    }

    public static AppAdStorage getInstance() {
        return AppAdStorage.InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the single instance,
     * only on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final AppAdStorage INSTANCE = new AppAdStorage();
    }

    private void loadFromPrefs() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("AppAdStorage_preference", Context.MODE_PRIVATE);
            if(prefs == null) {
                ads = new ArrayList<>();
                return;
            }
            Gson gson = new GsonBuilder().create();
            Type listType = new TypeToken<List<AppAd>>() {
            }.getType();
            // When nothing usable is stored, or parsing throws during init, ads stays null and the
            // check below replaces it with an empty list.
            ads = gson.fromJson(prefs.getString("appAds", ""), listType);
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
        if(ads == null) {
            ads = new ArrayList<>();
        }
    }

    private void saveToPrefs() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("AppAdStorage_preference", Context.MODE_PRIVATE);
            if(prefs == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            if(editor == null) {
                return;
            }
            editor.putString("appAds", new GsonBuilder().create().toJson(ads));
            // commit writes synchronously, so the list is persisted by the time the call returns.
            editor.commit();
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    public void init(final Context context) {
        this.context = context;
        loadFromPrefs();
    }

    public void disableAd(String id) {
        try {
            for (AppAd appAd : ads) {
                if (appAd != null && appAd.getId().equals(id)) {
                    appAd.setCounter(-1);
                    break;
                }
            }
            saveToPrefs();
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    public void mergeAds(List<AppAd> list) {
        try {
            // With nothing stored, the server list is adopted as is, counters included, and that
            // list object becomes the storage's own.
            if (ads == null || ads.isEmpty()) {
                ads = list;
                saveToPrefs();
                return;
            }
            // Stored ads are indexed by id, and with duplicate ids the later entry wins.
            Map<String, AppAd> storedById = new HashMap<>();
            for (AppAd oldAppAd : ads) {
                if (oldAppAd == null) {
                    continue;
                }
                storedById.put(oldAppAd.getId(), oldAppAd);
            }
            List<AppAd> newListWithOriginals = new ArrayList<>();
            for (AppAd mergedAppAd : list) {
                if (mergedAppAd == null) {
                    continue;
                }
                // A newer version from the server starts with its own counter
                if (!storedById.containsKey(mergedAppAd.getId()) || mergedAppAd.getVersion() > storedById.get(mergedAppAd.getId()).getVersion()) {
                    newListWithOriginals.add(mergedAppAd);
                    continue;
                }
                // For the same or an older version the stored counter carries over. For example, a
                // stored ad at -1 stays disabled, and one at 2 keeps its progress toward
                // showAfter.
                mergedAppAd.setCounter(storedById.get(mergedAppAd.getId()).getCounter());
                newListWithOriginals.add(mergedAppAd);
            }
            // Stored ads whose id is absent from the server list are dropped here. A null list
            // makes the loop above throw before this point, so the stored list survives.
            ads.clear();
            ads = newListWithOriginals;
            saveToPrefs();
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    public AppAd getAdToShow() {
        try {
            if (ads == null) {
                ads = new ArrayList<>();
                saveToPrefs();
                return null;
            }
            for (AppAd appAd : ads) {
                if (appAd == null) {
                    continue;
                }
                // Example with showAfter 3: a counter of 3 or 4 qualifies and 2 does not. A
                // showAfter of 0 never qualifies, and neither does a disabled ad at -1. Only the
                // first match in list order is returned.
                if (appAd.getCounter() >= appAd.getShowAfter() && appAd.getShowAfter() > 0) {
                    return appAd;
                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
        return null;
    }

    public void enableAd(String id) {
        try {
            for (AppAd appAd : ads) {
                if (appAd != null && appAd.getId().equals(id)) {
                    appAd.setCounter(0);
                    break;
                }
            }
            saveToPrefs();
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    public void incrementImpressions() {
        try {
            for (AppAd appAd : ads) {
                if (appAd == null) {
                    continue;
                }
                // A negative counter marks a disabled ad
                if(appAd.getCounter() < 0){
                    continue;
                }
                // Counting stops once the counter passes showAfter: with showAfter 3 it goes 0, 1,
                // 2, 3, 4 and then stays at 4.
                if (appAd.getCounter() <= appAd.getShowAfter()) {
                    appAd.setCounter(appAd.getCounter() + 1);
                }

            }
            saveToPrefs();
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    public String getPackageKey() {
        if (context == null) {
            return "";
        }
        // Dots become underscores, so "a.b.c" gives "a_b_c". Without a context the key is empty.
        return context.getPackageName().replace(".", "_");
    }

}

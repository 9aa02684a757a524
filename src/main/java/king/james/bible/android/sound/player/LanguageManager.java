package king.james.bible.android.sound.player;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.sound.model.Language;

import wiktoria.goroch.die_bibel.app.R;

/**
 * Container handler for loading all language instances.
 */
public class LanguageManager {

    private static LanguageManager instance;

    private List<Language> languages;

    /**
     * Private constructor.
     */
    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Matches on the code_region key. If nothing matches, the first loaded language is the
     * fallback, and null only comes back when the list is empty or not loaded yet.
     */
    public Language findLanguage(String key) {
        // Nothing is loaded yet, so nothing can match.
        if (null == languages)
            return null;
        for (Language language : languages) {
            if (key.equals(language.getKey()))
                return language;
        }

        // Return first language as default language.
        if (null != languages && !languages.isEmpty())
            return languages.get(0);

        return null;
    }

    /**
     * Replaces the whole list on each call, so repeated loads do not duplicate entries.
     */
    public void loadLanguages(Context context) {
        languages = new ArrayList<>();

        try {
            String[] langs = context.getResources()
                    .getStringArray(R.array.language_array);

            String[] ids;
            String code;
            String region;
            String name;
            for (int i = 0; i < langs.length; i++) {
                // Entries are read as "code:region::name" or "code::name". For example
                // "en:US::English" gives code "en", region "US" and name "English".
                ids = langs[i].split("::");
                ids = ids[0].split(":");

                code = ids[0];

                if (ids.length > 1) {
                    region = ids[1];
                } else {
                    region = "";
                }

                // An entry without "::" throws here. The catch below stops the loop, so only the
                // entries before it stay loaded.
                name = langs[i].split("::")[1];

                languages.add(new Language(name, code, region));
            }
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    /**
     * Never returns null; an empty list is created and kept if nothing was loaded.
     */
    public List<Language> getLanguages() {
        if (null == languages) {
            languages = new ArrayList<>();
        }

        return languages;
    }

}

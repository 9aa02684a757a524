/*
 * Loads the speech languages from the project's resources into the LanguageManager singleton, then
 * checks the count, one entry's name and code, and the fallback used for an unknown key.
 */
package king.james.bible.android.sound.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import king.james.bible.android.sound.model.Language;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    @Test
    public void loadsTheSpeechLanguagesOfTheProjectResources() {
        LanguageManager manager = LanguageManager.getInstance();
        manager.loadLanguages(RuntimeEnvironment.getApplication());

        assertEquals(3, manager.getLanguages().size());
        // Keys have the form language_COUNTRY, while getCode gives only the language part.
        Language austria = manager.findLanguage("de_AT");
        assertEquals("Deutsch (Österreich)", austria.getName());
        assertEquals("de", austria.getCode());
        // An unknown key falls back to the first language.
        assertEquals("de_DE", manager.findLanguage("fr_FR").getKey());
    }
}

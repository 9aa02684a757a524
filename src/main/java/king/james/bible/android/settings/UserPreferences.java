/*
 * Holds one shared instance that opens the private user_preferences file when init runs; until
 * then the handle is null. Only the handle is kept here, and no values are read or written.
 */
package king.james.bible.android.settings;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's own preference file, opened once the application starts. */
public class UserPreferences {

    private static UserPreferences instance;

    private SharedPreferences preferences;

    private UserPreferences() {
    }

    public static synchronized UserPreferences getInstance() {
        if (instance == null) {
            instance = new UserPreferences();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }
}

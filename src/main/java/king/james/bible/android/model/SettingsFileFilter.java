/*
 * Accepts a file when its lower-cased name ends in "setting", so "Backup.SETTING" and "mysetting"
 * both pass; directories are judged by name the same way.
 */
package king.james.bible.android.model;

import java.io.File;
import java.io.FileFilter;

public class SettingsFileFilter implements FileFilter {
    private final String[] suffixes = { "setting" };

    @Override
    public boolean accept(File pathname) {
        for (String suffix : suffixes) {
            if(pathname.getName().toLowerCase().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Spinner adapter that lists the languages from LanguageManager by name, taking the count and
 * items from its own reference to that list.
 */
package king.james.bible.android.adapter.spinner;

import android.content.Context;

import java.util.List;

import king.james.bible.android.sound.model.Language;
import king.james.bible.android.sound.player.LanguageManager;

public class SoundSpinnerAdapter extends FontSpinnerAdapter {

    private List<Language> sounds;

    public SoundSpinnerAdapter(Context context, int layoutId, List sounds) {
        super(context, layoutId, sounds);
        this.sounds = sounds;
    }

    public static SoundSpinnerAdapter create(Context context) {
        return new SoundSpinnerAdapter(context, getDefaultLayout(), LanguageManager.getInstance().getLanguages());
    }

    @Override
    protected String getItemText(int position) {
        // Out-of-range positions show an empty label instead of throwing.
        if (position >= 0 && position < sounds.size())
            return sounds.get(position).getName();
        return "";
    }

    public Language getSound(int id) {
        // Unlike getItemText, this is not range-checked; an invalid id throws
        // IndexOutOfBoundsException.
        return sounds.get(id);
    }

    @Override
    public int getCount() {
        return sounds.size();
    }

    @Override
    public Object getItem(int position) {
        return getSound(position);
    }
}

/*
 * Builds the settings screen from the stored values and writes each change back at once. initViews
 * fills every spinner and switch from AppSettings and attaches a listener; spinner choices arrive
 * in choose, switches in onCheckedChanged, both dispatching on the view id and ending with save.
 * Changes to how text looks mark a restart as required, changes to speech call reapplySettings on
 * the sound controller, and the preview line is restyled after each spinner choice. Selection
 * keeps the spinners' first report of their shown item from being stored as a choice.
 */
package king.james.bible.android.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import king.james.bible.android.adapter.spinner.SoundSpinnerAdapter;
import king.james.bible.android.adapter.spinner.StringSpinnerAdapter;
import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.sound.SoundController;
import king.james.bible.android.sound.model.Language;
import king.james.bible.android.sound.player.LanguageManager;
import king.james.bible.android.view.text.TextSizer;

import wiktoria.goroch.die_bibel.app.R;

/**
 * The reader's settings: typeface, text size, line spacing, red letters, emphasis, keep the
 * screen on, reading aloud on or off with its language, rate and pitch. Each choice is stored at
 * once; a change to the text rebuilds the reader's pages when the screen is left.
 */
public class SettingsFragment extends ToolbarFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Spinner values are strings and are matched against the stored value's text, so "1.25"
     * matches 1.25f, whose Float.toString is the same.
     */
    static final String[] TYPEFACES = {"sans-serif", "serif", "monospace", "sans-serif-condensed"};
    static final String[] SPACINGS = {"1.0", "1.25", "1.5", "1.75", "2.0"};
    /**
     * The pitch spinner shares these values with the speech rate.
     */
    static final String[] RATES = {"0.5", "0.75", "1.0", "1.25", "1.5", "2.0"};

    private AppSettings settings;
    private TextView previewView;
    private String[] sizes;

    @Override
    protected int getLayoutResId() {
        return AppSettings.getInstance().isNightMode() ? R.layout.fragment_settings_n : R.layout.fragment_settings;
    }

    @Override
    protected void initViews(View view) {
        settings = AppSettings.getInstance();
        setTitle(R.string.settings);
        previewView = (TextView) view.findViewById(R.id.previewTextView);
        int min = getResources().getInteger(R.integer.min_font_size);
        int max = getResources().getInteger(R.integer.max_font_size);
        // Even sizes from min to max: min 12 and max 30 give 10 entries, 12 through 30; if the gap
        // is odd, the top size is left out.
        sizes = new String[(max - min) / 2 + 1];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = Integer.toString(min + 2 * i);
        }
        bindSpinner(view, R.id.typefaceSpinner, TYPEFACES, settings.getTypefaceName());
        bindSpinner(view, R.id.textSizeSpinner, sizes, Integer.toString((int) settings.getTextSize()));
        // A stored value missing from a list, such as 17.5 shown as "17", gets index -1, which
        // becomes 0, so the first item is shown.
        bindSpinner(view, R.id.lineSpacingSpinner, SPACINGS, Float.toString(settings.getLineSpacing()));
        bindSpinner(view, R.id.speechRateSpinner, RATES, Float.toString(settings.getSpeechRate()));
        bindSpinner(view, R.id.pitchSpinner, RATES, Float.toString(settings.getPitch()));
        bindSwitch(view, R.id.fontColorSwitch, settings.isFontColorEnabled());
        bindSwitch(view, R.id.emphasisSwitch, settings.isEmphasisEnabled());
        bindSwitch(view, R.id.keepScreenOnSwitch, settings.isKeepScreenOn());
        bindSwitch(view, R.id.soundSwitch, !settings.isSoundDisabled());

        Spinner languageSpinner = (Spinner) view.findViewById(R.id.languageSpinner);
        final SoundSpinnerAdapter languages = SoundSpinnerAdapter.create(getActivity());
        languageSpinner.setAdapter(languages);
        // Position of the stored language in the manager's list, or 0 when it is absent.
        int language = Math.max(LanguageManager.getInstance().getLanguages().indexOf(settings.getLanguage()), 0);
        languageSpinner.setSelection(language, false);
        // A new language is stored by its key, saved and applied to speech at once.
        languageSpinner.setOnItemSelectedListener(new Selection(language) {
            @Override
            void onSelected(int id, int position) {
                Language language = languages.getSound(position);
                settings.setLanguage(language.getKey());
                settings.save();
                SoundController.getInstance().reapplySettings();
            }
        });
        showPreview();
    }

    private void bindSpinner(View view, int id, final String[] values, String current) {
        Spinner spinner = (Spinner) view.findViewById(id);
        spinner.setAdapter(StringSpinnerAdapter.create(getActivity(), values));
        // Selection gets the same index as setSelection, so only a different item later counts as
        // a choice.
        int shown = Math.max(Arrays.asList(values).indexOf(current), 0);
        spinner.setSelection(shown, false);
        spinner.setOnItemSelectedListener(new Selection(shown) {
            @Override
            void onSelected(int spinnerId, int position) {
                choose(spinnerId, values[position]);
            }
        });
    }

    private void bindSwitch(View view, int id, boolean checked) {
        SwitchCompat switchView = (SwitchCompat) view.findViewById(id);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(this);
    }

    /** Stores a spinner's choice. */
    void choose(int spinnerId, String value) {
        // An id matching no case stores nothing new; it still saves and refreshes the preview.
        switch (spinnerId) {
            case R.id.typefaceSpinner:
                settings.setTypeface(value);
                settings.setRestartRequired();
                break;
            case R.id.textSizeSpinner:
                settings.setTextSize(Float.parseFloat(value));
                settings.setRestartRequired();
                break;
            case R.id.lineSpacingSpinner:
                settings.setLineSpacing(Float.parseFloat(value));
                settings.setRestartRequired();
                break;
            case R.id.speechRateSpinner:
                settings.setSpeechRate(Float.parseFloat(value));
                SoundController.getInstance().reapplySettings();
                break;
            case R.id.pitchSpinner:
                settings.setPitch(Float.parseFloat(value));
                SoundController.getInstance().reapplySettings();
                break;
        }
        settings.save();
        // The preview is restyled from stored values after every spinner choice, speech ones
        // included.
        showPreview();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.fontColorSwitch:
                settings.setFontColorEnabled(isChecked);
                settings.setRestartRequired();
                break;
            case R.id.emphasisSwitch:
                settings.setEmphasisEnabled(isChecked);
                settings.setRestartRequired();
                break;
            case R.id.keepScreenOnSwitch:
                settings.setKeepScreenOn(isChecked);
                // Applied at once as well as stored, so the screen's wake state follows the switch
                // without a restart.
                KeepAwakeManager.getInstance().setKeepAwake(isChecked);
                break;
            case R.id.soundSwitch:
                settings.setSoundDisabled(!isChecked);
                settings.setRestartRequired();
                // Turning sound off pauses any reading in progress; turning it on starts nothing.
                if (!isChecked) {
                    SoundController.getInstance().pause();
                }
                break;
        }
        // Runs after every switch, so each toggle is stored immediately.
        settings.save();
    }

    /** A line of text as the reader will show it. */
    private void showPreview() {
        TextSizer.applyTextStyle(previewView, settings.getTypeface(), (int) settings.getTextSize(), settings.getLineSpacing());
    }

    @Override
    protected void setUpContent() {
        // Re-applies the keep-awake choice whenever the screen's content is set up.
        KeepAwakeManager.getInstance().acquireIfEnabled();
    }

    /** A spinner's choice made by the user: another item than the one shown. */
    private abstract static class Selection implements AdapterView.OnItemSelectedListener {
        /**
         * Item currently shown; updated on each real choice so picking the same item again is
         * ignored.
         */
        private int shown;

        Selection(int shown) {
            this.shown = shown;
        }

        abstract void onSelected(int spinnerId, int position);

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A spinner reports its shown item once it is laid out; that report equals shown and
            // is dropped, so opening the screen stores nothing.
            if (position != shown) {
                shown = position;
                onSelected(parent.getId(), position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}

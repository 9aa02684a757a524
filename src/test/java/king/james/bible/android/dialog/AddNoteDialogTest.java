/*
 * Seeds a note on John 3:16 and opens AddNoteDialog for that verse on a bare Activity. It checks
 * that the dialog shows the stored note, then that Done hands the edited text to the listener. The
 * listener only records its saveNote call in saved as "verse note". tearDown closes and resets the
 * shared database so later tests prepare it again.
 */
package king.james.bible.android.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.database.BibleDatabaseHelper;
import king.james.bible.android.settings.AppSettings;
import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

@RunWith(RobolectricTestRunner.class)
public class AddNoteDialogTest {

    private final StringBuilder saved = new StringBuilder();

    @After
    public void tearDown() {
        BibleDatabase.getInstance().close();
        BibleDatabase.getInstance().reset();
    }

    @Test
    public void theDialogEditsTheVersesStoredNote() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppSettings.getInstance().init(activity);
        BibleDatabaseHelper.setContext(activity.getApplication());
        BibleDatabase.getInstance().prepare();
        BibleDatabase.getInstance().setNote(43, 3, 16, "Gottes Liebe");

        AddNoteDialog dialog = new AddNoteDialog(activity, 43, 3, 16);
        // The listener is set before show, so the Done click below reaches it.
        dialog.setListener(new AddNoteDialog.NoteActionListener() {
            @Override
            public void saveNote(String note, int verse) {
                saved.append(verse).append(' ').append(note);
            }

            @Override
            public void deleteNote(int book, int chapter, int verse) {
            }
        });
        dialog.show();

        assertEquals("Notiz: Johannes 3:16", ((TextView) dialog.findViewById(R.id.note_dialog_title_text)).getText().toString());
        assertEquals("Löschen", ((TextView) dialog.findViewById(R.id.txtDel)).getText().toString());
        EditText edit = (EditText) dialog.findViewById(R.id.add_a_note_edit);
        assertEquals("Gottes Liebe", edit.getText().toString());

        edit.setText("  Gottes Liebe zur Welt ");
        dialog.findViewById(R.id.add_note_done_btn).performClick();
        // The surrounding spaces are trimmed, and only the verse number comes with the text,
        // without book or chapter.
        assertEquals("16 Gottes Liebe zur Welt", saved.toString());
    }
}

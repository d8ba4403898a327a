/*
 * Exercises text notes end to end under Robolectric. Each test starts from Flow.firstRunDone, and
 * most reach Mannsciew through Flow.unlock. Notes are written either through the AddEditNotes
 * editor or straight through NoteDatabase.insertNote. They are read back by raw SQL on tablenotes
 * and opened in Vienotes by tapping the first grid cell. The tests cover saving and editing, empty
 * input, tag and link spans, read counts, sharing, speech, per-note passwords, dictation, barcode
 * scanning, colours and a stored location. Dialogs are answered by searching the latest dialog's
 * view tree, and the replies of started activities are fed back with receiveResult.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment;
import com.velsaria.diarywithlock.kutuscretmore.BrCActivity;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/** Text notes, from the notes list of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextNotesTest {
    /**
     * Opened by firstRunDone in setUp; its database field is queried directly to check what the
     * screens stored.
     */
    private NoteDatabase db;

    @Before
    public void setUp() {
        db = Flow.firstRunDone();
    }

    private AddEditNotes newNote(Mannsciew main) {
        // one1 on the main screen opens an empty AddEditNotes.
        main.findViewById(R.id.one1).performClick();
        return Flow.next(main, AddEditNotes.class);
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** One row of tablenotes: title, note, kilit, okuma, note_color, note_textcolor. */
    private String[] row(long id) {
        // The id is bound as a string argument, and the columns come back in the listed order, so
        // index 2 is kilit, 3 is okuma and 4 and 5 are the colours.
        Cursor c = db.database.rawQuery("select title, note, kilit, okuma, note_color, note_textcolor from tablenotes where _id=?",
                new String[]{String.valueOf(id)});
        // Gives null when no note has that id, which lets a test show that nothing was inserted.
        if (!c.moveToFirst()) return null;
        String[] r = new String[6];
        // getString turns the integer colour columns into decimal text, which is why the colour
        // test compares them with String.valueOf.
        for (int i = 0; i < 6; i++) r[i] = c.getString(i);
        c.close();
        return r;
    }

    private long seed(String title, String note) {
        // insertNote reports the new row id through a callback; a one-element array carries it
        // out, because a lambda can only capture effectively final locals.
        final long[] id = new long[1];
        // kilit is passed as a single space, the value the editor stores for a note without a
        // password.
        db.insertNote(title, note, 0, " ", "2024-05-01 10:00:00", null, "", "", "", "", 0, 0, r -> id[0] = r);
        // This holds the real id only if the callback has run by the time insertNote returns;
        // otherwise it is still 0.
        return id[0];
    }

    /** From the notes list of the main screen, a tap on its first note. */
    private Vienotes openFirst() {
        Mannsciew main = Flow.unlock();
        GridView grid = main.findViewById(R.id.listView1);
        // With a single note in the database, the first cell of listView1 is that note.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Vienotes viewer = Flow.next(main, Vienotes.class);
        Flow.idle(1);
        return viewer;
    }

    /** The first view of the type in the tree under root. */
    static <T extends View> T first(View root, Class<T> type) {
        // The search is depth first, with children in index order: the root itself wins if it
        // matches, and null comes back when nothing in the tree has the type.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = first(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the latest dialog's field and presses its positive button. */
    private void answerDialog(String typed) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The field is found by type from the decor view, so the first EditText in tree order is
        // the one filled.
        first(d.getWindow().getDecorView(), EditText.class).setText(typed);
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
    }

    @Test
    public void createSaveAndEditFromTheViewer() {
        Mannsciew main = Flow.unlock();
        AddEditNotes editor = newNote(main);
        type(editor, R.id.editText1, "Groceries");
        type(editor, R.id.noteEdit, "Milk and bread");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        assertTrue(editor.isFinishing());
        // Reading id 1 assumes the fresh database gives the first note that id.
        String[] saved = row(1);
        assertEquals("Groceries", saved[0]);
        assertEquals("Milk and bread", saved[1]);
        // A note saved without a password keeps a single space in kilit.
        assertEquals(" ", saved[2]);

        Vienotes viewer = openFirst();
        assertEquals("Milk and bread", text(viewer, R.id.NoteText));
        // The edit button opens AddEditNotes already filled from the note being viewed.
        viewer.findViewById(R.id.one_edit).performClick();
        AddEditNotes edit = Flow.next(viewer, AddEditNotes.class);
        assertEquals("Milk and bread", text(edit, R.id.noteEdit));
        type(edit, R.id.noteEdit, "Milk, bread and tea");
        edit.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        assertEquals("Milk, bread and tea", row(1)[1]);
        // There is still one row: saving after an edit updates the note rather than inserting a
        // copy.
        assertEquals(1, db.database.rawQuery("select * from tablenotes", null).getCount());
    }

    @Test
    public void emptyBodyIsNotSavedAndEmptyTitleIsTakenFromTheBody() {
        Mannsciew main = Flow.unlock();
        AddEditNotes editor = newNote(main);
        type(editor, R.id.editText1, "Only a title");
        // With no body, the save is refused with the notyok toast, the editor stays open and no
        // row is written.
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        assertEquals(editor.getString(R.string.notyok), ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());
        assertNull(row(1));

        String body = "A body of more than fifty characters, so that the title is cut short";
        // A title of only spaces counts as empty, and leaving with back also saves the note.
        type(editor, R.id.editText1, "  ");
        type(editor, R.id.noteEdit, body);
        editor.onBackPressed();
        Flow.idle(1);
        // The body is 68 characters long, so the title becomes exactly its first 50. That text
        // ends with the space after "the", which shows the cut is not trimmed.
        assertEquals(body.substring(0, 50), row(1)[0]);
    }

    @Test
    public void viewerReadsAloudSharesCountsReadsAndPaintsTagsAndLinks() {
        // Only web is enabled in linktypeas before the viewer opens, and the body then carries
        // exactly one URLSpan, for the address.
        PreferenceManager.getDefaultSharedPreferences(Flow.app()).edit()
                .putStringSet("linktypeas", new HashSet<>(Arrays.asList("web"))).commit();
        long id = seed("Trip", "Pack the #tent# and #map#, see http://example.com");
        Vienotes viewer = openFirst();
        TextView body = viewer.findViewById(R.id.NoteText);
        // The viewer drops the # marks around each tag, so "#tent#" shows as "tent". The share and
        // speech texts below show the stored note still has the marks.
        assertEquals("Pack the tent and map, see http://example.com", body.getText().toString());
        Spanned spans = (Spanned) body.getText();
        // Tags get ClickableSpans in text order. A URLSpan is also a ClickableSpan, so this array
        // can hold the link span as well; only the first two entries are read.
        ClickableSpan[] tags = spans.getSpans(0, spans.length(), ClickableSpan.class);
        assertEquals("tent", spans.subSequence(spans.getSpanStart(tags[0]), spans.getSpanEnd(tags[0])).toString());
        assertEquals("map", spans.subSequence(spans.getSpanStart(tags[1]), spans.getSpanEnd(tags[1])).toString());
        assertEquals(1, spans.getSpans(0, spans.length(), URLSpan.class).length);
        // After one opening of the viewer, okuma, index 3 of the row, reads 1.
        assertEquals("1", row(id)[3]);
        viewer.findViewById(R.id.one_info).performClick();
        ListView details = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Position 2 of the details list is the read count: the goruntulemesayisi label, a line
        // break and then the number.
        String reads = ((TextView) details.getAdapter().getView(2, null, details)).getText().toString();
        assertTrue(reads, reads.startsWith(viewer.getString(R.string.goruntulemesayisi)) && reads.endsWith("\n1"));

        viewer.findViewById(R.id.one_share).performClick();
        // Sharing starts a chooser, and the ACTION_SEND intent itself travels in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a blank line, then the note as stored, with its # marks.
        assertEquals("Trip\n\nPack the #tent# and #map#, see http://example.com", send.getStringExtra(Intent.EXTRA_TEXT));

        // Robolectric's speech engine does not start by itself, so the default locale is marked
        // available and onInit is fired by hand with SUCCESS. The title and note are then spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        viewer.findViewById(R.id.one_speake).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Trip\n\nPack the #tent# and #map#, see http://example.com", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void noteLockedInTheEditorOpensInTheViewerOnlyWithItsPassword() {
        Mannsciew main = Flow.unlock();
        AddEditNotes editor = newNote(main);
        type(editor, R.id.noteEdit, "Secret");
        // one_lock opens a dialog, and the password typed there is written into kilit when the
        // note is saved.
        editor.findViewById(R.id.one_lock).performClick();
        answerDialog("4321");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        assertEquals("4321", row(1)[2]);

        Vienotes viewer = openFirst();
        View lock = viewer.findViewById(R.id.transparanlayout);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // A wrong password shows the sifrehata toast and leaves transparanlayout visible over the
        // note; the right one sets it to GONE.
        type(viewer, R.id.editText1, "1111");
        viewer.findViewById(R.id.MyTextTamam).performClick();
        assertEquals(viewer.getString(R.string.sifrehata), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lock.getVisibility());
        type(viewer, R.id.editText1, "4321");
        viewer.findViewById(R.id.MyTextTamam).performClick();
        assertEquals(View.GONE, lock.getVisibility());

        viewer.findViewById(R.id.one_edit).performClick();
        AddEditNotes edit = Flow.next(viewer, AddEditNotes.class);
        // When editing a locked note, one_lock asks for the current password. 9999 is refused with
        // sifrehata, while 4321 removes the lock, so the saved kilit goes back to a single space.
        edit.findViewById(R.id.one_lock).performClick();
        answerDialog("9999");
        assertEquals(edit.getString(R.string.sifrehata), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.one_lock).performClick();
        answerDialog("4321");
        edit.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        assertEquals(" ", row(1)[2]);
    }

    @Test
    public void dictationIsAppendedToTheBody() {
        AddEditNotes editor = newNote(Flow.unlock());
        type(editor, R.id.noteEdit, "Call");
        editor.findViewById(R.id.one_mic).performClick();
        // receiveResult later finds the request code through this same intent object, so it is
        // kept.
        Intent asked = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Only the first recognizer candidate is used, appended after a space, so "Call" becomes
        // "Call the dentist".
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("the dentist", "the dentists")));
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, heard);
        assertEquals("Call the dentist", text(editor, R.id.noteEdit));
    }

    @Test
    public void scannedCodeIsAppendedAndACancelledScanChangesNothing() {
        // CAMERA is granted up front so that imageView14 can start the scanner.
        shadowOf((android.app.Application) Flow.app()).grantPermissions(Manifest.permission.CAMERA);
        AddEditNotes editor = newNote(Flow.unlock());
        type(editor, R.id.noteEdit, "Wifi");
        editor.findViewById(R.id.imageView14).performClick();
        // peek rather than get leaves the intent queued for Flow.next below, and keeps it to route
        // the scanner's reply back.
        Intent asked = shadowOf(editor).peekNextStartedActivityForResult().intent;
        BrCActivity scanner = Flow.next(editor, BrCActivity.class);
        // handleResult finishes the scanner with a result, and the scanner's code and intent are
        // then passed to the editor by hand.
        scanner.handleResult(new Result("SSID:home;PASS:secret", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        shadowOf(editor).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The scan goes after a blank line, with each ';' turned into a line break, so
        // "SSID:home;PASS:secret" becomes "SSID:home\nPASS:secret".
        assertEquals("Wifi\n\nSSID:home\nPASS:secret", text(editor, R.id.noteEdit));

        // A cancelled scan with no intent leaves the body as it was and shows the notfound toast.
        shadowOf(editor).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("Wifi\n\nSSID:home\nPASS:secret", text(editor, R.id.noteEdit));
        assertEquals(editor.getString(R.string.notfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedBackgroundAndTextColoursAreSavedAndShown() {
        AddEditNotes editor = newNote(Flow.unlock());
        type(editor, R.id.noteEdit, "Colourful");
        editor.findViewById(R.id.fabtoolbar_color).performClick();
        Flow.idle(1);
        ActionSheetFragment sheet = null;
        // The loop keeps the last ActionSheetFragment among the editor's fragments, which is the
        // one the colour button added.
        for (android.support.v4.app.Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionSheetFragment) sheet = (ActionSheetFragment) f;
        }
        GridView notes = first(sheet.rootLayout, GridView.class);
        // The sheet holds two sibling grids: the one found first sets the note background and the
        // other sets the text colour.
        notes.performItemClick(null, 3, 3);
        ViewGroup pages = (ViewGroup) notes.getParent();
        // The text grid is whichever sibling is not the first-found grid, so this works whichever
        // order they are in.
        GridView texts = (GridView) pages.getChildAt(pages.indexOfChild(notes) == 0 ? 1 : 0);
        texts.performItemClick(null, 5, 5);
        // Position 3 of the background grid maps to color_sections_500_1[3], and position 5 of the
        // text grid maps to color_sections_900_1[5].
        int background = editor.getResources().getIntArray(R.array.color_sections_500_1)[3];
        int textColour = editor.getResources().getIntArray(R.array.color_sections_900_1)[5];
        // The text colour is applied to the editor at once, before any save.
        assertEquals(textColour, ((TextView) editor.findViewById(R.id.noteEdit)).getCurrentTextColor());
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        assertEquals(String.valueOf(background), row(1)[4]);
        assertEquals(String.valueOf(textColour), row(1)[5]);

        Vienotes viewer = openFirst();
        assertEquals(textColour, ((TextView) viewer.findViewById(R.id.NoteText)).getCurrentTextColor());
    }

    @Test
    public void storedLocationIsShownInTheViewerAndTheEditor() {
        long id = seed("Lunch", "Nice place");
        LocationInfo place = new LocationInfo();
        // The location is tied to the note through noteId and the section name "note", and is
        // saved through LocationStore without any screen involved.
        place.noteId = String.valueOf(id);
        place.noteSection = "note";
        place.name = "Cafe Blue";
        place.address = "1 Main Street";
        place.latitude = "48.2";
        place.longitude = "16.3";
        LocationStore.saveLocation(Flow.app(), place);
        Flow.idle(1);

        Vienotes viewer = openFirst();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.loc_layout).getVisibility());
        // The viewer shows the address and then the name, while the editor below shows the name
        // and then the address.
        assertEquals("1 Main Street / Cafe Blue", text(viewer, R.id.addrestext));
        viewer.findViewById(R.id.loc_layout).performClick();
        Intent map = shadowOf(viewer).getNextStartedActivity();
        // Tapping the location opens a map URL built from latitude,longitude and the name, with
        // the space in the name encoded as %20.
        assertEquals("http://maps.google.com/maps?q=loc:48.2,16.3 (Cafe%20Blue)", map.getData().toString());

        viewer.findViewById(R.id.one_edit).performClick();
        AddEditNotes edit = Flow.next(viewer, AddEditNotes.class);
        Flow.idle(1);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.loc_layout).getVisibility());
        assertEquals("Cafe Blue / 1 Main Street", text(edit, R.id.addrestext));
    }
}
